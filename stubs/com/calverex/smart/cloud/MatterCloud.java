package com.calverex.smart.cloud;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the cloud's Matter services: activation tokens and device activation (with a token, through one of the
 * home's Thread gateways, or as a third-party device), the home's gateways with their Matter node ids and Thread
 * datasets, the device records the app syncs, and the upload of pairing logs. A device that activates gets a new
 * device id. Callbacks come on the main thread, as the cloud client delivers its results.
 */
public final class MatterCloud {
    public interface Callback<T> {
        void onSuccess(T result);

        void onError(String code, String message);
    }

    private static final Map<String, Long> TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, Long> GATEWAY_NODES = new ConcurrentHashMap<>();
    private static final Map<String, String> DATASETS = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, Object>> DEVICES = new ConcurrentHashMap<>();
    private static final AtomicInteger IDS = new AtomicInteger();
    /** The pairing logs uploaded, oldest first. */
    public static final List<String> PAIR_LOGS = new CopyOnWriteArrayList<>();

    private MatterCloud() {
    }

    /** A new one-time activation token for the home (the pairing UI asks for one before it starts). */
    public static String createToken(long homeId) {
        String token = "tk" + homeId + "x" + IDS.incrementAndGet();
        TOKENS.put(token, homeId);
        return token;
    }

    /** A Thread gateway of the home, known to the cloud with its Matter node id and its network's dataset. */
    public static String addGateway(long homeId, long nodeId, String dataset) {
        String gwId = newDevice(homeId, nodeId);
        GATEWAY_NODES.put(gwId, nodeId);
        DATASETS.put(gwId, dataset);
        return gwId;
    }

    public static void activateWithToken(String token, Callback<String> callback) {
        Long homeId = token == null ? null : TOKENS.remove(token);
        if (homeId == null) {
            answer(callback, null, "TOKEN_INVALID", "The activation token is unknown or used");
        } else {
            answer(callback, newDevice(homeId, 0), null, null);
        }
    }

    public static void activateThroughGateway(String gwId, long nodeId, String uuid, Callback<String> callback) {
        Map<String, Object> gateway = gwId == null ? null : DEVICES.get(gwId);
        if (gateway == null || !GATEWAY_NODES.containsKey(gwId)) {
            answer(callback, null, "GATEWAY_NOT_FOUND", "No gateway " + gwId);
        } else {
            answer(callback, newDevice((Long) gateway.get("homeId"), nodeId), null, null);
        }
    }

    public static void activateThirdParty(long homeId, long nodeId, Callback<String> callback) {
        if (homeId <= 0) {
            answer(callback, null, "HOME_INVALID", "No home " + homeId);
        } else {
            answer(callback, newDevice(homeId, nodeId), null, null);
        }
    }

    /** Node ids of those of the given gateways that the cloud knows. */
    public static void fetchGatewayNodes(Set<String> gwIds, Callback<Map<String, Long>> callback) {
        Map<String, Long> nodes = new LinkedHashMap<>();
        for (String gwId : gwIds) {
            if (GATEWAY_NODES.containsKey(gwId)) {
                nodes.put(gwId, GATEWAY_NODES.get(gwId));
            }
        }
        answer(callback, nodes, null, null);
    }

    /** The Thread datasets of all gateways, by gateway id. */
    public static Map<String, String> threadDatasets() {
        return new LinkedHashMap<>(DATASETS);
    }

    public static void saveDevice(String devId, long nodeId) {
        Map<String, Object> record = DEVICES.get(devId);
        if (record != null) {
            record.put("nodeId", nodeId);
        }
    }

    /** The cloud has the device's gateways written into its access control list. */
    public static void syncAccessControl(String devId, Callback<Boolean> callback) {
        boolean known = DEVICES.containsKey(devId);
        answer(callback, known, known ? null : "DEVICE_NOT_FOUND", "No device " + devId);
    }

    public static void uploadPairLog(String log) {
        PAIR_LOGS.add(log);
    }

    private static String newDevice(long homeId, long nodeId) {
        String devId = "mt" + homeId + "d" + IDS.incrementAndGet();
        Map<String, Object> record = new ConcurrentHashMap<>();
        record.put("homeId", homeId);
        record.put("nodeId", nodeId);
        DEVICES.put(devId, record);
        return devId;
    }

    private static <T> void answer(final Callback<T> callback, final T result, final String code, final String message) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (code == null) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(code, message);
                }
            }
        });
    }
}
