/*
 * Holds the server's answer unchanged and typed only as Object, so a reader must know its shape to
 * use it.
 */
package com.tuya.smart.ota.api.bean;

/**
 * A device's upgrade info as the firmware server answers it, for a React Native page.
 */
public class UpdateRNInfo {
    private final Object fullData;

    public UpdateRNInfo(Object fullData) {
        this.fullData = fullData;
    }

    public Object getFullData() {
        return fullData;
    }
}
