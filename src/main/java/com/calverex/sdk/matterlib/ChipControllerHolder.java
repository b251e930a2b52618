package com.calverex.sdk.matterlib;

import android.content.Context;

import chip.platform.AndroidChipPlatform;

/**
 * Holds the Matter controller's objects for the whole process.
 */
public final class ChipControllerHolder {
    private static final ChipControllerHolder INSTANCE = new ChipControllerHolder();

    private AndroidChipPlatform chipPlatform;

    private ChipControllerHolder() {
    }

    public static ChipControllerHolder getInstance() {
        return INSTANCE;
    }

    /** The controller's platform, created on first use with the SDK's own BLE manager. */
    public synchronized AndroidChipPlatform getController(Context context) {
        if (chipPlatform == null) {
            chipPlatform = new AndroidChipPlatform(new ThingBleManager());
        }
        return chipPlatform;
    }
}
