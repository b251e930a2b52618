/*
 * A singleton registry of node ids and online state. Both collections are concurrent, and
 * listeners are notified only through setOnline.
 */
package com.calverex.sdk.matter.presenter;

import com.calverex.smart.sdk.api.MatterOnlineListener;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The commissioned (operational) Matter devices, by device id with their node ids, and which of them are online;
 * listeners hear when one goes online or offline.
 */
public enum ThingMatterDeviceConnectManager {
    INSTANCE;

    private final Map<String, Long> operationalDeviceMap = new ConcurrentHashMap<>();
    private final Set<String> onlineDevices = ConcurrentHashMap.newKeySet();
    private final List<MatterOnlineListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Returns the live map itself, not a copy, so changes made through it are seen by everyone.
     */
    public Map<String, Long> getOperationalDeviceMap() {
        return operationalDeviceMap;
    }

    public boolean isOnline(String devId) {
        // A device never set online counts as offline.
        return onlineDevices.contains(devId);
    }

    public void registerMatterOnlineListener(MatterOnlineListener listener) {
        listeners.add(listener);
    }

    public void unregisterMatterOnlineListener(MatterOnlineListener listener) {
        listeners.remove(listener);
    }

    public void setOnline(String devId, boolean online) {
        // add and remove report whether the set changed, so repeating a state notifies nobody; for
        // example, setOnline(id, true) twice notifies once.
        boolean changed = online ? onlineDevices.add(devId) : onlineDevices.remove(devId);
        if (changed) {
            // CopyOnWriteArrayList iterates a snapshot, so a listener may unregister itself during
            // onChange.
            for (MatterOnlineListener listener : listeners) {
                listener.onChange(devId, online);
            }
        }
    }
}
