/*
 * Returns true whenever the check does not return PERMISSION_GRANTED, so any result other than
 * granted counts as lacking.
 */
package com.calverex.sdk.matterlib;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks.
 */
public final class PermissionHelper {
    private PermissionHelper() {
    }

    public static boolean lacksPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }
}
