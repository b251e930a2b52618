/*
 * The two ways a device can be found: over BLE, or on the IP network.
 */
package com.calverex.smart.sdk.enums;

/**
 * How a Matter setup payload says its device can be found.
 */
public enum DiscoveryCapability {
    BLE,
    ON_NETWORK
}
