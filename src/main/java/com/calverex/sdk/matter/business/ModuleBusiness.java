package com.calverex.sdk.matter.business;

import com.calverex.smart.android.hardware.bean.HgwBean;
import com.calverex.smart.interior.device.bean.DeviceRespBean;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Matter module's view of the current home's devices: the SDK's device beans are the program's device cache,
 * the cloud's records are kept here.
 */
public enum ModuleBusiness {
    INSTANCE;

    private final Map<String, DeviceRespBean> deviceRespBeans = new ConcurrentHashMap<>();

    public List<DeviceBean> getDeviceBeanList() {
        return PluginManager.service(ITuyaDevicePlugin.class).getDevListCacheManager().getDevList();
    }

    public DeviceRespBean getDeviceRespBean(String devId) {
        return deviceRespBeans.get(devId);
    }

    public List<DeviceRespBean> getDeviceRespBeanList() {
        return new ArrayList<>(deviceRespBeans.values());
    }

    public HgwBean getCacheHgwBeanByDevId(String devId) {
        DeviceBean device = getDeviceBean(devId);
        return device == null ? null : device.getHgwBean();
    }

    public boolean isLocalOnline(String devId) {
        DeviceBean device = getDeviceBean(devId);
        return device != null && device.getIsLocalOnline();
    }

    private DeviceBean getDeviceBean(String devId) {
        for (DeviceBean device : getDeviceBeanList()) {
            if (devId.equals(device.getDevId())) {
                return device;
            }
        }
        return null;
    }
}
