package com.calverex.sdk.sigmesh.bean;

import android.os.ParcelUuid;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The service data of a BLE advertisement, read from its raw bytes (a run of length, type, data structures).
 */
public final class ScanRecord {
    private static final int SERVICE_DATA_16_BIT = 0x16;
    private static final int SERVICE_DATA_32_BIT = 0x20;
    private static final int SERVICE_DATA_128_BIT = 0x21;

    private final Map<ParcelUuid, byte[]> serviceData;

    private ScanRecord(Map<ParcelUuid, byte[]> serviceData) {
        this.serviceData = serviceData;
    }

    /** Returns null for missing or malformed advertising data. */
    public static ScanRecord parseFromBytes(byte[] raw) {
        if (raw == null) {
            return null;
        }
        Map<ParcelUuid, byte[]> serviceData = new HashMap<>();
        int index = 0;
        while (index < raw.length) {
            int length = raw[index] & 0xFF;
            if (length == 0) {
                break;
            }
            if (index + length >= raw.length) {
                return null;
            }
            int type = raw[index + 1] & 0xFF;
            int uuidLength = type == SERVICE_DATA_16_BIT ? 2 : type == SERVICE_DATA_32_BIT ? 4 : type == SERVICE_DATA_128_BIT ? 16 : 0;
            if (uuidLength > 0 && length - 1 >= uuidLength) {
                int start = index + 2;
                byte[] data = new byte[length - 1 - uuidLength];
                System.arraycopy(raw, start + uuidLength, data, 0, data.length);
                serviceData.put(uuid(raw, start, uuidLength), data);
            }
            index += length + 1;
        }
        return new ScanRecord(serviceData);
    }

    /** A UUID stored little-endian; 16- and 32-bit ones sit on the Bluetooth base UUID. */
    private static ParcelUuid uuid(byte[] raw, int start, int length) {
        StringBuilder hex = new StringBuilder();
        for (int i = start + length - 1; i >= start; i--) {
            hex.append(String.format(Locale.US, "%02X", raw[i]));
        }
        String text = length == 16 ? hex.toString() : String.format(Locale.US, "%8s", hex).replace(' ', '0') + "00001000800000805F9B34FB";
        return ParcelUuid.fromString(text.substring(0, 8) + '-' + text.substring(8, 12) + '-' + text.substring(12, 16)
                + '-' + text.substring(16, 20) + '-' + text.substring(20));
    }

    public byte[] getServiceData(ParcelUuid uuid) {
        return serviceData.get(uuid);
    }

    public Map<ParcelUuid, byte[]> getServiceData() {
        return Collections.unmodifiableMap(serviceData);
    }
}
