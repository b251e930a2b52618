/*
 * Connects Matter devices marked as high quality one after another, then hands over to the
 * low-quality pass. A device enters the set through addDevice only if it is already in the
 * operational device map. startConnection begins a single chain of attempts. Each connector
 * callback removes the device it just tried and recurses with a fresh iterator, so the next
 * attempt always takes the first device still in the set. When the set is empty, the chain ends
 * and LowQualityDeviceConnectionManager.startConnection runs.
 */
package com.calverex.sdk.matterlib;

import com.calverex.sdk.matter.presenter.ThingMatterDeviceConnectManager;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.sdk.api.IMatterConnectedCallback;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class HighQualityDeviceConnectionManager {

    public static final String logTag = "onlineManager  HighQualityDeviceConnectionManager";
    private final static HighQualityDeviceConnectionManager instance = new HighQualityDeviceConnectionManager();
    /**
     * True while a chain is running; only connectNextDevice clears it, when no device is left, so
     * startConnection calls made during a chain return at once.
     */
    private boolean connecting = false;

    private HighQualityDeviceConnectionManager() {
    }

    public static HighQualityDeviceConnectionManager getInstance() {
        return instance;
    }

    private final Set<String> highQualityDeviceSet = new CopyOnWriteArraySet<>();

    public void addDevice(String deviceId) {
        // 已经在集合中，无需重复
        if (highQualityDeviceSet.contains(deviceId)) {
            return;
        }
        // 验证设备是否在operationalDeviceMap
        if (ThingMatterDeviceConnectManager.INSTANCE.getOperationalDeviceMap().containsKey(deviceId)) {
            highQualityDeviceSet.add(deviceId);
            // If a chain is already running, this call does nothing, and the new device is picked
            // up when a later callback takes a fresh iterator.
            startConnection();
        } else {
            L.w(logTag, "The device not in operationalDeviceMap");
        }
    }

    public void startConnection() {
        L.i(logTag, "start high quality device connection");
        if (highQualityDeviceSet.isEmpty()) {
            L.i(logTag, "highQualityDeviceSet is empty");
            return;
        }
        if (connecting) {
            return;
        }
        connecting = true;
        connectNextDevice(highQualityDeviceSet.iterator());
    }

    public boolean hasDevices() {
        return !highQualityDeviceSet.isEmpty();
    }

    /**
     * Clearing does not cancel an attempt in progress; its callback then finds an empty set and
     * ends the chain, which still starts the low-quality pass.
     */
    public void stopConnection() {
        L.i(logTag, "stop high quality device connection");
        highQualityDeviceSet.clear();
    }

    private void connectNextDevice(Iterator<String> deviceIterator) {
        // Reached when the set is empty: the chain ends, and the low-quality pass starts right
        // after the last high-quality device finishes.
        if (!deviceIterator.hasNext()) {
            connecting = false;
            L.i(logTag, "connect all device, start low quality device connection");
            LowQualityDeviceConnectionManager.getInstance().startConnection();
            return;
        }

        String devId = deviceIterator.next();
        // Only one device is attempted at a time; the next one is started from inside this
        // callback.
        MatterDeviceConnector.getInstance().connect(devId, new IMatterConnectedCallback() {
            @Override
            public void onConnectionFailure(String nodeId, String msg) {
                L.w(logTag, "onConnectionFailure: " + nodeId + ", " + msg);
                highQualityDeviceSet.remove(devId);
                // Failures whose message names an invalid CASE parameter or no shared trusted root
                // are dropped, while any other failure is queued for the low-quality pass.
                if (!msg.contains("Invalid CASE parameter") && !msg.contains("No shared trusted root")) {
                    LowQualityDeviceConnectionManager.getInstance().addDevice(devId);
                }

                // 连接下一个设备
                connectNextDevice(highQualityDeviceSet.iterator());
            }

            @Override
            public void onDeviceConnected(String deviceId) {
                highQualityDeviceSet.remove(devId);

                // 连接下一个设备
                connectNextDevice(highQualityDeviceSet.iterator());
            }
        });
    }
}
