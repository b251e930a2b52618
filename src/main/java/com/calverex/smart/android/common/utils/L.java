/*
 * Forwards each call to android.util.Log at the matching level, with the same tag, message and
 * throwable.
 */
package com.calverex.smart.android.common.utils;

import android.util.Log;

/**
 * The SDK's logger, over android.util.Log.
 */
public final class L {
    private L() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
