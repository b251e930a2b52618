package com.calverex.smart.sdk.bean;

/**
 * What discovery found of a Matter device.
 */
public class DiscoveryResult {

    public enum DiscoveryType {
        BLE,
        MDNS
    }

    /**
     * A device reached over BLE: the id under which the controller's BLE manager holds its connection.
     */
    public static class BleDiscoveryResult {
        public int connectionId;
        public UuidInfo uuidInfo;

        public BleDiscoveryResult(int connectionId) {
            this.connectionId = connectionId;
        }

        @Override
        public String toString() {
            return "BleDiscoveryResult{connectionId=" + connectionId + ", uuidInfo=" + uuidInfo + '}';
        }
    }
}
