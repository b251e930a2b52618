/*
 * A stateless singleton that strips the rotation counter and returns the rest as hex.
 */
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
     * Returns null when the identifier holds nothing after its counter; throws NumberFormatException on text that is
     * not hex.
     */
    public UuidInfo parseUuidInfo(String rotatingId) {
        byte[] bytes = HexUtil.hexStringToBytes(rotatingId);
        // A counter alone, or anything shorter, yields null. For example, 6 hex digits give 3
        // bytes, which leaves a 1-byte identifier.
        if (bytes.length <= COUNTER_BYTES) {
            return null;
        }
        byte[] id = new byte[bytes.length - COUNTER_BYTES];
        System.arraycopy(bytes, COUNTER_BYTES, id, 0, id.length);
        UuidInfo info = new UuidInfo();
        // Re-encoded as hex, so the result is the input without its first 4 hex digits.
        info.uuid = HexUtil.bytesToHexString(id);
        return info;
    }
}
