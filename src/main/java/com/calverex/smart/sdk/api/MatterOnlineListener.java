/*
 * Receives the device id together with its new online state.
 */
package com.calverex.smart.sdk.api;

/**
 * Told when a Matter device goes online or offline.
 */
public interface MatterOnlineListener {
    void onChange(String devId, boolean online);
}
