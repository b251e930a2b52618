/*
 * Multiplexes one platform BLE scan over many ScanRequests. addScanRequest records the request
 * with a main-thread timeout runnable, and it starts the scan only when none is running. Each
 * result is wrapped once and fanned out to every registered request. A request leaves through
 * drop, either by timeout or scan failure (finish, which reports onScanStop) or by
 * removeScanRequest (which reports onScanCancel). Because drop returns true only for the call that
 * actually removed the request, each request hears at most one end event, and the platform scan
 * stops when the last request leaves.
 */
package com.calverex.sdk.blescan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calverex.smart.android.common.utils.L;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs one Android BLE scan for all its requests: every advertisement goes to every request, each request stops after
 * its own duration, and the scan stops when no request is left.
 */
public final class ThingBleScanner implements IThingBleScanner {
    private static final String TAG = "thing_matter ThingBleScanner";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Maps each request to its pending timeout so that drop can cancel it. It is concurrent
     * because the scan callback iterates it while requests are added or removed.
     */
    private final Map<ScanRequest, Runnable> requests = new ConcurrentHashMap<>();
    /**
     * Non-null while a platform scan is running; add uses it so that only one scan is ever
     * started.
     */
    private BluetoothLeScanner scanner;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // One bean is built per result and the same object is passed to all requests.
            ScanLeBean bean = new ScanLeBean();
            bean.device = result.getDevice();
            // Raw advertising bytes, or null when the result carries no scan record.
            bean.scanRecord = result.getScanRecord() == null ? null : result.getScanRecord().getBytes();
            for (ScanRequest request : requests.keySet()) {
                request.response.onDeviceFounded(bean);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            L.w(TAG, "scan failed: " + errorCode);
            // Cleared before the requests are finished, so that drop does not call stopScan on a
            // scan that already failed and the next add starts a fresh one.
            scanner = null;
            // Every request is ended with onScanStop. Removing entries during this loop is allowed
            // by the concurrent map's weakly consistent iteration.
            for (ScanRequest request : requests.keySet()) {
                finish(request);
            }
        }
    };

    private ThingBleScanner(Context context) {
        this.context = context;
    }

    public static IThingBleScanner newInstance(Context context) {
        return new ThingBleScanner(context);
    }

    @Override
    public synchronized void addScanRequest(final ScanRequest request) {
        // Ends this request after its own duration; for example, 10 seconds posts finish 10000 ms
        // later.
        Runnable timeout = new Runnable() {
            @Override
            public void run() {
                finish(request);
            }
        };
        requests.put(request, timeout);
        handler.postDelayed(timeout, request.durationSeconds * 1000L);
        // Sent before it is known whether the scan can start; if it cannot, finish follows with
        // onScanStop.
        request.response.onScanStart();
        // A scan already runs for earlier requests, so this one simply joins it.
        if (scanner != null) {
            return;
        }
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        // A missing manager, a missing adapter or Bluetooth switched off all give null and lead to
        // the failure path below.
        scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            L.w(TAG, "Bluetooth LE scan not available");
            // Ends the request at once: its timeout is cancelled and the client gets onScanStop.
            finish(request);
            return;
        }
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        // No filters are set, so every advertisement is delivered and the requests pick out what
        // they want.
        scanner.startScan(null, settings, scanCallback);
    }

    @Override
    public void removeScanRequest(ScanRequest request) {
        // Null or already-ended requests are ignored and get no second callback.
        if (request != null && drop(request)) {
            request.response.onScanCancel();
        }
    }

    private void finish(ScanRequest request) {
        if (drop(request)) {
            request.response.onScanStop();
        }
    }

    /**
     * Synchronized so that the removal, the timeout cancel and the scan stop happen as one step
     * against a concurrent add. Returns whether this call removed the request.
     */
    private synchronized boolean drop(ScanRequest request) {
        Runnable timeout = requests.remove(request);
        if (timeout == null) {
            return false;
        }
        handler.removeCallbacks(timeout);
        // With the last request gone, the platform scan is stopped and scanner cleared so the next
        // add starts a new one.
        if (requests.isEmpty() && scanner != null) {
            scanner.stopScan(scanCallback);
            scanner = null;
        }
        return true;
    }
}
