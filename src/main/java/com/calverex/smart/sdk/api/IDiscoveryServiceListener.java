/*
 * Either the BLE discovery result of the connection is passed back, or an error code and message.
 */
package com.calverex.smart.sdk.api;

import com.calverex.smart.sdk.bean.DiscoveryResult;

/**
 * Result of connecting to a Matter device over BLE.
 */
public interface IDiscoveryServiceListener {
    void onServiceConnected(DiscoveryResult.BleDiscoveryResult result);

    void onError(String code, String msg);
}
