// Stand-in for a Bluetooth LE device that takes firmware over the air (no device is reachable here). It has the
// firmware versions it is given, one per firmware type, answers while switched on, takes an image in packets and
// then runs the new version; it refuses a version that is not newer than the one it runs.
package com.tuya.smart.ota.cloud;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class OtaDevice {
    private static final Map<String, OtaDevice> IN_RANGE = new ConcurrentHashMap<>();

    private final String uuid;
    private final Map<Integer, String> versions = new ConcurrentHashMap<>();
    private int imageType;
    private String imageVersion;

    public OtaDevice(String uuid) {
        this.uuid = uuid;
    }

    public OtaDevice setVersion(int type, String version) {
        versions.put(type, version);
        return this;
    }

    public String getVersion(int type) {
        return versions.get(type);
    }

    public void switchOn() {
        IN_RANGE.put(uuid, this);
    }

    public static OtaDevice connect(String uuid) throws OtaException {
        OtaDevice device = uuid == null ? null : IN_RANGE.get(uuid);
        if (device == null) {
            throw new OtaException("DEVICE_NOT_IN_RANGE", "no device " + uuid + " in range");
        }
        return device;
    }

    public void startOta(int type, String version) throws OtaException {
        String current = versions.get(type);
        if (current != null && compareVersions(version, current) <= 0) {
            throw new OtaException("VERSION_NOT_NEWER", "runs " + current + ", refuses " + version);
        }
        imageType = type;
        imageVersion = version;
    }

    /** Takes a packet of the image (the stand-in runs no image, so it keeps none). */
    public void write(byte[] packet, int offset, int length) {
    }

    public void finishOta() {
        versions.put(imageType, imageVersion);
    }

    /** Compares dotted versions number by number ("1.10" is newer than "1.9"). */
    public static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }
}
