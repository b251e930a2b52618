/*
 * Runs a low-latency BLE scan filtered on CHIP_UUID service data and forwards each result, with
 * its connectable flag, to the one ScanListener set through setScanCallback. One platform
 * ScanCallback is created lazily and reused, so stopScan can cancel the scan that startScan began.
 * An ALREADY_STARTED failure triggers a single stop-and-restart. retryFlag is never set back to
 * true in this code, so any later such failure goes straight to the listener.
 */
package com.calverex.sdk.matter.discover;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.os.ParcelUuid;

import androidx.annotation.RequiresApi;

import com.calverex.sdk.matterlib.PermissionHelper;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.base.ThingSmartSdk;

import java.util.ArrayList;
import java.util.List;

@RequiresApi
public enum MatterBleScanner {
    INSTANCE;

    private static final String CHIP_UUID = "0000FFF6-0000-1000-8000-00805F9B34FB";
    private static final String TAG = "MatterBleScanner";

    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Guards lazy creation of mInnerScanCallback.
     */
    private final Object mLock = new Object();

    /**
     * Volatile so that the double-checked creation publishes a fully built callback to other
     * threads.
     */
    private volatile ScanCallback mInnerScanCallback;  // 默认为空

    private ScanListener scanCallback;
    private volatile boolean retryFlag = true;

    @RequiresApi
    private void createNewInnerScanCallback() {
        if (mInnerScanCallback == null) {
            synchronized (mLock) {
                if (mInnerScanCallback == null) {
                    mInnerScanCallback = new ScanCallback() {
                        @Override
                        public void onScanFailed(int errorCode) {
                            super.onScanFailed(errorCode);
                            L.e(TAG, "onScanFailed, errorCode = " + errorCode + ", retryFlag = " + retryFlag);
                            // The first ALREADY_STARTED error stops the scan and starts it again;
                            // every other error, or any later ALREADY_STARTED, is reported to the
                            // listener and the scan is stopped.
                            if (errorCode == SCAN_FAILED_ALREADY_STARTED && retryFlag) {
                                retryFlag = false;
                                stopScan();
                                startScan();
                            } else {
                                if (scanCallback != null) {
                                    scanCallback.onScanFailed(errorCode);
                                }
                                stopScan();
                            }

                        }

                        @Override
                        public void onScanResult(int callbackType, ScanResult result) {
                            super.onScanResult(callbackType, result);
                            if (scanCallback != null) {
                                boolean isConnectable = true;
                                // ScanResult.isConnectable exists only from API 26, so older
                                // devices always report true.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    isConnectable = result.isConnectable();
                                }
                                scanCallback.onScanResult(isConnectable, result.getScanRecord(), result.getDevice());
                            }
                        }
                    };
                }
            }
        }
    }


    /**
     * Caches the default adapter on first use. On a device without Bluetooth it stays null, and
     * startScan's calls then throw into its catch block.
     */
    public BluetoothAdapter getBluetoothAdapter() {
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        return mBluetoothAdapter;
    }

    public void setScanCallback(ScanListener listener) {
        scanCallback = listener;
    }

    public void startScan() {
        try {
            // Returns without notifying the listener when BLUETOOTH_SCAN is missing, so no result
            // or failure callback follows.
            if ( PermissionHelper.lacksPermission(ThingSmartSdk.getApplication(), Manifest.permission.BLUETOOTH_SCAN)) {
                L.e(TAG, "stopActivator no connect permission");
                return;
            }
            if (!getBluetoothAdapter().isEnabled()) {
                L.i(TAG, "BluetoothAdapter isEnabled = " + mBluetoothAdapter.isEnabled());
                // Only requests that Bluetooth be switched on; the scan below still starts at
                // once.
                mBluetoothAdapter.enable();
            }
            L.i(TAG, "start scanning");
            createNewInnerScanCallback();

            List<ScanFilter> scanFilters = new ArrayList<>();
            // Empty service data matches any data carried under that UUID (null would fail ScanFilter.matches).
            ScanFilter scanFilter = new ScanFilter.Builder().setServiceData(ParcelUuid.fromString(CHIP_UUID), new byte[0]).build();
            scanFilters.add(scanFilter);

            // Low-latency mode favours finding the device quickly over power use while
            // commissioning.
            ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
            mBluetoothAdapter.getBluetoothLeScanner().startScan(scanFilters, settings, mInnerScanCallback);

        } catch (Exception e) {
            L.e(TAG, "startScan fail: ", e);
            // For example Bluetooth still off, so there is no LE scanner: the scan never runs.
            if (scanCallback != null) {
                scanCallback.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
            }
        }
    }

    public void stopScan() {
        try {
            L.i(TAG, "stopBleScan");
            // If startScan never ran, mBluetoothAdapter is null and the resulting exception is
            // caught and only logged.
            if (mInnerScanCallback != null && mBluetoothAdapter.getBluetoothLeScanner() != null) {
                mBluetoothAdapter.getBluetoothLeScanner().stopScan(mInnerScanCallback);
            }
        } catch (Exception e) {
            L.w(TAG, "stopBleScan ", e);
        }
    }

    public interface ScanListener {

        void onScanResult(boolean isConnectable, ScanRecord scanRecord, BluetoothDevice device);

        void onScanFailed(int errorCode);
    }

}
