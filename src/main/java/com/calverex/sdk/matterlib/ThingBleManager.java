/*
 * Two maps share one id counter: addConnection numbers GATT objects and getConnectionId numbers
 * addresses. getConnection checks the GATT map first and then asks BleConnectionManager for the
 * address's live GATT, and onCloseConnection closes whichever kind the id names. Every method
 * locks the manager, so the counter and both maps change together.
 */
package com.calverex.sdk.matterlib;

import android.bluetooth.BluetoothGatt;

import chip.platform.BleManager;

import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * The SDK's BLE manager for the Matter controller. It numbers connections from 1, reusing no id: GATT connections
 * handed in, and connections held by the SDK's own BLE layer, which are known by the device's address until closed.
 */
public class ThingBleManager implements BleManager {
    private final Map<Integer, String> addresses = new TreeMap<>();
    private final Map<Integer, BluetoothGatt> gatts = new TreeMap<>();
    /**
     * The shared counter keeps ids in the two maps from colliding; it only grows.
     */
    private int lastId;

    @Override
    public synchronized int addConnection(BluetoothGatt gatt) {
        // A null GATT still gets an id, but nothing is stored, so getConnection for that id
        // returns null.
        int id = ++lastId;
        if (gatt != null) {
            gatts.put(id, gatt);
        }
        return id;
    }

    @Override
    public synchronized BluetoothGatt getConnection(int connId) {
        BluetoothGatt gatt = gatts.get(connId);
        // An unknown id gives a null address, and getGatt returns null for it.
        return gatt != null ? gatt : BleConnectionManager.getInstance().getGatt(addresses.get(connId));
    }

    @Override
    public synchronized boolean onCloseConnection(int connId) {
        BluetoothGatt gatt = gatts.remove(connId);
        String address = addresses.remove(connId);
        if (gatt != null) {
            gatt.close();
        } else if (address != null) {
            BleConnectionManager.getInstance().disconnectBleDevice(address);
        }
        // true when the id named a connection of either kind.
        return gatt != null || address != null;
    }

    /** The id of the BLE layer's connection to this address, given one on first ask. */
    public synchronized int getConnectionId(String address) {
        // Linear search. Example: a first address gets 1, addConnection then gets 2, a new address
        // gets 3, and asking for the first address again returns 1.
        for (Map.Entry<Integer, String> entry : addresses.entrySet()) {
            if (Objects.equals(entry.getValue(), address)) {
                return entry.getKey();
            }
        }
        addresses.put(++lastId, address);
        return lastId;
    }
}
