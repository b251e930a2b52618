/*
 * Either a found device as a ScanLeBean or an int error code.
 */
package com.calverex.sdk.matterlib;

import com.calverex.sdk.blescan.ScanLeBean;

/**
 * Result of a Matter BLE scan.
 */
public interface ScanResultCallback {
    void onScanResult(ScanLeBean bean);

    void onScanError(int errorCode);
}
