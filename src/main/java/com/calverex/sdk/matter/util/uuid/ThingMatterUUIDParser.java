package com.calverex.sdk.matter.util.uuid;

import com.calverex.smart.android.common.utils.HexUtil;
import com.calverex.smart.sdk.bean.UuidInfo;

/**
 * Reads a device identity from a Matter rotating identifier: hex text of a 2-byte rotation counter followed by the
 * identifier itself.
 */
public enum ThingMatterUUIDParser {
    INSTANCE;

    private static final int COUNTER_BYTES = 2;

    /**
     * Returns null when the identifier holds nothing after its counter; throws IllegalArgumentException on text that
     * is not hex.
     */
    public UuidInfo parseUuidInfo(String rotatingId) {
        if (rotatingId.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length: " + rotatingId);
        }
        byte[] bytes = new byte[rotatingId.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(rotatingId.charAt(2 * i), 16);
            int low = Character.digit(rotatingId.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not hex: " + rotatingId);
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        if (bytes.length <= COUNTER_BYTES) {
            return null;
        }
        byte[] id = new byte[bytes.length - COUNTER_BYTES];
        System.arraycopy(bytes, COUNTER_BYTES, id, 0, id.length);
        UuidInfo info = new UuidInfo();
        info.uuid = HexUtil.bytesToHexString(id);
        return info;
    }
}
