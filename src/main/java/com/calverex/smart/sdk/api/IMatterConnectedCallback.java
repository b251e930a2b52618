/*
 * On failure the node id is given; on success the device id is given.
 */
package com.calverex.smart.sdk.api;

/**
 * Result of connecting to a commissioned Matter device.
 */
public interface IMatterConnectedCallback {
    void onConnectionFailure(String nodeId, String msg);

    void onDeviceConnected(String deviceId);
}
