/*
 * A mutable holder for one device. Its maps are returned live rather than copied, so callers edit
 * the bean through them. dps keeps insertion order because it is a LinkedHashMap, while meta is a
 * HashMap with no order. devId is public and shares its field with the getter and setter. Unset
 * strings and hgwBean stay null.
 */
package com.calverex.smart.sdk.bean;

import com.calverex.smart.android.hardware.bean.HgwBean;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A device of the user's home as the SDK keeps it.
 */
public class DeviceBean {
    public String uuid;
    /**
     * A flag of its own, kept apart from matter; each has its own getter and setter.
     */
    private boolean tripartiteMatter;

    public boolean isTripartiteMatter() {
        return tripartiteMatter;
    }

    public void setTripartiteMatter(boolean tripartiteMatter) {
        this.tripartiteMatter = tripartiteMatter;
    }

    /** The device's id; also read as a field. */
    public String devId;
    private String name;
    private String iconUrl;
    /**
     * A new bean counts as online until setIsOnline(false) is called.
     */
    private boolean isOnline = true;
    /** Its functions (data points) by id: a Boolean "switch" is the main switch, other Booleans are further
     * functions, Numbers are readings, a String is a status text. */
    private Map<String, Object> dps = new LinkedHashMap<>();
    private boolean isShare;
    private long displayOrder;
    private boolean isBle;
    private boolean isLocalOnline;
    private boolean upgrading;
    private boolean matter;
    private HgwBean hgwBean;
    /**
     * Final and without a setter, so it is filled only through getMeta().
     */
    private final Map<String, Object> meta = new HashMap<>();

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public boolean getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    /**
     * Returns the stored map. There is no setter, so callers change the functions by putting into
     * this map.
     */
    public Map<String, Object> getDps() {
        return dps;
    }

    public boolean getIsShare() {
        return isShare;
    }

    public void setIsShare(boolean isShare) {
        this.isShare = isShare;
    }

    public long getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(long displayOrder) {
        this.displayOrder = displayOrder;
    }

    public boolean getIsBle() {
        return isBle;
    }

    public void setIsBle(boolean isBle) {
        this.isBle = isBle;
    }

    public boolean getIsLocalOnline() {
        return isLocalOnline;
    }

    public void setIsLocalOnline(boolean isLocalOnline) {
        this.isLocalOnline = isLocalOnline;
    }

    public boolean isUpgrading() {
        return upgrading;
    }

    public void setUpgrading(boolean upgrading) {
        this.upgrading = upgrading;
    }

    public boolean isMatter() {
        return matter;
    }

    public void setMatter(boolean matter) {
        this.matter = matter;
    }

    public HgwBean getHgwBean() {
        return hgwBean;
    }

    /**
     * Stays null until set, so readers of getHgwBean must handle null.
     */
    public void setHgwBean(HgwBean hgwBean) {
        this.hgwBean = hgwBean;
    }

    public Map<String, Object> getMeta() {
        return meta;
    }
}
