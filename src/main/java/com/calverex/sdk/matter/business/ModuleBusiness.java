/*
 * A singleton facade over the device plugin's cached device list. Every lookup re-reads that list
 * and scans it linearly by id, so results follow the cache as it changes and nothing is stored
 * here.
 */
package com.calverex.sdk.matter.business;

import com.calverex.smart.android.hardware.bean.HgwBean;
import com.calverex.smart.interior.device.bean.DeviceRespBean;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * The Matter module's view of the current home's devices: the SDK's device beans are the program's device cache,
 * and the cloud's records of them are read from those same devices (a record's meta is its device's).
 */
public enum ModuleBusiness {
    INSTANCE;

    public List<DeviceBean> getDeviceBeanList() {
        return PluginManager.service(ITuyaDevicePlugin.class).getDevListCacheManager().getDevList();
    }

    public DeviceRespBean getDeviceRespBean(String devId) {
        DeviceBean device = getDeviceBean(devId);
        // Returns null for an unknown id. Otherwise it builds a new record on each call from the
        // device's id, Matter flag and meta.
        return device == null ? null : new DeviceRespBean(devId, device.isMatter(), device.getMeta());
    }

    public List<DeviceRespBean> getDeviceRespBeanList() {
        List<DeviceRespBean> records = new ArrayList<>();
        for (DeviceBean device : getDeviceBeanList()) {
            // Produces one record per cached device, in the cache's order.
            records.add(new DeviceRespBean(device.getDevId(), device.isMatter(), device.getMeta()));
        }
        return records;
    }

    public HgwBean getCacheHgwBeanByDevId(String devId) {
        DeviceBean device = getDeviceBean(devId);
        // Null both when the device is unknown and when the device returns no gateway bean.
        return device == null ? null : device.getHgwBean();
    }

    public boolean isLocalOnline(String devId) {
        DeviceBean device = getDeviceBean(devId);
        // Unknown devices count as not locally online.
        return device != null && device.getIsLocalOnline();
    }

    private DeviceBean getDeviceBean(String devId) {
        for (DeviceBean device : getDeviceBeanList()) {
            // devId must be non-null because it is the receiver of equals. The first device with a
            // matching id wins.
            if (devId.equals(device.getDevId())) {
                return device;
            }
        }
        return null;
    }
}
