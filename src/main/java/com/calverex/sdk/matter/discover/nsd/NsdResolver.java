/*
 * A singleton bridge from a resolve request to NsdManager. resolve packs the request's name, type,
 * handles and listener into a ResolveTaskBean, then asks NsdManager to resolve a service info
 * built from the name and type. On success it passes the host name, address, port and TXT
 * attributes back together with both handles unchanged. On failure it passes the platform error
 * code as text.
 */
package com.calverex.sdk.matter.discover.nsd;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.calverex.sdk.matterlib.DnssdListener;
import com.calverex.sdk.matterlib.ResolveTaskBean;
import com.calverex.smart.android.base.ThingSmartSdk;
import com.calverex.smart.android.common.utils.L;

import java.net.InetAddress;

/**
 * Resolves a DNS-SD service instance through Android's NsdManager and reports its address, port and TXT record.
 */
public final class NsdResolver {
    private static final String TAG = "thing_matter NsdResolver";
    private static final NsdResolver INSTANCE = new NsdResolver();

    private NsdResolver() {
    }

    public static NsdResolver getInstance() {
        return INSTANCE;
    }

    public void resolve(String serviceName, String serviceType, long callbackHandle, long contextHandle, DnssdListener listener) {
        // The two handles are opaque longs, kept here only to be handed back with the answer.
        final ResolveTaskBean task = new ResolveTaskBean(serviceName, serviceType, callbackHandle, contextHandle, listener);
        NsdServiceInfo serviceInfo = new NsdServiceInfo();
        serviceInfo.setServiceName(serviceName);
        serviceInfo.setServiceType(serviceType);
        // A new ResolveListener is made per call, because NsdManager rejects a listener that is
        // still in use.
        NsdManager nsdManager = (NsdManager) ThingSmartSdk.getApplication().getSystemService(Context.NSD_SERVICE);
        nsdManager.resolveService(serviceInfo, new NsdManager.ResolveListener() {
            @Override
            public void onResolveFailed(NsdServiceInfo info, int errorCode) {
                L.w(TAG, "resolve failed " + errorCode + " " + task);
                // Only the error code and the service type are reported; the whole task is just
                // logged.
                listener.onResolveFailed(String.valueOf(errorCode), task.serviceType);
            }

            @Override
            public void onServiceResolved(NsdServiceInfo info) {
                // The host can be null, in which case both name and address go out as null while
                // port and attributes are still passed.
                InetAddress host = info.getHost();
                // getHostName may do a reverse lookup when the address carries no name.
                task.callback.handleServiceResolve(task.serviceName, task.serviceType,
                        host == null ? null : host.getHostName(), host == null ? null : host.getHostAddress(),
                        info.getPort(), info.getAttributes(), task.callbackHandle, task.contextHandle);
            }
        });
    }
}
