/*
 * Holds one process-wide MTU value, starting at BLE's default of 23.
 */
package com.calverex.sdk.matterlib;

/**
 * BLE settings shared by the Matter BLE layer: the MTU of the current connection.
 */
public final class BleConfig {
    public static volatile int mtu = 23;

    private BleConfig() {
    }
}
