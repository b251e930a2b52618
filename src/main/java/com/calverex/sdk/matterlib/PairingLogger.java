/*
 * Prefixes each message with "[pairing]" and passes it with the caller's tag to L.i.
 */
package com.calverex.sdk.matterlib;

import com.calverex.smart.android.common.utils.L;

/**
 * Log of the pairing flow's steps.
 */
public final class PairingLogger {
    private PairingLogger() {
    }

    public static void log(String tag, String msg) {
        L.i(tag, "[pairing] " + msg);
    }
}
