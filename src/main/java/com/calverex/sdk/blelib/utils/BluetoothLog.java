/*
 * A static level gate over android.util.Log that every caller shares.
 */
package com.calverex.sdk.blelib.utils;

import android.util.Log;

/**
 * Log of the BLE connection layer, written at or above the level set (android.util.Log levels).
 */
public final class BluetoothLog {
    /**
     * Defaults to WARN, so i() prints nothing until the level is lowered to INFO or below. It is
     * volatile so that a change made on one thread is seen by all others.
     */
    private static volatile int logLevel = Log.WARN;

    private BluetoothLog() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void i(String tag, String msg) {
        if (logLevel <= Log.INFO) {
            Log.i(tag, msg);
        }
    }
}
