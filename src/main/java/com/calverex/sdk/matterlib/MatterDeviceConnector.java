/*
 * Looks up the device's node id in the operational device map, then asks the controller for a
 * connected device pointer. The outcome sets the device's online flag and is passed on to the
 * callback, always in that order.
 */
package com.calverex.sdk.matterlib;

import chip.devicecontroller.ChipDeviceController;

import com.calverex.sdk.matter.presenter.ThingMatterDeviceConnectManager;
import com.calverex.smart.sdk.api.IMatterConnectedCallback;

/**
 * Connects to an operational Matter device (a CASE session through the controller) and records it online or offline.
 */
public final class MatterDeviceConnector {
    private static final MatterDeviceConnector INSTANCE = new MatterDeviceConnector();

    private MatterDeviceConnector() {
    }

    public static MatterDeviceConnector getInstance() {
        return INSTANCE;
    }

    public void connect(final String devId, final IMatterConnectedCallback callback) {
        final ThingMatterDeviceConnectManager manager = ThingMatterDeviceConnectManager.INSTANCE;
        Long nodeId = manager.getOperationalDeviceMap().get(devId);
        // Answers synchronously with a null node id and leaves the online flag untouched.
        if (nodeId == null) {
            callback.onConnectionFailure(null, "Not an operational device: " + devId);
            return;
        }
        ChipControllerHolder.getInstance().getController().getConnectedDevicePointer(nodeId, new ChipDeviceController.GetConnectedDeviceCallback() {
            @Override
            public void onDeviceConnected(long devicePointer) {
                // The pointer itself is not kept; only the online state and the callback see the
                // result.
                manager.setOnline(devId, true);
                callback.onDeviceConnected(devId);
            }

            @Override
            public void onConnectionFailure(long failedNodeId, Exception error) {
                manager.setOnline(devId, false);
                // The node id goes out as decimal text, e.g. 4660 becomes "4660".
                callback.onConnectionFailure(String.valueOf(failedNodeId), error.getMessage());
            }
        });
    }
}
