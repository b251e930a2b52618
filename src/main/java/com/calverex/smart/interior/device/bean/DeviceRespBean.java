package com.calverex.smart.interior.device.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * A device as the cloud returns it; meta holds its extra key/value data.
 */
public class DeviceRespBean {
    private final Map<String, Object> meta = new HashMap<>();

    public Map<String, Object> getMeta() {
        return meta;
    }
}
