/*
 * A mutable holder of setup data. It starts empty, with no capabilities, discriminator 0 and ids
 * 0, until a caller fills it.
 */
package com.calverex.sdk.matter.activator;

import com.calverex.smart.sdk.enums.DiscoveryCapability;

import java.util.EnumSet;
import java.util.Set;

/**
 * A Matter device's onboarding payload: how it can be found and the discriminator it advertises.
 */
public class SetupPayload {
    /**
     * An EnumSet, so membership checks are cheap; it is empty until filled.
     */
    public Set<DiscoveryCapability> discoveryCapabilities = EnumSet.noneOf(DiscoveryCapability.class);
    /**
     * Never null by default; read value together with shortDiscriminator to know how many bits
     * count.
     */
    public Discriminator discriminator = new Discriminator();
    public int vendorId;
    public int productId;
    public long setupPinCode;

    /**
     * The 12-bit discriminator, or only its upper 4 bits when shortDiscriminator is set (manual pairing codes).
     */
    public static class Discriminator {
        public int value;
        public boolean shortDiscriminator;
    }
}
