package com.calverex.smart.sdk.bean;

import com.calverex.smart.android.hardware.bean.HgwBean;

import java.util.HashMap;
import java.util.Map;

/**
 * A device of the user's home as the SDK keeps it.
 */
public class DeviceBean {
    public String uuid;
    private boolean tripartiteMatter;

    public boolean isTripartiteMatter() {
        return tripartiteMatter;
    }

    public void setTripartiteMatter(boolean tripartiteMatter) {
        this.tripartiteMatter = tripartiteMatter;
    }

    public String devId;
    private boolean isLocalOnline;
    private boolean matter;
    private HgwBean hgwBean;
    private final Map<String, Object> meta = new HashMap<>();

    public String getDevId() {
        return devId;
    }

    public boolean getIsLocalOnline() {
        return isLocalOnline;
    }

    public boolean isMatter() {
        return matter;
    }

    public HgwBean getHgwBean() {
        return hgwBean;
    }

    public Map<String, Object> getMeta() {
        return meta;
    }
}
