/*
 * A thread-safe map from device id to device, read back either as one device or as a snapshot
 * list.
 */
package com.tuya.smart.interior.device;

import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The program's cache of the home's devices by device id. Each load of the home's device data empties it
 * ({@link #clear}) and fills it again through {@link #putDev}.
 */
public class DevListCacheManager {
    /**
     * A ConcurrentHashMap rejects null keys and values, so putDev with a null id or device throws
     * NullPointerException.
     */
    private final Map<String, DeviceBean> devices = new ConcurrentHashMap<>();

    public void clear() {
        devices.clear();
    }

    public void putDev(String devId, DeviceBean device) {
        devices.put(devId, device);
    }

    public List<DeviceBean> getDevList() {
        // Copies the values, so the caller's list does not change when the cache is cleared or
        // refilled; the order of the list is unspecified.
        return new ArrayList<>(devices.values());
    }

    /** Returns null when the device is not cached. */
    public DeviceBean getDev(String devId) {
        return devices.get(devId);
    }
}
