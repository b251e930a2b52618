/*
 * startConnection begins a chain that connects one device at a time: each callback removes its
 * device and calls connectNextDevice, which takes the next id, or clears connecting when none is
 * left. The connecting flag keeps a second chain from starting while one runs.
 */
package com.calverex.sdk.matterlib;

import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.sdk.api.IMatterConnectedCallback;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The low-priority twin of HighQualityDeviceConnectionManager: devices whose connection failed there wait here and are
 * connected one at a time once that queue is drained. A device that fails again leaves the queue.
 */
public final class LowQualityDeviceConnectionManager {
    private static final String TAG = "onlineManager  LowQualityDeviceConnectionManager";
    private static final LowQualityDeviceConnectionManager INSTANCE = new LowQualityDeviceConnectionManager();

    /**
     * Keeps insertion order and ignores duplicate ids; iteration works on a snapshot, so an id
     * added while a chain runs is picked up by a later connectNextDevice.
     */
    private final Set<String> lowQualityDeviceSet = new CopyOnWriteArraySet<>();
    private boolean connecting;

    private LowQualityDeviceConnectionManager() {
    }

    public static LowQualityDeviceConnectionManager getInstance() {
        return INSTANCE;
    }

    public void addDevice(String devId) {
        lowQualityDeviceSet.add(devId);
    }

    public synchronized void startConnection() {
        // A start during a running chain returns early; devices added in the meantime are still
        // reached by that chain.
        if (connecting || lowQualityDeviceSet.isEmpty()) {
            return;
        }
        connecting = true;
        connectNextDevice();
    }

    private synchronized void connectNextDevice() {
        Iterator<String> devices = lowQualityDeviceSet.iterator();
        if (!devices.hasNext()) {
            connecting = false;
            return;
        }
        // Always the oldest id still in the set.
        final String devId = devices.next();
        MatterDeviceConnector.getInstance().connect(devId, new IMatterConnectedCallback() {
            @Override
            public void onConnectionFailure(String nodeId, String msg) {
                L.w(TAG, "onConnectionFailure: " + devId + ", " + msg);
                // Removed on failure as on success, so each add gives a device one attempt.
                lowQualityDeviceSet.remove(devId);
                // MatterDeviceConnector answers synchronously for an unknown device, so this call
                // can recurse on the same thread; the reentrant lock allows it.
                connectNextDevice();
            }

            @Override
            public void onDeviceConnected(String deviceId) {
                lowQualityDeviceSet.remove(devId);
                connectNextDevice();
            }
        });
    }
}
