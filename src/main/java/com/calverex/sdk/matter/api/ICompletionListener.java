/*
 * ActivationSession calls these only for the node the controller is commissioning. onError carries
 * the controller's numeric code as text.
 */
package com.calverex.sdk.matter.api;

/**
 * Events of the controller's commissioning of one node.
 */
public interface ICompletionListener {
    void onCommissioningComplete(long nodeId, int errorCode);

    void onDeviceAttestationFailed(long nodeId, long errorCode, int status);

    void onThreadNetworkSetup(long nodeId, String deviceName);

    void onWiFiNetworkEnable(long nodeId, String deviceName);

    void onError(String errorCode, String errorMessage);
}
