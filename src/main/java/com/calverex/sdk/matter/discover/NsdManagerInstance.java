/*
 * Lazily creates and caches a single system NsdManager and a single NsdServiceBrowser for the
 * process. Repeated calls return the cached instances.
 */
package com.calverex.sdk.matter.discover;

import android.content.Context;
import android.net.nsd.NsdManager;

import androidx.core.content.ContextCompat;

import com.calverex.sdk.matterlib.NsdServiceBrowser;
import com.calverex.smart.android.base.ThingSmartSdk;

public enum NsdManagerInstance {
    INSTANCE;

    private NsdManager nsdManager;

    private static final String TAG = "thing_matter NsdManagerInstance";

    private NsdServiceBrowser serviceBrowser;

    /**
     * Always uses the application context, not the argument, so the manager outlives any Activity
     * context that is passed in.
     */
    public NsdManager getNsdManager(Context context) {
        if (nsdManager == null) {
            nsdManager = ContextCompat.getSystemService(ThingSmartSdk.getApplication(), NsdManager.class);
        }
        return nsdManager;
    }


    /**
     * Only the first caller's context is used. Later calls return the cached browser and ignore
     * their argument.
     */
    public NsdServiceBrowser getNsdManagerServiceBrowser(Context context) {
        if (serviceBrowser == null) {
            serviceBrowser = new NsdServiceBrowser(context);
        }
        return serviceBrowser;
    }
}
