// Stand-in for the firmware-OTA cloud (no server is reachable here). It knows the devices bound to it and serves
// the firmware files it is given; the upgrade info it answers compares each served firmware with the version the
// device runs, and the download address is the served file's own URL.
package com.tuya.smart.ota.cloud;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FirmwareServer {
    private static final FirmwareServer INSTANCE = new FirmwareServer();

    private final Map<String, OtaDevice> devices = new ConcurrentHashMap<>();
    private final Map<String, Map<Integer, Firmware>> firmware = new ConcurrentHashMap<>();

    public static FirmwareServer getInstance() {
        return INSTANCE;
    }

    public void bind(String devId, OtaDevice device) {
        devices.put(devId, device);
    }

    public void serve(String devId, int type, String version, File file) {
        firmware.computeIfAbsent(devId, id -> new ConcurrentHashMap<>()).put(type, new Firmware(version, file));
    }

    /** One entry per firmware type served for the device: upgradeStatus 1 when it is newer than what the device runs. */
    public List<Map<String, Object>> checkUpgrade(String devId) throws OtaException {
        OtaDevice device = devices.get(devId);
        if (device == null) {
            throw new OtaException("DEVICE_NOT_BOUND", "no device " + devId);
        }
        List<Map<String, Object>> infos = new ArrayList<>();
        for (Map.Entry<Integer, Firmware> served : firmware.getOrDefault(devId, Map.of()).entrySet()) {
            String current = device.getVersion(served.getKey());
            Firmware fw = served.getValue();
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("type", served.getKey());
            info.put("currentVersion", current);
            info.put("version", fw.version);
            info.put("upgradeStatus", current == null || OtaDevice.compareVersions(fw.version, current) > 0 ? 1 : 0);
            info.put("url", fw.file.toURI().toString());
            info.put("fileSize", fw.file.length());
            infos.add(info);
        }
        return infos;
    }

    public String firmwareUrl(String devId, int type, String version) throws OtaException {
        Firmware fw = firmware.getOrDefault(devId, Map.of()).get(type);
        if (fw == null || !fw.version.equals(version)) {
            throw new OtaException("FIRMWARE_NOT_FOUND", "no firmware " + type + "/" + version + " for " + devId);
        }
        return fw.file.toURI().toString();
    }

    private static final class Firmware {
        final String version;
        final File file;

        Firmware(String version, File file) {
            this.version = version;
            this.file = file;
        }
    }
}
