/*
 * Exercises the HighQualityDeviceConnectionManager singleton under Robolectric. Each connect
 * attempt runs as one task on the main looper, so stepping the looper one task at a time walks the
 * queue device by device. A device becomes known to the SDK through MatterDeviceSync before
 * addDevice is called. Connection reports are read through the online listener of
 * ThingMatterDeviceConnectManager. The first test covers filtering, order and what happens after a
 * failed attempt; the second shows that a device added mid-chain joins the running chain.
 */
package com.calverex.sdk.matterlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import chip.devicecontroller.MatterDevice;

import com.calverex.sdk.matter.presenter.ThingMatterDeviceConnectManager;
import com.calverex.smart.sdk.api.MatterOnlineListener;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.ThingMatterDeviceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HighQualityDeviceConnectionManagerTest {

    /** A device commissioned before into fabricId, known to the SDK as an operational device. */
    private static MatterDevice operational(String devId, long nodeId, long fabricId) {
        // The last address octet is nodeId % 250, so 0x9001 (36865) gives 115 and every node gets
        // an octet below 250. The fabric passed in is what sets hq-foreign apart from the others.
        MatterDevice device = new MatterDevice(1, 1, MatterDevice.WIFI).onNetwork("10.9.0." + nodeId % 250, 5540, "HomeWiFi");
        device.joinFabric(fabricId, nodeId);
        DeviceBean deviceBean = new DeviceBean();
        deviceBean.devId = devId;
        ThingMatterDeviceBean matterBean = new ThingMatterDeviceBean();
        matterBean.setNodeId(nodeId);
        // Saving a node ID under the devId is what lets addDevice accept the device. The
        // never-commissioned ID has no such entry, so hasDevices stays false after it is added.
        MatterDeviceSync.getInstance().saveMatterDevice(deviceBean, matterBean);
        return device;
    }

    @Test
    public void queuesKnownDevicesConnectsThemInTurnAndHandsOtherFailuresToTheLowQualityQueue() {
        HighQualityDeviceConnectionManager manager = HighQualityDeviceConnectionManager.getInstance();
        final List<String> online = new ArrayList<>();
        ThingMatterDeviceConnectManager.INSTANCE.registerMatterOnlineListener(new MatterOnlineListener() {
            @Override
            public void onChange(String devId, boolean isOnline) {
                // isOnline is ignored, so every report is recorded, in the order it arrives.
                online.add(devId);
            }
        });
        manager.addDevice("never-commissioned");
        assertFalse(manager.hasDevices());

        operational("hq-a", 0x9001, 1);
        MatterDevice slow = operational("hq-slow", 0x9002, 1);
        slow.reachable = false;
        MatterDevice foreign = operational("hq-foreign", 0x9003, 2);
        manager.addDevice("hq-a");
        manager.addDevice("hq-slow");
        manager.addDevice("hq-foreign");

        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Three single steps run the high-quality attempt for each of the three queued devices.
        looper.runOneTask();
        looper.runOneTask();
        looper.runOneTask();
        // The high-quality pass is over: only the timed-out device waits for the low-quality pass.
        slow.reachable = true;
        foreign.joinFabric(1, 0x9003);
        // idle runs everything still posted. hq-slow, now reachable, comes online, while
        // hq-foreign stays out of the list even after joining fabric 1.
        looper.idle();

        assertEquals(Arrays.asList("hq-a", "hq-slow"), online);
        assertFalse(manager.hasDevices());
    }

    @Test
    public void aDeviceAddedWhileTheChainRunsIsConnectedOnceBySameChain() {
        HighQualityDeviceConnectionManager manager = HighQualityDeviceConnectionManager.getInstance();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Draining any leftover tasks first makes the count below cover only this chain's steps.
        looper.idle();
        operational("hq-1", 0x9101, 1);
        operational("hq-2", 0x9102, 1);
        operational("hq-3", 0x9103, 1);
        manager.addDevice("hq-1");
        manager.addDevice("hq-2");
        looper.runOneTask();
        // hq-3 arrives after the chain has already taken its first step.
        manager.addDevice("hq-3");

        int connects = 0;
        while (!looper.isIdle()) {
            looper.runOneTask();
            connects++;
        }
        // One step before hq-3 plus these two makes three steps for three devices, so the late
        // addDevice neither started a second chain nor connected any device twice.
        assertEquals(2, connects);
    }
}
