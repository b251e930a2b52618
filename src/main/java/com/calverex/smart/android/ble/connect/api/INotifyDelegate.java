/*
 * Receives each frame together with the service UUID and the characteristic UUID it arrived on.
 */
package com.calverex.smart.android.ble.connect.api;

import java.util.UUID;

/**
 * Receives the notifications a connected device sends.
 */
public interface INotifyDelegate {
    void onFrameReceived(UUID service, UUID character, byte[] data);
}
