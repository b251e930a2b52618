package com.calverex.sdk.matterlib;

import android.bluetooth.BluetoothGatt;

import chip.platform.BleManager;

import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * The SDK's BLE manager for the Matter controller. It numbers connections from 1, reusing no id: GATT connections
 * handed in, and connections held by the SDK's own BLE layer, which are known by the device's address.
 */
public class ThingBleManager implements BleManager {
    private final Map<Integer, String> addresses = new TreeMap<>();

    @Override
    public synchronized int addConnection(BluetoothGatt gatt) {
        return register(gatt == null ? null : gatt.getDevice().getAddress());
    }

    /** The id of the connection to this address, given one on first ask. */
    public synchronized int getConnectionId(String address) {
        for (Map.Entry<Integer, String> entry : addresses.entrySet()) {
            if (Objects.equals(entry.getValue(), address)) {
                return entry.getKey();
            }
        }
        return register(address);
    }

    private int register(String address) {
        int id = addresses.size() + 1;
        addresses.put(id, address);
        return id;
    }
}
