/*
 * Owns a single cache created with the plugin. Every call returns that same instance, so all
 * callers share its contents.
 */
package com.tuya.smart.interior.device;

import com.tuya.smart.interior.api.ITuyaDevicePlugin;

/**
 * The program's device plugin: holds the device cache.
 */
public class DevicePlugin implements ITuyaDevicePlugin {
    private final DevListCacheManager devListCacheManager = new DevListCacheManager();

    @Override
    public DevListCacheManager getDevListCacheManager() {
        return devListCacheManager;
    }
}
