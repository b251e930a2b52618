/*
 * Discovers Matter and Thread border-router services over DNS-SD and hands the results to
 * registered listeners. start() begins browsing a service type through a shared NsdServiceBrowser.
 * Each batch of browsed names goes into pendingNsdServices and is resolved one at a time through
 * NsdResolver; every resolve result or failure pulls the next entry. A resolved "_matterc" service
 * is parsed into a MatterDiscoveryInfo and passed to every listener. A resolved "_meshcop" service
 * copies a gateway name into that gateway's device metadata. stop() empties the queue and drops
 * all listeners.
 */
package com.calverex.sdk.matter.discover;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.calverex.sdk.matter.api.IHostAddressListener;
import com.calverex.sdk.matter.business.ModuleBusiness;
import com.calverex.sdk.matter.discover.nsd.NsdResolver;
import com.calverex.sdk.matterlib.DnssdListener;
import com.calverex.sdk.matterlib.DiscoveryParser;
import com.calverex.sdk.matterlib.NsdServiceBrowser;
import com.calverex.smart.android.base.ThingSmartSdk;
import com.calverex.smart.android.common.utils.HexUtil;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.hardware.bean.HgwBean;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.MatterDiscoveryInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * class ,NSD helper
 */
@RequiresApi
public enum NsdManagerHelper implements DnssdListener {
    INSTANCE;
    private static final String TAG = "thing_matter NsdManagerHelper";
    public static final String SERVICE_TYPE_MESH = "_meshcop._udp.";
    public static final String SERVICE_TYPE_MATTER = "_matterc._udp.";

    /**
     * Copy-on-write, so handleSuccess can iterate on a callback thread while listeners are added
     * or removed, without a ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<IHostAddressListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean isStopResolve = false;
    private NsdServiceBrowser serviceBrowser;
    /**
     * FIFO of browsed services waiting to be resolved. It is filled by handleServiceBrowse and
     * drained one entry per resolveNextInQueue call.
     */
    private ConcurrentLinkedQueue<NsdServiceInfo> pendingNsdServices;


    /**
     * Runs once, when the enum constant is first used. It uses the application context, so the
     * browser it obtains is the process-wide one cached in NsdManagerInstance.
     */
    NsdManagerHelper() {
        serviceBrowser = NsdManagerInstance.INSTANCE.getNsdManagerServiceBrowser(ThingSmartSdk.getApplication());
        pendingNsdServices = new ConcurrentLinkedQueue<>();
    }

    /**
     * A null result, such as a TXT record the parser could not read, is dropped silently instead
     * of being sent to listeners.
     */
    private void handleSuccess(@Nullable MatterDiscoveryInfo info) {
        if (info == null) {
            return;
        }
        for (IHostAddressListener listener : listeners) {
            listener.hostAddress(info);
        }
    }

    @Nullable
    @RequiresApi
    private MatterDiscoveryInfo parseDnsServiceInfo(Map<String, byte[]> attributes) {

        String extAddress = "";
        String extPanId = "";
        if (attributes == null || attributes.isEmpty()) {
            return null;
        }
        for (Map.Entry<String, byte[]> entry : attributes.entrySet()) {
            String key = entry.getKey();
            byte[] bytes = entry.getValue();
            // A key with no value is skipped, so a missing "xa" or "xp" entry leaves its string at
            // its initial value.
            if (bytes == null) {
                continue;
            }
            if (TextUtils.equals(key, "xa")) {
                extAddress = HexUtil.bytesToHexString(bytes);
            } else if (TextUtils.equals(key, "xp")) {
                extPanId = HexUtil.bytesToHexString(bytes);
            }
        }

        List<DeviceBean> deviceBeanList = ModuleBusiness.INSTANCE.getDeviceBeanList();
        if (deviceBeanList == null || deviceBeanList.size() == 0) {
            L.w(TAG, "Current family not exit gateway");
            return null;
        }
        for (DeviceBean deviceBean : deviceBeanList) {
            L.i(TAG, "device info " + deviceBean.getDevId() + " is online: " + deviceBean.getIsLocalOnline());
            if (!deviceBean.isMatter()) {
                continue;
            }

            HgwBean bean = deviceBean.getHgwBean();
            // Bit 0 of proAbility must be set, and the device must be reachable on the LAN. For
            // example, proAbility 6 fails the test because 6 & 1 is 0.
            if (bean == null || (bean.proAbility & 1) <= 0 || !deviceBean.getIsLocalOnline()) {
                // The device or gateway is not LAN online
                continue;
            }
            String name = (String) deviceBean.getMeta().get(extPanId);
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            ModuleBusiness.INSTANCE.getDeviceRespBean(deviceBean.getDevId()).getMeta().put(extAddress, name);
            // Once any gateway matches, the remaining queued resolves are dropped. The loop does
            // not break, though, so every other matching gateway is still updated.
            if (!pendingNsdServices.isEmpty()) {
                pendingNsdServices.clear();
            }


        }
        return null;
    }


