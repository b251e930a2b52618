/*
 * Both writes go to endpoint 0 through a cluster object built over a device pointer.
 * writeActiveToken looks up the pointer of the device still being commissioned itself, while
 * writeAccessControl takes a pointer the caller already holds.
 */
package com.calverex.sdk.matterlib;

import chip.devicecontroller.ChipClusters;

import com.calverex.smart.android.common.utils.L;

/**
 * Attribute writes to a device being commissioned, at its root endpoint.
 */
public final class DeviceClusterWriter {
    private static final String TAG = "thing_matter DeviceClusterWriter";
    private static final int ROOT_ENDPOINT = 0;

    private DeviceClusterWriter() {
    }

    /** Writes the cloud's activation token, as {"t":token,"n":hex node id}, to the device of node nodeId. */
    public static void writeActiveToken(String token, long nodeId, ActiveTokenWriteCallback callback) {
        long devicePointer = ChipControllerHolder.getInstance().getController().getDeviceBeingCommissionedPointer(nodeId);
        // Example: token "abc" and nodeId 255 give {"t":"abc","n":"ff"}; Long.toHexString is
        // lowercase and unpadded, and a negative id prints as 16 hex digits.
        String value = "{\"t\":\"" + token + "\",\"n\":\"" + Long.toHexString(nodeId) + "\"}";
        // The write completes asynchronously: ActiveTokenWriteCallback activates on success or
        // ends the pairing on error.
        new ChipClusters.NetworkCommissioningCluster(devicePointer, ROOT_ENDPOINT).writeActiveTokenAttribute(callback, value);
    }

    /** Gives the gateway's node administer access to the device of node nodeId. */
    public static void writeAccessControl(long devicePointer, long nodeId, long gatewayNodeId, ChipClusters.DefaultClusterCallback callback) {
        L.i(TAG, "grant node " + gatewayNodeId + " access to node " + nodeId);
        // nodeId appears only in the log line; the pointer alone decides which device is written.
        new ChipClusters.AccessControlCluster(devicePointer, ROOT_ENDPOINT).writeAclAttribute(callback, gatewayNodeId);
    }
}
