package com.calverex.smart;

import android.app.Application;

import com.calverex.smart.android.base.ThingSmartSdk;
import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * The program's Application: sets up what the other parts reach without a Context.
 */
public class SmartHomeApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ThingSmartSdk.init(this);
        Fresco.initialize(this);
    }
}