    /**
     * Starts at most one resolve per call. Further entries are started only when a result or
     * failure callback for this resolve calls back in here, which keeps resolves serialized
     * through the queue. If the queue is empty, the call does nothing.
     */
    private final void resolveNextInQueue() {
        NsdServiceInfo serviceInfo = pendingNsdServices.poll();
        if (serviceInfo != null) {
            L.i(TAG, "resolveNextInQueue " + serviceInfo.toString());
            NsdResolver.getInstance().resolve(serviceInfo.getServiceName(), serviceInfo.getServiceType(), 0, 0, this);
            return;
        }


    }

    private synchronized void resolveService(NsdServiceInfo nsdServiceInfo) {

        NsdManagerInstance.INSTANCE.getNsdManager(ThingSmartSdk.getApplication()).
                resolveService(nsdServiceInfo, new NsdManager.ResolveListener() {
                    @Override
                    public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                        L.i(TAG, "onResolveFailed....." + serviceInfo.getServiceName());
                        resolveNextInQueue();
                    }

                    @Override
                    public void onServiceResolved(NsdServiceInfo serviceInfo) {
                        L.i(TAG, "onServiceResolved....^_^ ^_^ ^_^ ^_^ " + serviceInfo.getServiceName());
                        resolveNextInQueue();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            String serviceType = serviceInfo.getServiceType();
                            if (serviceType.contains("_meshcop")) {
                                Map<String, byte[]> attributes = serviceInfo.getAttributes();
                                parseDnsServiceInfo(attributes);

                            }

                            if (serviceType.contains("_matterc")) {
                                MatterDiscoveryInfo matterDiscoveryInfo = DiscoveryParser.parseInfo(serviceInfo.getAttributes(), serviceInfo.getHost().getHostAddress(), serviceInfo.getPort());
                                NsdManagerHelper.this.handleSuccess(matterDiscoveryInfo);
                            }

                        }
                    }
                });

    }

    /**
     * Ignores null and duplicate registrations, so a listener added twice is notified only once
     * per result.
     */
    public void addListener(IHostAddressListener listener) {
        if (listener == null) {
            return;
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void handleServiceBrowse(String[] services, String serviceType, long callbackHandle, long contextHandle) {
        for (String serviceName : services) {
            try {
                NsdServiceInfo serviceInfo = new NsdServiceInfo();
                serviceInfo.setServiceName(serviceName);
                serviceInfo.setServiceType(serviceType);
                pendingNsdServices.add(serviceInfo);
            } catch (Throwable e) {
                e.printStackTrace();
                L.w(TAG, "Dnssd resolve failed, throw exception:", e);
            }

        }
        resolveNextInQueue();
    }


    @Override
    public void handleServiceResolve(String instanceName, String serviceType, String hostName, String address, int port, Map<String, byte[]> attributes, long callbackHandle, long contextHandle) {
        // The next queued resolve is started before this result is handled, so the queue keeps
        // draining whatever this service turns out to be.
        resolveNextInQueue();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (serviceType.contains("_meshcop")) {
                parseDnsServiceInfo(attributes);
            }
            // A Matter service resolution goes to the listeners. The host address and port come
            // from the resolver, not from the TXT attributes.
            if (serviceType.contains("_matterc")) {
                MatterDiscoveryInfo matterDiscoveryInfo = DiscoveryParser.parseInfo(attributes, address, port);
                NsdManagerHelper.this.handleSuccess(matterDiscoveryInfo);
            }
        }
    }

    @Override
    public void onResolveFailed(String errorCode, String serviceName) {
        L.i(TAG, "onResolveFailed" + errorCode + " serviceType:" + serviceName);
        // Only a failure whose name contains "_matterc" advances the queue. After any other
        // failure, the remaining entries wait for the next browse batch or resolve callback.
        if (serviceName.contains("_matterc")) {
            resolveNextInQueue();
        }
    }


    public void removeListener(IHostAddressListener listener) {
        listeners.remove(listener);
    }


    /**
     * Each supported type gets its own fixed pair of numeric arguments. An unrecognized type
     * string starts no browse but still resets isStopResolve.
     */
    public synchronized void start(String service) {
        L.i(TAG, " start browse");
        if (TextUtils.equals(service, SERVICE_TYPE_MESH)) {
            serviceBrowser.browse(service, 1000L, 2000L, this);
        } else if (TextUtils.equals(service, SERVICE_TYPE_MATTER)) {
            serviceBrowser.browse(service, 1001L, 2002L, this);
        }

        isStopResolve = false;
    }

    public void stop() {
        L.i(TAG, "stop browse");
        if (serviceBrowser != null) {
            // Passes 1001L, the first value used for the Matter type in start().
            serviceBrowser.stopBrowse(1001L, this);
        }

        if (!pendingNsdServices.isEmpty()) {
            pendingNsdServices.clear();
        }
        // Listeners are cleared as well, so callers must add them again after the next start().
        listeners.clear();
        isStopResolve = true;
    }
}
