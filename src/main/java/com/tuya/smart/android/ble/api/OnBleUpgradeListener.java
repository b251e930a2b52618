/*
 * Receives upgrade progress, then either success or a failure code and message.
 */
package com.tuya.smart.android.ble.api;

public interface OnBleUpgradeListener {
    void onUpgrade(int progress);

    void onSuccess();

    void onFail(String code, String error);
}
