/*
 * Holds what discovery found of one Matter device: the way it was found, a BLE result and an mDNS
 * result, the product id, the access type and whether it is a Thing Matter device. All fields are
 * public and are set directly.
 */
package com.calverex.smart.sdk.bean;

/**
 * What discovery found of a Matter device.
 */
public class DiscoveryResult {
    public DiscoveryType discoveryType;
    public BleDiscoveryResult bleResult;
    public MatterDiscoveryInfo mdnsResult;
    public String thingProductId;
    /** 1: a third-party device, activated without the SDK's token. */
    public int accessType;
    public boolean isThingMatter;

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
        public EstablishResult establishResult;

        /**
         * Only the connection id is set here. uuidInfo and establishResult stay null until they
         * are assigned.
         */
        public BleDiscoveryResult(int connectionId) {
            this.connectionId = connectionId;
        }

        @Override
        public String toString() {
            // Leaves out establishResult.
            return "BleDiscoveryResult{connectionId=" + connectionId + ", uuidInfo=" + uuidInfo + '}';
        }
    }
}
