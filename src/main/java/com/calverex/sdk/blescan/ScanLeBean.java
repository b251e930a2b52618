/*
 * A plain holder that ThingBleScanner fills from each scan result and hands to every request.
 */
package com.calverex.sdk.blescan;

import android.bluetooth.BluetoothDevice;

/**
 * One advertisement seen by a BLE scan: the device, its raw advertising data and what a scan client parsed from it.
 */
public class ScanLeBean {
    public BluetoothDevice device;
    public byte[] scanRecord;
    /**
     * The scanner never sets this, so it stays null unless a client fills it.
     */
    public Object parseObject;

    @Override
    public String toString() {
        // Prints only the device address, never the raw record.
        return "ScanLeBean{device=" + (device == null ? null : device.getAddress()) + ", parseObject=" + parseObject + '}';
    }
}
