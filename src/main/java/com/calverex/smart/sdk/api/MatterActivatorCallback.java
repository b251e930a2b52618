/*
 * Besides success and plain errors, a failed device attestation is reported with the node id, the
 * error code and the status.
 */
package com.calverex.smart.sdk.api;

import com.calverex.smart.sdk.bean.DeviceBean;

/**
 * The caller's result of commissioning a Matter device: the activated device, or an error code and message.
 */
public interface MatterActivatorCallback {
    void onActivatorSuccess(DeviceBean deviceBean);

    void onError(String errorCode, String errorMsg);

    void onDeviceAttestationFailed(long nodeId, long errorCode, int status);
}
