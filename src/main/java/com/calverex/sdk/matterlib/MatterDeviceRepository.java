/*
 * A single ConcurrentHashMap from device id to bean. Reads are public, while put is
 * package-private, so only code in this package fills the cache.
 */
package com.calverex.sdk.matterlib;

import com.calverex.smart.sdk.bean.ThingMatterDeviceBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's local cache of Matter devices (commissioned ones and the home's gateways), by device id.
 */
public final class MatterDeviceRepository {
    private static final MatterDeviceRepository INSTANCE = new MatterDeviceRepository();

    private final Map<String, ThingMatterDeviceBean> devices = new ConcurrentHashMap<>();

    private MatterDeviceRepository() {
    }

    public static MatterDeviceRepository getInstance() {
        return INSTANCE;
    }

    public ThingMatterDeviceBean getMatterDeviceBean(String devId) {
        // Guards the null id because ConcurrentHashMap.get throws NullPointerException on a null
        // key.
        return devId == null ? null : devices.get(devId);
    }

    void put(String devId, ThingMatterDeviceBean bean) {
        // Replaces any earlier bean for the id; ConcurrentHashMap rejects a null id or bean with
        // NullPointerException.
        devices.put(devId, bean);
    }
}
