/*
 * An immutable value: the device id, data point id and on state are fixed at construction, so a
 * changed state needs a new bean.
 */
package com.tuya.smart.homepage.view.bean;

/**
 * A shortcut on a device card: one on/off function (data point) of the device.
 */
public class ClientDpUiBean {
    private final String devId;
    private final String dpId;
    private final boolean on;

    public ClientDpUiBean(String devId, String dpId, boolean on) {
        this.devId = devId;
        this.dpId = dpId;
        this.on = on;
    }

    public String getDevId() {
        return devId;
    }

    public String getDpId() {
        return dpId;
    }

    public boolean isOn() {
        return on;
    }
}
