/*
 * Each call builds a new presenter bound to the given context, so callers share no presenter
 * state.
 */
package com.tuya.smart.ota.api;

import android.content.Context;

import com.tuya.smart.ota.FirmwareRNUpgradeBlePresenter;

/**
 * The firmware-upgrade service that React Native pages reach through the ServiceManager.
 */
public class BleOtaService {
    public IFirmwareRNUpgradeBlePresenter createFirmwareUpgradePresenter(Context context) {
        return new FirmwareRNUpgradeBlePresenter(context);
    }
}
