/*
 * Takes the BLE scanner through a start, a first already-started failure that it retries, and a
 * second one that it reports to its listener and ends. It then checks that stopScan leaves no
 * active scan.
 */
package com.calverex.sdk.matter.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MatterBleScannerTest {

    @Test
    public void startsStopsAndRetriesOnceWhenAlreadyStarted() {
        MatterDevices.setUp();
        MatterDevices.advertiseBle("CC:00:00:00:00:01", 3840, -1);
        List<String> seen = new ArrayList<>();
        MatterBleScanner scanner = MatterBleScanner.INSTANCE;
        scanner.setScanCallback(new MatterBleScanner.ScanListener() {
            @Override
            public void onScanResult(boolean isConnectable, ScanRecord scanRecord, BluetoothDevice device) {
                seen.add(device.getAddress());
            }

            @Override
            public void onScanFailed(int errorCode) {
                seen.add("failed " + errorCode);
            }
        });
        ShadowBluetoothLeScanner le = shadowOf(scanner.getBluetoothAdapter().getBluetoothLeScanner());

        scanner.startScan();
        // The shadow scanner delivers the one advertised result as soon as the scan starts.
        assertEquals(List.of("CC:00:00:00:00:01"), seen);
        ScanCallback callback = le.getActiveScans().get(0).scanCallback();
        // The first ALREADY_STARTED failure is retried, so one scan is still active afterwards.
        callback.onScanFailed(ScanCallback.SCAN_FAILED_ALREADY_STARTED);
        assertEquals(1, le.getActiveScans().size());
        // A second failure is not retried. The listener gets the code, which is 1 for
        // SCAN_FAILED_ALREADY_STARTED, and no scan stays active.
        callback.onScanFailed(ScanCallback.SCAN_FAILED_ALREADY_STARTED);
        assertEquals("failed 1", seen.get(seen.size() - 1));
        assertTrue(le.getActiveScans().isEmpty());

        scanner.startScan();
        // stopScan removes the scan started just before it.
        scanner.stopScan();
        assertTrue(le.getActiveScans().isEmpty());
    }
}
