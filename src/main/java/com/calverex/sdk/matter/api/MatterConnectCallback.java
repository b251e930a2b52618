/*
 * BluetoothHelper's take-once hand-off means at most one of these is called per connect.
 */
package com.calverex.sdk.matter.api;

import android.bluetooth.BluetoothGatt;

/**
 * Outcome of a GATT connect: resumed with the connected GATT, or cancelled.
 */
public interface MatterConnectCallback {
    void resume(BluetoothGatt gatt);

    void invokeOnCancellation(BluetoothGatt gatt);
}
