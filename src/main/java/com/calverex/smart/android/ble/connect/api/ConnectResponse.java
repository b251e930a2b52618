/*
 * One of the two methods is called for each request: an error with its code and message, or
 * success with the address and the negotiated MTU.
 */
package com.calverex.smart.android.ble.connect.api;

/**
 * Outcome of one BLE connect request.
 */
public interface ConnectResponse {
    void onConnectError(int code, String msg);

    void onConnectSuccess(String address, int mtu, int code);
}
