/*
 * Maps ScanResultCallback's two methods onto abstract onScanSuccess and onScanFailed, so
 * subclasses implement only those. The bean and error code pass through unchanged.
 */
package com.calverex.sdk.matterlib;

import com.calverex.sdk.blescan.ScanLeBean;

/**
 * A scan callback in the discovery flow's terms: a matching device, or the scan's failure.
 */
public abstract class MatterBleScanListener implements ScanResultCallback {
    public abstract void onScanFailed(int error);

    public abstract void onScanSuccess(ScanLeBean bean);

    @Override
    public void onScanResult(ScanLeBean bean) {
        onScanSuccess(bean);
    }

    @Override
    public void onScanError(int errorCode) {
        onScanFailed(errorCode);
    }
}
