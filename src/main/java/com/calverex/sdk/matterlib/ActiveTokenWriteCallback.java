/*
 * Holds the token and the pairing device from construction, so the write's asynchronous result can
 * still act on them. On success the same token goes to the shared ThirdPartyActivator, whose
 * listener then receives the activated device.
 */
package com.calverex.sdk.matterlib;

import chip.devicecontroller.ChipClusters;

/**
 * Result of writing the activation token to a device commissioned on the network: the device is then activated with
 * that token; a failed write ends the pairing with 10001, as the Wi-Fi path's token write does.
 */
public class ActiveTokenWriteCallback implements ChipClusters.DefaultClusterCallback {
    private final String token;
    private final CommissionMatterDevice device;

    public ActiveTokenWriteCallback(String token, CommissionMatterDevice device) {
        this.token = token;
        this.device = device;
    }

    @Override
    public void onSuccess() {
        ThirdPartyActivator.getInstance().activateWithToken(token);
    }

    @Override
    public void onError(Exception error) {
        // The failure record goes first with the controller's own message, then the pairing
        // failure with a fixed message; both carry the same code.
        CommissionMatterDevice.forwardRecordFailure(device, "10001", error.getMessage());
        CommissionMatterDevice.forwardFailure(device, "10001", "write token error");
    }
}
