/*
 * Drives the discovery service's mDNS browse and BLE connect paths against the fake network and
 * Bluetooth from MatterDevices, and checks what reaches the two listeners. Both listeners write
 * successes into the same results list. Failures go to errors: the NSD listener keeps only the
 * code, and the BLE listener keeps the code and the message. The service comes from getInstance,
 * and every test ends with cancelDiscover to stop any browse, scan or connection it left running.
 * BLE timeouts are reached by advancing the main looper past the 30 seconds each search is given.
 */
package com.calverex.sdk.matter.discover;

import static com.calverex.sdk.matter.discover.MatterDevices.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.net.nsd.NsdServiceInfo;

import com.calverex.sdk.matter.api.IMatterNsdDiscoverListener;
import com.calverex.sdk.matter.discover.ble.BleServiceConnectManager;
import com.calverex.sdk.matterlib.ChipControllerHolder;
import com.calverex.smart.HomeActivity;
import com.calverex.smart.android.hardware.bean.HgwBean;
import com.calverex.smart.home.HomeCloud;
import com.calverex.smart.sdk.api.IDiscoveryServiceListener;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.DiscoveryResult;
import com.calverex.smart.sdk.bean.MatterDiscoveryInfo;

import chip.platform.BleManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiscoverServiceImpTest {
    private final DiscoverServiceImp service = DiscoverServiceImp.getInstance();
    private final List<Object> results = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();

    private final IMatterNsdDiscoverListener nsdListener = new IMatterNsdDiscoverListener() {
        @Override
        public void matterDnsDiscover(MatterDiscoveryInfo info) {
            results.add(info);
        }

        @Override
        public void onError(String code, String errorMsg) {
            errors.add(code);
        }
    };

    private final IDiscoveryServiceListener bleListener = new IDiscoveryServiceListener() {
        @Override
        public void onServiceConnected(DiscoveryResult.BleDiscoveryResult result) {
            results.add(result);
        }

        @Override
        public void onError(String code, String msg) {
            errors.add(code + " " + msg);
        }
    };

    @Before
    public void setUp() {
        // Every test starts with Bluetooth on, so the test that needs it off must switch it off
        // itself after this.
        MatterDevices.setUp();
    }

    @After
    public void tearDown() {
        service.cancelDiscover();
    }

    /**
     * This is the chip platform's connection table, where the service registers each GATT it opens
     * under a connection id.
     */
    private static BleManager bleManager() {
        return ChipControllerHolder.getInstance().getChipPlatform(RuntimeEnvironment.getApplication()).getBLEManager();
    }

    @Test
    public void nsdReportsTheFirstRecordMatchingShortDiscriminatorAndMethod() throws Exception {
        // The other record's discriminator 0x100 has 1 in its top four bits, so it misses 0xF. The
        // basic record matches those bits but has CM 1. Node and twin both match, and only node,
        // which is announced first, may be reported.
        NsdServiceInfo otherDevice = advertise("other", 0x100, 2, null);
        NsdServiceInfo basicMethod = advertise("basic", 0xF00, 1, null);
        NsdServiceInfo node = advertise("node", 0xF01, 2, "0001A1B2C3");
        NsdServiceInfo twin = advertise("twin", 0xF02, 2, null);

        service.startDiscoveryServicesByNsd(0xF, true, false, nsdListener);
        announce(otherDevice);
        announce(basicMethod);
        announce(node);
        announce(twin);

        assertEquals(1, results.size());
        MatterDiscoveryInfo info = (MatterDiscoveryInfo) results.get(0);
        assertEquals(0xF01, info.discriminator);
        // The expected uuid is the RI value without its first four characters, in lower case.
        assertEquals("a1b2c3", info.uuidInfo.uuid);
        // The browse is expected to stop at the first hit, which is why twin gives no second
        // result.
        assertFalse(browsingMatterc());
    }

    @Test
    public void meshcopRecordOfTheHomesBorderRouterNamesItsExtendedAddress() {
        DeviceBean router = new DeviceBean();
        router.setDevId("border-router");
        router.setMatter(true);
        router.setIsLocalOnline(true);
        router.setHgwBean(new HgwBean());
        router.getHgwBean().proAbility = 1;
        router.getMeta().put("70616e31", "HomeThread"); // hex of the TXT value "pan1"
        HomeCloud.setCurrentHome(new HomeCloud.Home(2, Collections.emptyList(), Collections.emptyList(),
                Collections.singletonList(router)));
        Robolectric.buildActivity(HomeActivity.class).setup();
        NsdServiceInfo otbr = new NsdServiceInfo();
        otbr.setServiceName("otbr");
        otbr.setServiceType(NsdManagerHelper.SERVICE_TYPE_MESH);
        otbr.setAttribute("xp", "pan1");
        otbr.setAttribute("xa", "addr");

        // The test starts the mesh browse itself because announce() only reaches listeners already
        // registered for the record's type.
        NsdManagerHelper.INSTANCE.start(NsdManagerHelper.SERVICE_TYPE_MESH);
        announce(otbr);

        // The record's xp equals the pan name that the router's meta already maps to HomeThread.
        // The test expects the same value to be stored under one more key after the announcement.
        assertEquals("HomeThread", router.getMeta().get("61646472"));
    }

    @Test
    public void nsdBrowseThatCannotStartReports3004() {
        service.startDiscoveryServicesByNsd(3840, false, true, nsdListener);
        // The second start, made while the first browse runs, is expected to fail. Only one 3004
        // arrives, and afterwards no _matterc browse remains.
        service.startDiscoveryServicesByNsd(3840, false, true, nsdListener);
        assertEquals(List.of("3004"), errors);
        assertFalse(browsingMatterc());
    }

    @Test
    public void bleWithBluetoothOffReports3003() {
        // With the adapter switched off after setUp, the connect fails at once with a single 3003
        // error, without any scan timeout passing.
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        service.connectDeviceByBle(3840, false, 30, bleListener);
        assertEquals(1, errors.size());
        assertTrue(errors.get(0).startsWith("3003"));
    }

    @Test
    public void bleScanConnectsTheMatchingDeviceUnderANewIdOnceItsEarlierConnectionClosed() {
        BluetoothDevice device = advertiseBle("BB:00:00:00:00:01", 3840, -1);
        service.connectBleDevice(device, bleListener);
        int closedId = ((DiscoveryResult.BleDiscoveryResult) results.get(0)).connectionId;
        // Reporting the first connection closed lets the scan path connect the same device again.
        // The new id must be larger than the closed one, not reused.
        BluetoothHelper.INSTANCE.onNotifyChipConnectionClosed(closedId);
        service.connectDeviceByBle(3840, false, 30, bleListener);

        DiscoveryResult.BleDiscoveryResult result = (DiscoveryResult.BleDiscoveryResult) results.get(1);
        assertTrue(result.connectionId > closedId && result.uuidInfo != null && errors.isEmpty());
        BluetoothGatt gatt = bleManager().getConnection(result.connectionId);
        assertEquals("BB:00:00:00:00:01", gatt.getDevice().getAddress());
        assertFalse(shadowOf(gatt).isClosed());
    }

    @Test
    public void bleConnectThatFailsReports3003() {
        BluetoothDevice device = advertiseBle("BB:00:00:00:00:05", 3840, -1);
        // This interceptor replaces the accepting one from advertiseBle. The connect is then
        // answered with a failed state change, which must yield one 3003 and no result.
        shadowOf(device).setGattConnectionInterceptor(gatt -> shadowOf(device).simulateGattConnectionChange(133, 0));
        service.connectDeviceByBle(3840, false, 30, bleListener);
        assertTrue(results.isEmpty() && errors.size() == 1 && errors.get(0).startsWith("3003"));
    }

    @Test
    public void bleScanThatEndsWithoutMatchReportsItsError() {
        // The only device advertises 1000, not 3840, so the scan runs until its 30-second limit.
        // Idling for 31 seconds passes that limit and brings the scan's error text.
        advertiseBle("BB:00:00:00:00:02", 1000, -1);
        service.connectDeviceByBle(3840, false, 30, bleListener);
        idleFor(31);
        assertEquals(List.of("3003 Bluetooth scan failed, errorCode = 10001"), errors);
    }

    @Test
    public void connectBleDeviceAndDealWithScanResultRegisterTheGattWithTheController() {
        BluetoothDevice device = advertiseBle("BB:00:00:00:00:03", 3840, -1);
        service.connectBleDevice(device, bleListener);
        // The manager is given the same listener, so its result also lands in results, after the
        // service's result.
        BleServiceConnectManager.INSTANCE.registerConnectServiceListener(bleListener);
        BleServiceConnectManager.INSTANCE.dealWithScanResult(device);

        assertEquals(2, results.size());
        int viaService = ((DiscoveryResult.BleDiscoveryResult) results.get(0)).connectionId;
        assertEquals(service.getBleConnectionId(), viaService);
        assertEquals(device, bleManager().getConnection(viaService).getDevice());
        assertEquals(BleServiceConnectManager.INSTANCE.getConnection(),
                ((DiscoveryResult.BleDiscoveryResult) results.get(1)).connectionId);
        // Each path opened its own GATT to the device.
        assertTrue(shadowOf(device).getBluetoothGatts().size() == 2 && errors.isEmpty());
    }

    @Test
    public void cancelDiscoverStopsEveryPath() {
        // This device has no interceptor, so its connect is never answered and stays pending until
        // cancelDiscover.
        BluetoothDevice silent = android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice("BB:00:00:00:00:04");
        service.startDiscoveryServicesByNsd(3840, false, true, nsdListener);
        service.connectDeviceByBle(3840, false, 30, bleListener);
        service.connectBleDevice(silent, bleListener);

        service.cancelDiscover();

        assertFalse(browsingMatterc());
        assertTrue(shadowScanner().getActiveScans().isEmpty());
        assertTrue(shadowOf(shadowOf(silent).getBluetoothGatts().get(0)).isClosed());
        // Idling past the 30-second limit checks that no timeout left by the cancelled paths still
        // fires a callback.
        idleFor(31);
        assertTrue(results.isEmpty() && errors.isEmpty());
    }
}
