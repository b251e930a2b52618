/*
 * Keeps one NsdManager discovery listener per callback handle. browse creates it once and starts
 * discovery with it, each instance found is passed to the DnssdListener with both handles, and
 * stopBrowse removes it and stops discovery. A failed start also removes the entry, which frees
 * the handle for a new browse.
 */
package com.calverex.sdk.matterlib;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.calverex.smart.android.common.utils.L;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Browses DNS-SD services through Android's NsdManager, one browse per callback handle, and reports each instance
 * found. Browsing again under a handle that is still browsing is refused by NsdManager (its listener is in use).
 */
public class NsdServiceBrowser {
    private static final String TAG = "thing_matter NsdServiceBrowser";

    private final Context context;
    /**
     * An entry lives from browse until stopBrowse or a failed start.
     */
    private final Map<Long, NsdManager.DiscoveryListener> browses = new ConcurrentHashMap<>();

    public NsdServiceBrowser(Context context) {
        this.context = context;
    }

    private NsdManager nsdManager() {
        return (NsdManager) context.getSystemService(Context.NSD_SERVICE);
    }

    public void browse(final String serviceType, final long callbackHandle, final long contextHandle, final DnssdListener listener) {
        // computeIfAbsent reuses the existing listener, so a repeated browse under a handle keeps
        // the first call's service type, context handle and DnssdListener.
        NsdManager.DiscoveryListener discovery = browses.computeIfAbsent(callbackHandle,
                new Function<Long, NsdManager.DiscoveryListener>() {
                    @Override
                    public NsdManager.DiscoveryListener apply(Long handle) {
                        return new Browse(serviceType, callbackHandle, contextHandle, listener);
                    }
                });
        // Failure to start arrives later, through onStartDiscoveryFailed.
        nsdManager().discoverServices(serviceType, NsdManager.PROTOCOL_DNS_SD, discovery);
    }

    public void stopBrowse(long callbackHandle, DnssdListener listener) {
        // Removed before stopping, so a second stop for the same handle returns at once.
        NsdManager.DiscoveryListener discovery = browses.remove(callbackHandle);
        if (discovery == null) {
            return;
        }
        try {
            nsdManager().stopServiceDiscovery(discovery);
        } catch (IllegalArgumentException e) {
            L.w(TAG, "browse " + callbackHandle + " was not running", e);
        }
    }

    private final class Browse implements NsdManager.DiscoveryListener {
        private final String serviceType;
        private final long callbackHandle;
        private final long contextHandle;
        private final DnssdListener listener;

        Browse(String serviceType, long callbackHandle, long contextHandle, DnssdListener listener) {
            this.serviceType = serviceType;
            this.callbackHandle = callbackHandle;
            this.contextHandle = contextHandle;
            this.listener = listener;
        }

        @Override
        public void onServiceFound(NsdServiceInfo serviceInfo) {
            // Only the instance name is passed, as a one-element array, with the service type
            // given to browse; no resolve happens here.
            listener.handleServiceBrowse(new String[]{serviceInfo.getServiceName()}, serviceType, callbackHandle, contextHandle);
        }

        @Override
        public void onStartDiscoveryFailed(String type, int errorCode) {
            L.w(TAG, "browse " + type + " failed: " + errorCode);
            // Two-argument remove keeps a newer Browse that was registered under the same handle.
            browses.remove(callbackHandle, this);
        }

        @Override
        public void onDiscoveryStarted(String type) {
            L.i(TAG, "browsing " + type);
        }

        @Override
        public void onDiscoveryStopped(String type) {
            L.i(TAG, "stopped browsing " + type);
        }

        @Override
        public void onStopDiscoveryFailed(String type, int errorCode) {
            L.w(TAG, "stop browsing " + type + " failed: " + errorCode);
        }

        @Override
        public void onServiceLost(NsdServiceInfo serviceInfo) {
            // Lost instances are logged only; the DnssdListener is not told.
            L.i(TAG, "lost " + serviceInfo.getServiceName());
        }
    }
}
