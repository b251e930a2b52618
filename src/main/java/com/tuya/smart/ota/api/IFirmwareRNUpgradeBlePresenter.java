/*
 * The three upgrade steps in order: check for an upgrade, download the image and get its path,
 * then transfer the file at a given path to the device over Bluetooth.
 */
package com.tuya.smart.ota.api;

import com.calverex.smart.sdk.api.IThingDataCallback;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.ota.api.bean.UpdateRNInfo;
import com.tuya.smart.ota.api.listener.OnFirmwareDownloadListener;

public interface IFirmwareRNUpgradeBlePresenter {
    void checkVersion(String deviceId, IThingDataCallback<UpdateRNInfo> callback);

    void downloadUpgradePackage(String deviceId, int type, String version, String devId, OnFirmwareDownloadListener listener);

    void transferUpgradePackage(String deviceId, String gwId, String uuid, int type, String version, String upgradeFilePath,
                                OnBleUpgradeListener listener);
}
