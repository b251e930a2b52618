/*
 * Runs CommissionMatterDevice end to end against fake devices, a fake cloud and a fake chip
 * controller. Each callback is recorded as one string: "ok <id>", "third-party <id>", an error
 * code, or "attestation <code>". Each case builds CommissioningParameters for a device found over
 * mDNS or connected over BLE, calls commissionDevice, and then drains the main looper, where the
 * steps run. The MatterDevice held in device shows what the device received: its Wi-Fi or Thread
 * network, its activation token and its ACL subjects. Node ids come from a static counter, so no
 * two devices in the whole run share one.
 */
package com.calverex.sdk.matterlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCallback;
import android.os.Looper;

import chip.devicecontroller.MatterDevice;

import com.calverex.sdk.matter.activator.SetupPayload;
import com.calverex.sdk.matter.bean.FabricInfo;
import com.calverex.sdk.matter.presenter.ThingMatterDeviceConnectManager;
import com.calverex.smart.HomeActivity;
import com.calverex.smart.android.hardware.bean.HgwBean;
import com.calverex.smart.cloud.MatterCloud;
import com.calverex.smart.home.HomeCloud;
import com.calverex.smart.sdk.api.MatterActivatorCallback;
import com.calverex.smart.sdk.bean.CommissioningParameters;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.DiscoveryResult;
import com.calverex.smart.sdk.bean.EstablishResult;
import com.calverex.smart.sdk.bean.MatterDiscoveryInfo;
import com.calverex.smart.sdk.bean.ThreadNetworkScanResult;
import com.calverex.smart.sdk.enums.MatterDeviceTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommissionMatterDeviceTest {
    /**
     * This is the space id that every token is created for and every commission runs in.
     */
    private static final long HOME = 42;
    /**
     * The payload and the fake devices share this setup pin; a device built with a different pin
     * makes pairing fail.
     */
    private static final long PIN = 20202021L;
    /**
     * The counter is static, so it keeps counting across tests; 0x1000 is only its start value.
     */
    private static long lastNode = 0x1000;

    private final List<String> results = new ArrayList<>();
    private final MatterActivatorCallback callback = new MatterActivatorCallback() {
        @Override
        public void onActivatorSuccess(DeviceBean deviceBean) {
            // The device id follows the first space, which lastDevice relies on.
            results.add((deviceBean.isTripartiteMatter() ? "third-party " : "ok ") + deviceBean.getDevId());
        }

        @Override
        public void onError(String errorCode, String errorMsg) {
            results.add(errorCode);
        }

        @Override
        public void onDeviceAttestationFailed(long nodeId, long errorCode, int status) {
            results.add("attestation " + errorCode);
        }
    };
    private long node;
    private MatterDevice device;

    /**
     * Runs every main-looper task that is due now without moving the clock, so the 60-second
     * countdown does not fire.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CommissioningParameters parameters(DiscoveryResult discovery, String token) {
        SetupPayload payload = new SetupPayload();
        // 0xF00 matches the discriminator that every fake MatterDevice is built with.
        payload.discriminator.value = 0xF00;
        payload.setupPinCode = PIN;
        CommissioningParameters parameters = new CommissioningParameters();
        parameters.setDiscoveryResult(discovery);
        parameters.setSetupPayload(payload);
        parameters.setToken(token);
        parameters.setSpaceId(HOME);
        // The countdown test idles exactly these sixty seconds to reach the timeout.
        parameters.setTimeOut(60);
        // These credentials are what device.network shows after a Wi-Fi device is commissioned
        // over BLE.
        parameters.setWifi("HomeWiFi", "secret");
        return parameters;
    }

    private static EstablishResult established(long nodeId, MatterDeviceTypeEnum type) {
        EstablishResult result = new EstablishResult();
        result.nodeId = nodeId;
        result.typeEnum = type;
        return result;
    }

    /** A device on the network, found over mDNS. */
    private CommissioningParameters onNetwork(String radio, MatterDeviceTypeEnum type, long pin) {
        node = ++lastNode;
        // The address uses node modulo 250, so node 0x1001 (4097) gives 127.0.0.97. The info below
        // repeats the same address.
        device = new MatterDevice(0xF00, pin, radio).onNetwork("127.0.0." + (node % 250), 5540, "net");
        MatterDiscoveryInfo info = new MatterDiscoveryInfo();
        info.ipAddress = "127.0.0." + (node % 250);
        info.port = 5540;
        info.establishResult = established(node, type);
        DiscoveryResult discovery = new DiscoveryResult();
        discovery.discoveryType = DiscoveryResult.DiscoveryType.MDNS;
        discovery.mdnsResult = info;
        return parameters(discovery, MatterCloud.createToken(HOME));
    }

    /** A device in BLE range, connected and with its PASE session open, as discovery and the pairing UI leave it. */
    private CommissioningParameters overBle(String radio, MatterDeviceTypeEnum type) {
        node = ++lastNode;
        // The address holds the node's low two bytes, so node 0x1002 gives AA:BB:CC:00:10:02.
        String address = String.format("AA:BB:CC:00:%02X:%02X", (node >> 8) & 0xFF, node & 0xFF);
        device = new MatterDevice(0xF00, PIN, radio).inBleRange(address);
        int connectionId = ChipControllerHolder.getInstance().getChipPlatform(RuntimeEnvironment.getApplication()).getBLEManager()
                .addConnection(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
                        .connectGatt(RuntimeEnvironment.getApplication(), false, new BluetoothGattCallback() { }));
        // The test stops here unless opening the PASE session returns 0.
        assertEquals(0, ChipControllerHolder.getInstance().getController().establishPaseConnection(node, connectionId, PIN));
        DiscoveryResult discovery = new DiscoveryResult();
        discovery.discoveryType = DiscoveryResult.DiscoveryType.BLE;
        discovery.bleResult = new DiscoveryResult.BleDiscoveryResult(connectionId);
        discovery.bleResult.establishResult = established(node, type);
        discovery.isThingMatter = true;
        return parameters(discovery, MatterCloud.createToken(HOME));
    }

    private CommissionMatterDevice run(CommissioningParameters parameters) {
        CommissionMatterDevice commission = new CommissionMatterDevice(parameters, callback);
        commission.commissionDevice();
        idle();
        return commission;
    }

    private String lastDevice() {
        String result = results.get(results.size() - 1);
        // Returns everything after the first space, that is the id from "ok <id>"; it is only
        // meaningful after a success.
        return result.substring(result.indexOf(' ') + 1);
    }

    @Test
    public void missingInputsReport3029AndStop() {
        // Null parameters are reported by the constructor itself. This line produces the first of
        // the six 3029 codes, and the five runs produce the rest.
        new CommissionMatterDevice(null, callback);
        run(new CommissioningParameters());
        CommissioningParameters noPayload = onNetwork(MatterDevice.WIFI, MatterDeviceTypeEnum.ON_NETWORK, PIN);
        noPayload.setSetupPayload(null);
        run(noPayload);
        CommissioningParameters noEstablish = onNetwork(MatterDevice.WIFI, MatterDeviceTypeEnum.ON_NETWORK, PIN);
        noEstablish.getDiscoveryResult().mdnsResult.establishResult = null;
        run(noEstablish);
        CommissioningParameters noNode = onNetwork(MatterDevice.WIFI, MatterDeviceTypeEnum.ON_NETWORK, PIN);
        noNode.getDiscoveryResult().mdnsResult.establishResult.nodeId = 0;
        run(noNode);
        CommissioningParameters noMdns = onNetwork(MatterDevice.WIFI, MatterDeviceTypeEnum.ON_NETWORK, PIN);
        noMdns.getDiscoveryResult().mdnsResult = null;
        run(noMdns);

        assertEquals(Arrays.asList("3029", "3029", "3029", "3029", "3029", "3029"), results);
        // device is the last one built, and it never received a token.
        assertNull(device.activeToken);
        assertEquals(PairStatus.idleStatus, PairStatus.status);
    }

    @Test
    public void onNetworkDeviceGetsTheTokenAndIsActivatedAndSaved() {
        CommissioningParameters parameters = onNetwork(MatterDevice.WIFI, MatterDeviceTypeEnum.ON_NETWORK, PIN);
        run(parameters);

        assertEquals(1, results.size());
        // The token is JSON holding the issued token and the node id in lowercase hex, so node
        // 0x1001 gives "n":"1001".
        assertEquals("{\"t\":\"" + parameters.getToken() + "\",\"n\":\"" + Long.toHexString(node) + "\"}", device.activeToken);
        assertEquals(node, MatterDeviceRepository.getInstance().getMatterDeviceBean(lastDevice()).getNodeId());
        assertEquals(Long.valueOf(node), ThingMatterDeviceConnectManager.INSTANCE.getOperationalDeviceMap().get(lastDevice()));
        assertTrue(MatterCloud.PAIR_LOGS.get(MatterCloud.PAIR_LOGS.size() - 1).startsWith("success"));
    }

    @Test
    public void bleWifiDeviceGetsTokenThenNetworkUnlessThirdParty() {
        CommissioningParameters thing = overBle(MatterDevice.WIFI, MatterDeviceTypeEnum.WIFI);
        run(thing);
        assertTrue(results.get(0).startsWith("ok "));
        assertEquals("HomeWiFi", device.network);
        assertTrue(device.activeToken.contains(thing.getToken()));

        CommissioningParameters thirdParty = overBle(MatterDevice.WIFI, MatterDeviceTypeEnum.WIFI);
        // This device is marked third-party by accessType 1 and isThingMatter false. It still gets
        // the Wi-Fi network but no token.
        thirdParty.getDiscoveryResult().accessType = 1;
        thirdParty.getDiscoveryResult().isThingMatter = false;
        run(thirdParty);
        assertTrue(results.get(1).startsWith("third-party "));
        assertEquals("HomeWiFi", device.network);
        assertNull(device.activeToken);
    }

    @Test
    public void bleThreadDeviceJoinsTheScannedOrStoredDatasetAndActivatesThroughTheGateway() {
        long gatewayNode = ++lastNode;
        // The gateway is registered in the cloud with its node and a stored dataset, which is used
        // when no scan result names one.
        String gwId = MatterCloud.addGateway(HOME, gatewayNode, "0e08aabb");

        CommissioningParameters scanned = overBle(MatterDevice.THREAD, MatterDeviceTypeEnum.THREAD);
        ThreadNetworkScanResult scan = new ThreadNetworkScanResult();
        scan.gwId = gwId;
        scan.dataSet = "a1b2c3";
        scanned.getDiscoveryResult().bleResult.establishResult.threadNetworkScanResult = scan;
        run(scanned);
        // With a scan result, the device joins the scanned dataset, not the gateway's stored one.
        assertEquals("a1b2c3", device.network);
        assertTrue(results.get(0).startsWith("ok "));

        CommissioningParameters stored = overBle(MatterDevice.THREAD, MatterDeviceTypeEnum.THREAD);
        stored.setGwId(gwId);
        run(stored);
        // With only gwId set, the gateway's stored dataset is used and the gateway's node becomes
        // the device's ACL subject.
        assertEquals("0e08aabb", device.network);
        assertEquals(Collections.singletonList(gatewayNode), device.aclSubjects);
        assertTrue(results.get(1).startsWith("ok "));

        CommissioningParameters noDataset = overBle(MatterDevice.THREAD, MatterDeviceTypeEnum.THREAD);
        noDataset.setGwId("unknown-gateway");
        run(noDataset);

        CommissioningParameters noGateway = overBle(MatterDevice.THREAD, MatterDeviceTypeEnum.THREAD);
        // scan is the same object that is attached to scanned, which has already run, so changing
        // it here affects only noGateway.
        scan.gwId = "unknown-gateway";
        noGateway.getDiscoveryResult().bleResult.establishResult.threadNetworkScanResult = scan;
        run(noGateway);
        // An unknown gwId without a scan gives 3054, and a scan naming an unknown gateway gives
        // 3018.
        assertEquals(Arrays.asList("3054", "3018"), results.subList(2, 4));
    }

    @Test
    public void controllerAndCloudErrorsReachTheCallbackOnceAndAreRecorded() {
        // The device expects PIN, so PIN + 1 fails in the controller with code 2, which is also
        // logged.
        run(onNetwork(MatterDevice.WIFI, MatterDeviceTypeEnum.ON_NETWORK, PIN + 1));
        assertTrue(MatterCloud.PAIR_LOGS.get(MatterCloud.PAIR_LOGS.size() - 1).startsWith("fail 2 "));

        CommissioningParameters usedToken = onNetwork(MatterDevice.WIFI, MatterDeviceTypeEnum.ON_NETWORK, PIN);
        usedToken.setToken("never-issued");
        run(usedToken);
        assertTrue(MatterCloud.PAIR_LOGS.get(MatterCloud.PAIR_LOGS.size() - 1).startsWith("fail TOKEN_INVALID "));

        CommissioningParameters uncertified = onNetwork(MatterDevice.WIFI, MatterDeviceTypeEnum.ON_NETWORK, PIN);
        // device now refers to this run's device. Making it uncertified gives first the
        // attestation callback and then the error, both with 5.
        device.certified = false;
        run(uncertified);
        assertEquals(Arrays.asList("2", "TOKEN_INVALID", "attestation 5", "5"), results);
    }

    @Test
    public void countdownReports3034AndDropsALateResult() {
        // A UN_KNOW type over BLE leaves the run waiting, so nothing is reported before the
        // countdown ends.
        CommissionMatterDevice commission = run(overBle(MatterDevice.WIFI, MatterDeviceTypeEnum.UN_KNOW));
        assertTrue(results.isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        DeviceBean late = new DeviceBean();
        late.devId = "late";
        // Results that arrive after the timeout are dropped: neither reaches the callback, and the
        // late device is not saved.
        commission.onActivatorSuccess(late);
        commission.onError("late", "late");

        assertEquals(Collections.singletonList("3034"), results);
        assertNull(MatterDeviceRepository.getInstance().getMatterDeviceBean("late"));
    }

    @Test
    public void releaseWhilePairingCancelsTheActivation() {
        CommissionMatterDevice commission = new CommissionMatterDevice(overBle(MatterDevice.WIFI, MatterDeviceTypeEnum.WIFI), callback);
        commission.commissionDevice();
        // Runs one task at a time so that release lands while pairing is in progress, not before
        // or after it.
        while (!PairStatus.pairingStatus.equals(PairStatus.status)) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        commission.release();
        idle();

        assertTrue(results.isEmpty());
        assertEquals(PairStatus.idleStatus, PairStatus.status);
        // The node must not be left among the operational devices.
        assertFalse(ThingMatterDeviceConnectManager.INSTANCE.getOperationalDeviceMap().containsValue(node));
    }

    @Test
    public void threadShareThroughTheHomesGatewayRefreshesTheFabricAndWritesTheAclBeforeActivating() {
        long gatewayNode = ++lastNode;
        // There are three gateways: one the cloud knows with its node, one registered with node 0,
        // and an id the cloud has never seen.
        List<String> gateways = Arrays.asList(MatterCloud.addGateway(HOME, gatewayNode, "0e08ccdd"),
                MatterCloud.addGateway(HOME, 0, "0e08ccdd"), "hub-unknown-to-the-cloud");
        for (String gwId : gateways) {
            DeviceBean gateway = new DeviceBean();
            gateway.setDevId(gwId);
            gateway.setMatter(true);
            gateway.setHgwBean(new HgwBean());
            gateway.getHgwBean().proAbility = 1;
            HomeCloud.setCurrentHome(new HomeCloud.Home(2, Collections.emptyList(), Collections.emptyList(),
                    Collections.singletonList(gateway)));
            // Each gateway gets its own current home and a new activity, so every run starts from
            // that home's single gateway.
            Robolectric.buildActivity(HomeActivity.class).setup();
            idle();
            FabricInfo fabric = ChipControllerHolder.getInstance().getFabricInfo();
            CommissioningParameters shared = onNetwork(MatterDevice.THREAD, MatterDeviceTypeEnum.THREAD, PIN);
            shared.setGwId(gwId);
            run(shared);
            // Every share refreshes the fabric info, even for the two gateways whose run then
            // fails.
            assertNotSame(fabric, ChipControllerHolder.getInstance().getFabricInfo());
            if (gwId.equals(gateways.get(0))) {
                assertEquals(Collections.singletonList(gatewayNode), device.aclSubjects);
            }
        }
        assertTrue(results.get(0).startsWith("ok "));
        // Node 0 gives 3010, which is also logged, and the unknown id gives 3029.
        assertEquals(Arrays.asList("3010", "3029"), results.subList(1, 3));
        assertTrue(MatterCloud.PAIR_LOGS.stream().anyMatch(log -> log.startsWith("fail 3010 ")));
    }
}
