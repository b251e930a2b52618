/*
 * Starts the program's shared pieces once per process. It stores the Application, starts Fresco,
 * and registers the BLE OTA service, the device plugin and the advertisement route so that later
 * lookups find them.
 */
package com.calverex.smart;

import android.app.Application;

import com.calverex.smart.android.base.ThingSmartSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.homepage.AdvertisementApp;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.interior.device.DevicePlugin;
import com.tuya.smart.ota.api.BleOtaService;

import unnamed.ServiceManager;
import unnamed.UrlRouter;

/**
 * The program's Application: sets up what the other parts reach without a Context.
 */
public class SmartHomeApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // This comes first so that anything started below can already read the Application back.
        ThingSmartSdk.init(this);
        Fresco.initialize(this);
        ServiceManager.getInstance().registerService(BleOtaService.class.getName(), new BleOtaService());
        PluginManager.registerService(ITuyaDevicePlugin.class, new DevicePlugin());
        UrlRouter.register(new AdvertisementApp());
    }
}
