/*
 * parseInfo turns a TXT record's raw byte values into a MatterDiscoveryInfo with the host and
 * port. D is required, CM defaults to 0, and RI and TRI are copied as UTF-8 text or left null.
 * matchDiscriminator then compares a parsed discriminator with the one a setup payload expects.
 */
package com.calverex.sdk.matterlib;

import com.calverex.smart.sdk.bean.MatterDiscoveryInfo;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Reads Matter commissionable-node records and matches discriminators.
 */
public final class DiscoveryParser {
    /**
     * TXT keys, each looked up case-sensitively in the attribute map.
     */
    static final String KEY_DISCRIMINATOR = "D";
    static final String KEY_COMMISSIONING_MODE = "CM";
    static final String KEY_ROTATING_ID = "RI";
    /** The vendor's own rotating identifier, which marks its devices. */
    static final String KEY_THING_ROTATING_ID = "TRI";

    private DiscoveryParser() {
    }

    /**
     * A short discriminator is the upper 4 of the 12 bits; a full one must match all 12.
     */
    public static boolean matchDiscriminator(int deviceDiscriminator, int expected, boolean shortDiscriminator) {
        if (shortDiscriminator) {
            // Example: device 0xF00 (3840) shifts to 0xF, which matches an expected 15; device
            // 0xABC matches only 10.
            return ((deviceDiscriminator >> 8) & 0xF) == expected;
        }
        // Example: device 0xABC matches only an expected 2748.
        return deviceDiscriminator == expected;
    }

    /**
     * Returns null when the TXT record has no readable discriminator (D).
     */
    public static MatterDiscoveryInfo parseInfo(Map<String, byte[]> txtAttributes, String hostAddress, int port) {
        if (txtAttributes == null) {
            return null;
        }
        Integer discriminator = number(txtAttributes.get(KEY_DISCRIMINATOR));
        if (discriminator == null) {
            return null;
        }
        MatterDiscoveryInfo info = new MatterDiscoveryInfo();
        info.ipAddress = hostAddress;
        info.port = port;
        info.discriminator = discriminator;
        Integer mode = number(txtAttributes.get(KEY_COMMISSIONING_MODE));
        // A missing or unparsable CM reads as 0.
        info.commissioningMode = mode == null ? 0 : mode;
        info.rotatingDeviceIdentifier = text(txtAttributes.get(KEY_ROTATING_ID));
        info.thingRotatingDeviceIdentifier = text(txtAttributes.get(KEY_THING_ROTATING_ID));
        return info;
    }

    private static String text(byte[] value) {
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }

    private static Integer number(byte[] value) {
        try {
            // Values are UTF-8 decimal text; surrounding whitespace is trimmed and a leading sign
            // is accepted, while text such as "x" turns into null instead of throwing.
            return value == null ? null : Integer.valueOf(text(value).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
