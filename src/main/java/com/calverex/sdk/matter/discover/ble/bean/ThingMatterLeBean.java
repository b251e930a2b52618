/*
 * A plain mutable result of parsing an advertisement; the flag starts false and the type starts
 * null.
 */
package com.calverex.sdk.matter.discover.ble.bean;

import com.calverex.smart.sdk.enums.MatterDeviceTypeEnum;

/**
 * What a Matter BLE advertisement tells: whether the device is the vendor's own and the network it joins.
 */
public class ThingMatterLeBean {
    private boolean thingMatter;
    /**
     * Stays null unless setDeviceType is called.
     */
    private MatterDeviceTypeEnum deviceType;

    public boolean isThingMatter() {
        return thingMatter;
    }

    public void setThingMatter(boolean thingMatter) {
        this.thingMatter = thingMatter;
    }

    public MatterDeviceTypeEnum getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(MatterDeviceTypeEnum deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public String toString() {
        // Shows both fields, for logging.
        return "ThingMatterLeBean{thingMatter=" + thingMatter + ", deviceType=" + deviceType + '}';
    }
}
