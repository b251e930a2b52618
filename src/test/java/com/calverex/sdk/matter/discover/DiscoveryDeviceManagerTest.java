/*
 * Checks how the device manager chooses its search paths from a setup payload's discovery
 * capabilities: mDNS browse, BLE scan, or both. It also checks how a hit or a failure on one path
 * ends the other. Each test registers a listener in setUp and unregisters it in tearDown, which
 * also stops any search still running. Records and advertisements come from MatterDevices, and a
 * test announces its record only after the search has started.
 */
package com.calverex.sdk.matter.discover;

import static com.calverex.sdk.matter.discover.MatterDevices.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.nsd.NsdServiceInfo;

import com.calverex.sdk.blescan.ScanLeBean;
import com.calverex.sdk.matter.activator.SetupPayload;
import com.calverex.sdk.matter.discover.bean.DiscoveryBean;
import com.calverex.sdk.matterlib.DeviceSearchListener;
import com.calverex.smart.sdk.bean.DiscoveryResult;
import com.calverex.smart.sdk.bean.MatterDiscoveryInfo;
import com.calverex.smart.sdk.enums.DiscoveryCapability;
import com.calverex.smart.sdk.enums.MatterDeviceTypeEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryDeviceManagerTest {
    /**
     * These are thread-safe lists because searches start on the SDK executor (see awaitSdkWork),
     * and callbacks may come from that thread.
     */
    private final List<DiscoveryBean> found = new CopyOnWriteArrayList<>();
    private final List<String> errors = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        MatterDevices.setUp();
        DiscoveryDeviceManager.INSTANCE.registerSearchListener(new DeviceSearchListener() {
            @Override
            public void onDeviceDiscovered(DiscoveryBean bean) {
                found.add(bean);
            }

            @Override
            public void onError(String code, String msg) {
                // Only the code is kept, so the assertions compare codes alone.
                errors.add(code);
            }
        });
    }

    @After
    public void tearDown() {
        DiscoveryDeviceManager.INSTANCE.unregisterSearchListener();
    }

    private static void search(int discriminator, boolean shortDiscriminator, DiscoveryCapability... capabilities)
            throws InterruptedException {
        SetupPayload payload = new SetupPayload();
        payload.discriminator.value = discriminator;
        payload.discriminator.shortDiscriminator = shortDiscriminator;
        payload.discoveryCapabilities.addAll(Arrays.asList(capabilities));
        DiscoveryDeviceManager.INSTANCE.searchDevice(30, payload);
        // Waiting for the executor makes sure the browse and the scan exist before the caller
        // announces records or checks the scanner.
        awaitSdkWork();
    }

    @Test
    public void onNetworkPayloadSearchesMdnsOnly() throws Exception {
        NsdServiceInfo node = advertise("node", 3840, 1, null);
        search(3840, false, DiscoveryCapability.ON_NETWORK);
        // With only ON_NETWORK, no BLE scan starts.
        assertTrue(shadowScanner().getActiveScans().isEmpty());

        announce(node);

        assertEquals(1, found.size());
        DiscoveryBean bean = found.get(0);
        assertEquals(DiscoveryResult.DiscoveryType.MDNS, bean.getDiscoveryType());
        assertEquals(MatterDeviceTypeEnum.UN_KNOW, bean.getDeviceType());
        MatterDiscoveryInfo info = (MatterDiscoveryInfo) bean.getParseObject();
        assertEquals("127.0.0.20", info.ipAddress);
        assertEquals(5540, info.port);
        assertFalse(browsingMatterc());
    }

    @Test
    public void blePayloadReportsTheScannedDeviceAndItsType() throws Exception {
        // The first device's discriminator 1000 misses 3840, so only the second device is
        // reported. Its FD50 data is what the isThingMatter and WIFI checks rely on.
        advertiseBle("AA:00:00:00:00:01", 1000, 0x01);
        advertiseBle("AA:00:00:00:00:02", 3840, 0x02);
        search(3840, false, DiscoveryCapability.BLE);

        assertFalse(browsingMatterc());
        assertEquals(1, found.size());
        DiscoveryBean bean = found.get(0);
        assertEquals(DiscoveryResult.DiscoveryType.BLE, bean.getDiscoveryType());
        assertTrue(bean.isThingMatter());
        assertEquals(MatterDeviceTypeEnum.WIFI, bean.getDeviceType());
        assertEquals("AA:00:00:00:00:02", ((ScanLeBean) bean.getParseObject()).device.getAddress());
        // A BLE hit also ends the scan.
        assertTrue(shadowScanner().getActiveScans().isEmpty());
    }

    @Test
    public void bleOnlySearchThatEndsWithoutMatchReports3003() throws Exception {
        search(3840, false, DiscoveryCapability.BLE);
        // With no device advertising, idling past the 30-second limit ends the scan with a single
        // 3003.
        idleFor(31);
        assertEquals(Arrays.asList("3003"), errors);
        assertTrue(found.isEmpty());
    }

    @Test
    public void bothPathsFailingReportsTheLastFailure() throws Exception {
        search(3840, false, DiscoveryCapability.ON_NETWORK);
        search(3840, false, DiscoveryCapability.BLE, DiscoveryCapability.ON_NETWORK); // its browse cannot start
        // The failed browse is not reported while the BLE scan still runs. Only the scan's later
        // timeout produces an error, so the last failure is the one reported.
        assertTrue(errors.isEmpty());
        idleFor(31);
        assertEquals(Arrays.asList("3003"), errors);
    }

    @Test
    public void bothPathsRunAndAnMdnsHitStopsTheScan() throws Exception {
        NsdServiceInfo node = advertise("node", 3840, 1, null);
        search(3840, false, DiscoveryCapability.BLE, DiscoveryCapability.ON_NETWORK);
        // Both paths run at once: one active scan runs alongside the browse.
        assertEquals(1, shadowScanner().getActiveScans().size());

        announce(node);

        assertEquals(DiscoveryResult.DiscoveryType.MDNS, found.get(0).getDiscoveryType());
        // The mDNS result arrives first and stops the scan that was still running.
        assertTrue(shadowScanner().getActiveScans().isEmpty());
    }

    @Test
    public void unregisterStopsBothSearches() throws Exception {
        NsdServiceInfo node = advertise("node", 3840, 1, null);
        search(3840, false, DiscoveryCapability.BLE, DiscoveryCapability.ON_NETWORK);

        DiscoveryDeviceManager.INSTANCE.unregisterSearchListener();

        assertFalse(browsingMatterc());
        assertTrue(shadowScanner().getActiveScans().isEmpty());
        // After unregistering, neither a matching record nor the scan timeout reaches anyone.
        announce(node);
        idleFor(31);
        assertTrue(found.isEmpty() && errors.isEmpty());
    }
}
