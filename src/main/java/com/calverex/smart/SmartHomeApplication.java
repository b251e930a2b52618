package com.calverex.smart;

import android.app.Application;

import com.calverex.smart.android.base.ThingSmartSdk;
import com.tuya.smart.homepage.AdvertisementApp;

import unnamed.UrlRouter;

/**
 * The program's Application: sets up what the other parts reach without a Context.
 */
public class SmartHomeApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ThingSmartSdk.init(this);
        UrlRouter.register(new AdvertisementApp());
    }
}
