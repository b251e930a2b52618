/*
 * Gives callers the device list cache that a device plugin holds.
 */
package com.tuya.smart.interior.api;

import com.tuya.smart.interior.device.DevListCacheManager;

public interface ITuyaDevicePlugin {
    DevListCacheManager getDevListCacheManager();
}
