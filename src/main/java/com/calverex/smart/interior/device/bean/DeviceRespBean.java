/*
 * Holds a device as the cloud returns it, with its id, a Matter flag and the meta map, all fixed
 * at construction.
 */
package com.calverex.smart.interior.device.bean;

import java.util.Map;

/**
 * A device as the cloud returns it; meta holds its extra key/value data.
 */
public class DeviceRespBean {
    private final Map<String, Object> meta;
    private final String devId;
    private final boolean matter;

    public DeviceRespBean(String devId, boolean matter, Map<String, Object> meta) {
        this.devId = devId;
        this.matter = matter;
        this.meta = meta;
    }

    public String getDevId() {
        return devId;
    }

    public boolean isMatter() {
        return matter;
    }

    /**
     * Returns the map passed to the constructor, so changes through it are seen by every holder.
     */
    public Map<String, Object> getMeta() {
        return meta;
    }
}
