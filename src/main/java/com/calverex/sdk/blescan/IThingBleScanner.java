/*
 * The contract for joining and leaving the shared scan, implemented by ThingBleScanner.
 */
package com.calverex.sdk.blescan;

/**
 * A shared BLE scan that several requests ride on.
 */
public interface IThingBleScanner {
    void addScanRequest(ScanRequest request);

    void removeScanRequest(ScanRequest request);
}
