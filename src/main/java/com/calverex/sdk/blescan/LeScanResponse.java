/*
 * ThingBleScanner calls onScanStart when a request is added, then at most one of onScanStop or
 * onScanCancel.
 */
package com.calverex.sdk.blescan;

/**
 * What a scan request's client is told while its scan runs.
 */
public interface LeScanResponse {
    void onDeviceFounded(ScanLeBean bean);

    void onScanStart();

    /** The request's duration ended. */
    void onScanStop();

    /** The request was removed before its duration ended. */
    void onScanCancel();
}
