/*
 * Walks the advertisement's length-prefixed structures and keeps the payload of each 16-bit
 * service data structure, keyed by the full 128-bit UUID built on the Bluetooth base UUID. Lookups
 * go by that UUID, and the whole map is handed out read-only.
 */
package com.calverex.sdk.sigmesh.bean;

import android.os.ParcelUuid;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The service data under 16-bit UUIDs of a BLE advertisement, read from its raw bytes (a run of length, type, data structures).
 */
public final class ScanRecord {
    private static final int SERVICE_DATA_16_BIT = 0x16;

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
            // The length byte counts the type byte and the data but not itself, so a structure
            // spans length + 1 bytes. A zero length ends the data.
            int length = raw[index] & 0xFF;
            if (length == 0) {
                break;
            }
            // The structure's last byte sits at index + length. If that lies past the array, the
            // whole record is rejected rather than cut short.
            if (index + length >= raw.length) {
                return null;
            }
            if ((raw[index + 1] & 0xFF) == SERVICE_DATA_16_BIT && length >= 3) {
                byte[] data = new byte[length - 3];
                System.arraycopy(raw, index + 4, data, 0, data.length);
                // The UUID bytes come low byte first, so raw[index + 3] is printed first: bytes
                // 0xAB then 0xCD give 0000CDAB. A repeated UUID replaces the earlier payload.
                serviceData.put(ParcelUuid.fromString(String.format(Locale.US, "0000%02X%02X-0000-1000-8000-00805F9B34FB",
                        raw[index + 3], raw[index + 2])), data);
            }
            index += length + 1;
        }
        return new ScanRecord(serviceData);
    }

    /**
     * Returns the stored array itself, or null when no service data came under that UUID.
     */
    public byte[] getServiceData(ParcelUuid uuid) {
        return serviceData.get(uuid);
    }

    public Map<ParcelUuid, byte[]> getServiceData() {
        return Collections.unmodifiableMap(serviceData);
    }
}
