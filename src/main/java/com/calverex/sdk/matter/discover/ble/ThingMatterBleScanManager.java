/*
 * Scans BLE advertisements for a Matter device whose discriminator matches the requested one.
 * startScan stores the target and callback and registers a scan request. onDeviceFounded reads the
 * service data for CHIP_UUID and tags the scan bean with a ThingMatterLeBean. On a match it
 * reports the bean and stops the scan. A scan that stops while a callback is still registered
 * reports error 10001.
 */
package com.calverex.sdk.matter.discover.ble;

import android.os.ParcelUuid;

import androidx.annotation.RequiresApi;

import com.calverex.sdk.blescan.FilterTypeEnum;
import com.calverex.sdk.blescan.IThingBleScanner;
import com.calverex.sdk.blescan.LeScanResponse;
import com.calverex.sdk.blescan.ScanLeBean;
import com.calverex.sdk.blescan.ScanRequest;
import com.calverex.sdk.blescan.ThingBleScanner;
import com.calverex.sdk.matter.discover.ble.bean.ThingMatterLeBean;
import com.calverex.sdk.matterlib.DiscoveryParser;
import com.calverex.sdk.matterlib.ScanResultCallback;
import com.calverex.sdk.sigmesh.bean.ScanRecord;
import com.calverex.smart.android.base.ThingSmartSdk;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.sdk.enums.MatterDeviceTypeEnum;

@RequiresApi
public enum ThingMatterBleScanManager implements LeScanResponse {
    INSTANCE;

    private int discriminator;
    private boolean shortDiscriminator;
    private ScanResultCallback mScanCallback;
    private ScanRequest mScanRequest;
    private IThingBleScanner mThingBleScanner;
    private static final String CHIP_UUID = "0000FFF6-0000-1000-8000-00805F9B34FB";
    private static final String TAG = "thing_matter -ThingMatterBleManager";

    ThingMatterBleScanManager() {
        mThingBleScanner = ThingBleScanner.newInstance(ThingSmartSdk.getApplication());
    }

    /**
     * Needs at least three bytes. It takes bytes 1 and 2 as a little-endian 16-bit value and keeps
     * the low 12 bits. For example, bytes 0x34 and 0xF9 give 0xF934 & 0xFFF = 0x934, which is
     * 2356.
     */
    private int getDiscoverDiscriminator(byte[] serviceData) {
        int deviceDiscriminator = serviceData[1] & 0xff;
        deviceDiscriminator = deviceDiscriminator | ((serviceData[2] & 0xff) << 8);
        deviceDiscriminator = deviceDiscriminator & 0xFFF;
        return deviceDiscriminator;
    }

    @Override
    public void onDeviceFounded(ScanLeBean scanBean) {
        ScanRecord scanRecord = ScanRecord.parseFromBytes(scanBean.scanRecord);
        if (scanRecord == null) return;
        byte[] serviceData = scanRecord.getServiceData(ParcelUuid.fromString(CHIP_UUID));
        if (serviceData == null) return;
        MatterDeviceTypeEnum deviceType = null;
        boolean serviceThingMatter = false;
        // The presence of service data under this second UUID marks a Thing Matter device. A first
        // byte of 0x02 means WIFI, and any other non-empty value means THREAD. If that UUID is
        // absent, deviceType stays null.
        if (scanRecord.getServiceData().containsKey(ParcelUuid.fromString("0000FD50-0000-1000-8000-00805F9B34FB"))) {
            L.i(TAG, "---- Thing device");
            serviceThingMatter = true;
            byte[] bytes = scanRecord.getServiceData(ParcelUuid.fromString("0000FD50-0000-1000-8000-00805F9B34FB"));
            if (bytes != null && bytes.length > 0) {
                deviceType = bytes[0] == 0x02 ? MatterDeviceTypeEnum.WIFI : MatterDeviceTypeEnum.THREAD;
            }
        }

        ThingMatterLeBean thingMatterLeBean = new ThingMatterLeBean();
        thingMatterLeBean.setThingMatter(serviceThingMatter);
        thingMatterLeBean.setDeviceType(deviceType);
        // Tagging happens before the discriminator check, so even non-matching beans carry a
        // ThingMatterLeBean.
        scanBean.parseObject = thingMatterLeBean;

        final byte opCode = serviceData[0];
        final int deviceDiscriminator = getDiscoverDiscriminator(serviceData);
        // Only opcodes 0 and 1 are accepted. The discriminator comparison is delegated so that
        // short discriminators can match on fewer bits.
        if ((opCode == 0 || opCode == 1) && DiscoveryParser.matchDiscriminator(deviceDiscriminator, discriminator, shortDiscriminator)) {
            L.i(TAG, "Scan success ");
            if (mScanCallback != null) {
                L.i(TAG, "scan success callback");
                mScanCallback.onScanResult(scanBean);
            }
            // Stopping clears mScanCallback, so at most one match is reported per startScan.
            stopScan();
        }
    }


    @Override
    public void onScanStart() {
    }

    @Override
    public void onScanStop() {
        // After a match, stopScan has already nulled the callback, so only a stop with no match
        // reported produces 10001.
        if (mScanCallback != null) {
            L.i(TAG, "scan stop ");
            mScanCallback.onScanError(10001);
        }
    }


    @Override
    public void onScanCancel() {
    }


    /**
     * Replaces any previous target and callback. The new request is added without removing an
     * earlier one.
     */
    public void startScan(int discriminator, boolean shortDiscriminator, long scanTimeoutInSeconds, ScanResultCallback scanResultCallback) {
        mScanRequest = new ScanRequest.Builder()
                .setType(FilterTypeEnum.ADD)
                .setDuration(scanTimeoutInSeconds)
                .setResponse(ThingMatterBleScanManager.this)
                .build();
        this.discriminator = discriminator;
        this.shortDiscriminator = shortDiscriminator;
        this.mScanCallback = scanResultCallback;
        this.mThingBleScanner.addScanRequest(mScanRequest);
    }

    public void stopScan() {
        if (mScanCallback != null) {
            mScanCallback = null;
        }
        if (mThingBleScanner != null) {
            mThingBleScanner.removeScanRequest(mScanRequest);
        }
    }
}
