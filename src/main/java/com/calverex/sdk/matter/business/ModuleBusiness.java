package com.calverex.sdk.matter.business;

import com.calverex.smart.android.hardware.bean.HgwBean;
import com.calverex.smart.interior.device.bean.DeviceRespBean;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Matter module's cache of the current home's devices, as the SDK's device beans and as the cloud's records.
 */
public enum ModuleBusiness {
    INSTANCE;

    private final List<DeviceBean> deviceBeans = new CopyOnWriteArrayList<>();
    private final Map<String, DeviceRespBean> deviceRespBeans = new ConcurrentHashMap<>();

    public List<DeviceBean> getDeviceBeanList() {
        return deviceBeans;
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
        for (DeviceBean device : deviceBeans) {
            if (devId.equals(device.getDevId())) {
                return device;
            }
        }
        return null;
    }
}
