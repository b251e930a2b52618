package com.calverex.smart.interior.device.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * A device as the cloud returns it; meta holds its extra key/value data.
 */
public class DeviceRespBean {
    private final Map<String, Object> meta = new HashMap<>();
    private String devId;
    private boolean matter;

    public String getDevId() {
        return devId;
    }

    public boolean isMatter() {
        return matter;
    }

    public Map<String, Object> getMeta() {
        return meta;
    }
}
