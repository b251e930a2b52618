/*
 * A singleton that both drives ChipDeviceController and serves as its CompletionListener. Every
 * start method registers this object as the controller's listener again before commissioning, so
 * the controller's events come back here. Each event is passed on only when its node id equals the
 * holder's commissioning node id, and only to the one ICompletionListener set last. startOnNetwork
 * pairs by IP address and port, while startWifi and startThread give a device already in session
 * its network credentials. handleDeviceOnline and applyThreadAcl act on that same node afterwards.
 */
package com.calverex.sdk.matterlib;

import chip.devicecontroller.ChipClusters;
import chip.devicecontroller.ChipDeviceController;
import chip.devicecontroller.NetworkCredentials;

import com.calverex.sdk.matter.api.ICompletionListener;
import com.calverex.smart.android.common.utils.HexUtil;
import com.calverex.smart.android.common.utils.L;

/**
 * Runs the controller's part of commissioning: it commissions a device found on the network by its address, or hands
 * a device with an open PASE session the Wi-Fi or Thread network to join, and reports the controller's events for the
 * node being commissioned to the completion listener. A failed commissioning reaches it as an error with the
 * controller's code.
 */
public final class ActivationSession implements ChipDeviceController.CompletionListener {
    private static final String TAG = "thing_matter ActivationSession";
    private static final ActivationSession INSTANCE = new ActivationSession();

    /**
     * Volatile so that a listener set on one thread is seen by the callbacks, whatever thread they
     * arrive on.
     */
    private volatile ICompletionListener completionListener;

    private ActivationSession() {
    }

    public static ActivationSession getInstance() {
        return INSTANCE;
    }

    public void setCompletionListener(ICompletionListener listener) {
        completionListener = listener;
    }

    public void startOnNetwork(long nodeId, String ipAddress, int port, int discriminator, long setupPinCode) {
        L.i(TAG, "commission node " + nodeId + " at " + ipAddress + ":" + port);
        // Returns at once; progress and the outcome arrive later through the callbacks below.
        controller().pairDeviceWithAddress(nodeId, ipAddress, port, discriminator, setupPinCode, null);
    }

    public void startWifi(String ssid, String password, long nodeId) {
        controller().commissionDevice(nodeId, null, NetworkCredentials.forWiFi(ssid, password));
    }

    public void startThread(String dataSet, long nodeId) {
        // dataSet must be the bare hex dataset, not the JSON wrapper that
        // DatasetManagerInstance.getDatasetInfo returns.
        controller().commissionDevice(nodeId, null, NetworkCredentials.forThread(HexUtil.hexStringToBytes(dataSet)));
    }

    /** The commissioned device is online on its network: its PASE session is no longer needed. */
    public void handleDeviceOnline(long nodeId) {
        // Uses the holder's controller directly, without registering this object as the listener
        // again.
        ChipControllerHolder.getInstance().getController().stopDevicePairing(nodeId);
    }

    /** Gives the Thread gateway (parentNodeId) access to the device being commissioned. */
    public void applyThreadAcl(long nodeId, long parentNodeId, ChipClusters.DefaultClusterCallback callback) {
        // The pointer to the controller's native object for this node, through which
        // DeviceClusterWriter writes the ACL entry and reports to callback.
        long devicePointer = ChipControllerHolder.getInstance().getController().getDeviceBeingCommissionedPointer(nodeId);
        DeviceClusterWriter.writeAccessControl(devicePointer, nodeId, parentNodeId, callback);
    }

    @Override
    public void onCommissioningStatusUpdate(long nodeId, String stage, int errorCode) {
        ICompletionListener listener = listenerFor(nodeId);
        // An error at the attestation stage is reported as an attestation failure with status 0
        // before the check below drops the event.
        if (listener != null && errorCode != 0 && ChipDeviceController.STAGE_ATTESTATION.equals(stage)) {
            listener.onDeviceAttestationFailed(nodeId, errorCode, 0);
        }
        // Events for other nodes and failed stages stop here; failures reach the listener through
        // onCommissioningComplete.
        if (listener == null || errorCode != 0) {
            return;
        }
        if (ChipDeviceController.STAGE_THREAD.equals(stage)) {
            // The device name passed is the node id in hex; for example, node 4660 becomes "1234".
            listener.onThreadNetworkSetup(nodeId, Long.toHexString(nodeId));
        } else if (ChipDeviceController.STAGE_WIFI.equals(stage)) {
            listener.onWiFiNetworkEnable(nodeId, Long.toHexString(nodeId));
        }
    }

    @Override
    public void onCommissioningComplete(long nodeId, int errorCode) {
        ICompletionListener listener = listenerFor(nodeId);
        if (listener == null) {
            return;
        }
        // Zero means success; any other code becomes onError.
        if (errorCode == 0) {
            listener.onCommissioningComplete(nodeId, errorCode);
        } else {
            L.w(TAG, "commissioning node " + nodeId + " failed: " + errorCode);
            // The code is sent as text, for example 50 becomes "50".
            listener.onError(String.valueOf(errorCode), "Commissioning failed with error " + errorCode);
        }
    }

    private ChipDeviceController controller() {
        ChipDeviceController controller = ChipControllerHolder.getInstance().getController();
        // Set on every call, so the controller in use always reports here.
        controller.setCompletionListener(this);
        return controller;
    }

    private ICompletionListener listenerFor(long nodeId) {
        // Events for any other node yield null, and the callers drop them.
        return nodeId == ChipControllerHolder.getInstance().getCommissioningNodeId() ? completionListener : null;
    }
}
