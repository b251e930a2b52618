/*
 * The listener receives the new status text and the address of the device whose connection
 * changed.
 */
package com.calverex.smart.android.ble.connect.api;

/**
 * Told each time a connection's state changes ("CONNECTED", "DISCONNECTED").
 */
public interface OnBleConnectStatusChangeListener {
    void onStatusChanged(String status, String address);
}
