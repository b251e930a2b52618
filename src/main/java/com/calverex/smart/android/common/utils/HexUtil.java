/*
 * Converts between byte arrays and hex text, with two characters per byte.
 */
package com.calverex.smart.android.common.utils;

/**
 * Hex text of byte arrays.
 */
public final class HexUtil {
    private HexUtil() {
    }

    public static String bytesToHexString(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The & 0xF strips sign extension, so (byte) 0xF3 gives "f3". Character.forDigit gives
            // lowercase letters.
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }

    public static byte[] hexStringToBytes(String hex) {
        // An odd-length string drops its last character. Non-hex pairs throw a
        // NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
