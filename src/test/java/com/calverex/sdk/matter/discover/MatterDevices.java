/*
 * Provides the fakes that the discovery tests run against. NSD records are answered by hand
 * through the listeners that the shadow has registered. BLE advertisements are fed to the shadow
 * scanner, and GATT connects succeed unless a test replaces the interceptor. Tests can also wait
 * for the SDK executor and move the main looper's clock so that timeouts fire. A test calls setUp
 * first, then advertise, then starts the program's search, and only then announce, because
 * announce reaches only the listeners registered at that moment.
 */
package com.calverex.sdk.matter.discover;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Looper;

import com.calverex.smart.android.common.task.ThingExecutor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowNsdManager;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Plays Matter devices and the network to the program through Robolectric's NsdManager and Bluetooth shadows.
 */
final class MatterDevices {
    /**
     * This is the service type that advertise gives each node and under which browsingMatterc
     * looks up browses.
     */
    static final String MATTERC = "_matterc._udp.";

    private MatterDevices() {
    }

    /** Bluetooth on, and the app holds its Bluetooth permissions. */
    static BluetoothAdapter setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is enabled on every call, so a test that wants it off must switch it off
        // after setUp.
        shadowOf(adapter).setEnabled(true);
        return adapter;
    }

    static NsdManager nsd() {
        return (NsdManager) RuntimeEnvironment.getApplication().getSystemService(Context.NSD_SERVICE);
    }

    static ShadowNsdManager shadowNsd() {
        return shadowOf(nsd());
    }

    static ShadowBluetoothLeScanner shadowScanner() {
        return shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
    }

    /** A commissionable node's _matterc record (TXT D, CM and, if given, RI), which announce() answers with. */
    static NsdServiceInfo advertise(String name, int discriminator, int commissioningMode, String rotatingId) throws Exception {
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(name);
        info.setServiceType(MATTERC);
        info.setPort(5540);
        info.setHost(InetAddress.getByAddress(name + ".local", new byte[]{127, 0, 0, 20}));
        info.setAttribute("D", String.valueOf(discriminator));
        info.setAttribute("CM", String.valueOf(commissioningMode));
        if (rotatingId != null) {
            info.setAttribute("RI", rotatingId);
        }
        return info;
    }

    static boolean browsingMatterc() {
        List<NsdManager.DiscoveryListener> browses = shadowNsd().getDiscoveryListeners(MATTERC);
        // Null and empty both count as not browsing.
        return browses != null && !browses.isEmpty();
    }

    /** The network answering: every browse of the node's type finds it, then every resolve of it gets its record. */
    static void announce(NsdServiceInfo node) {
        List<NsdManager.DiscoveryListener> browses = shadowNsd().getDiscoveryListeners(node.getServiceType());
        // A type that nobody browses gives no callbacks. Resolves are answered after the browses,
        // so a listener that asks for a resolve inside onServiceFound still gets its record within
        // this same call.
        for (NsdManager.DiscoveryListener browse : browses == null ? new ArrayList<NsdManager.DiscoveryListener>() : browses) {
            browse.onServiceFound(node);
        }
        List<NsdManager.ResolveListener> resolves = shadowNsd().getResolveListeners(node);
        for (NsdManager.ResolveListener resolve : resolves == null ? new ArrayList<NsdManager.ResolveListener>() : resolves) {
            resolve.onServiceResolved(node);
        }
    }

    /**
     * A BLE device advertising Matter service data (FFF6: opcode 0, 12-bit discriminator, vendor and product id) and,
     * when thingType is not negative, FD50 service data starting with it. It accepts GATT connections.
     */
    static BluetoothDevice advertiseBle(String address, int discriminator, int thingType) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // (byte) discriminator keeps the low 8 bits and the next byte keeps bits 8 to 11. So 3840
        // (0xF00) is written as 0x00 then 0x0F, and values above 4095 lose their top bits.
        byte[] matter = {2, 0x01, 0x06, 11, 0x16, (byte) 0xF6, (byte) 0xFF, 0x00, (byte) discriminator,
                (byte) ((discriminator >> 8) & 0x0F), (byte) 0xF1, (byte) 0xFF, 0x01, (byte) 0x80, 0x00};
        byte[] raw = matter;
        if (thingType >= 0) {
            // copyOf pads the array with five zero bytes, which the arraycopy then overwrites, so
            // the block is appended after the Matter data.
            raw = java.util.Arrays.copyOf(matter, matter.length + 5);
            System.arraycopy(new byte[]{4, 0x16, 0x50, (byte) 0xFD, (byte) thingType}, 0, raw, matter.length, 5);
        }
        // Each call adds one result at RSSI -50, which the shadow scanner then hands to scans
        // started later.
        shadowScanner().addScanResult(new ScanResult(device, ScanRecord.parseFromBytes(raw), -50, 0L));
        // This default interceptor reports a connection for every connectGatt on this device.
        shadowOf(device).setGattConnectionInterceptor(gatt -> shadowOf(gatt).notifyConnection(address));
        return device;
    }

    /** Waits until the SDK's executor has run what was queued before. */
    static void awaitSdkWork() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        ThingExecutor.getInstance().excutorCallerRunsPolicy(done::countDown);
        // The await result is ignored: after 5 seconds the helper returns anyway, and later
        // assertions fail instead.
        done.await(5, TimeUnit.SECONDS);
    }

    /** Lets time pass on the main looper, where scan and connect timeouts run. */
    static void idleFor(long seconds) {
        // Advancing the clock also runs every task that falls due within the span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
