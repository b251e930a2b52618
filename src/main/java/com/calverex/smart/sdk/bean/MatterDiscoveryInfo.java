/*
 * Holds a discovered device's address, port, discriminator, commissioning mode, rotating
 * identifiers and UUID info in public fields, all filled from its mDNS record.
 */
package com.calverex.smart.sdk.bean;

/**
 * A commissionable Matter device as its mDNS record (_matterc._udp) describes it.
 */
public class MatterDiscoveryInfo {
    /** Commissioning mode (TXT key CM) that means the enhanced commissioning method. */
    public static final int ENHANCED_COMMISSIONING_MODE = 2;

    public String ipAddress;
    public int port;
    public int discriminator;
    public int commissioningMode;
    public String rotatingDeviceIdentifier;
    public String thingRotatingDeviceIdentifier;
    public UuidInfo uuidInfo;
    public EstablishResult establishResult;

    public boolean isEnhanceCommissioningMethod() {
        // True only for a mode of exactly 2. A record without that key leaves the mode at 0, which
        // gives false.
        return commissioningMode == ENHANCED_COMMISSIONING_MODE;
    }

    @Override
    public String toString() {
        // Leaves out establishResult.
        return "MatterDiscoveryInfo{ipAddress='" + ipAddress + "', port=" + port + ", discriminator=" + discriminator
                + ", commissioningMode=" + commissioningMode + ", rotatingDeviceIdentifier='" + rotatingDeviceIdentifier
                + "', thingRotatingDeviceIdentifier='" + thingRotatingDeviceIdentifier + "', uuidInfo=" + uuidInfo + '}';
    }
}
