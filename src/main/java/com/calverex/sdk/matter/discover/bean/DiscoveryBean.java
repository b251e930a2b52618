/*
 * Mutable holder describing one discovered device. It records whether the device is a Thing Matter
 * device, its Matter device type, how it was discovered, and an untyped parsed payload. toString()
 * prints all four fields for logging.
 */
package com.calverex.sdk.matter.discover.bean;

import com.calverex.smart.sdk.bean.DiscoveryResult;
import com.calverex.smart.sdk.enums.MatterDeviceTypeEnum;

public class DiscoveryBean {
    private boolean isThingMatter;
    private MatterDeviceTypeEnum deviceType;
    private DiscoveryResult.DiscoveryType discoveryType;
    /**
     * Untyped on purpose of use: callers must know the concrete type and cast it, as the BLE
     * connect path does with ThingMatterLeBean.
     */
    private Object parseObject;

    public MatterDeviceTypeEnum getDeviceType() {
        return deviceType;
    }

    public DiscoveryResult.DiscoveryType getDiscoveryType() {
        return discoveryType;
    }

    public Object getParseObject() {
        return parseObject;
    }

    public boolean isThingMatter() {
        return isThingMatter;
    }

    public void setDeviceType(MatterDeviceTypeEnum deviceType) {
        this.deviceType = deviceType;
    }

    public void setDiscoveryType(DiscoveryResult.DiscoveryType discoveryType) {
        this.discoveryType = discoveryType;
    }

    public void setParseObject(Object parseObject) {
        this.parseObject = parseObject;
    }

    public void setThingMatter(boolean thingMatter) {
        isThingMatter = thingMatter;
    }

    @Override
    public String toString() {
        return "DiscoveryBean{" +
                "isThingMatter=" + isThingMatter +
                ", deviceType=" + deviceType +
                ", discoveryType=" + discoveryType +
                ", parseObject=" + parseObject +
                '}';
    }
}
