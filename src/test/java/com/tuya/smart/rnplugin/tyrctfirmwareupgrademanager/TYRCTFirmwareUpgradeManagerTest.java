/*
 * Drives the firmware-upgrade React Native module end to end under Robolectric. setUp writes a
 * 2500-byte image, binds a simulated OTA device to a fresh id on the shared FirmwareServer and
 * serves that image as version 1.10.0 for type 0. It then puts a matching DeviceBean in the
 * current home, launches HomeActivity and builds the module through its package. Callbacks record
 * their arguments into successes and errors, and a JS-module lambda on the context turns each
 * emitted event into a "name progress" string. Each test calls one module method and inspects
 * those three lists.
 */
package com.tuya.smart.rnplugin.tyrctfirmwareupgrademanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.calverex.smart.HomeActivity;
import com.calverex.smart.home.HomeCloud;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.tuya.smart.ota.cloud.FirmwareServer;
import com.tuya.smart.ota.cloud.OtaDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class TYRCTFirmwareUpgradeManagerTest {
    private final List<Object[]> successes = new ArrayList<>();
    private final List<Object[]> errors = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    /**
     * Both callbacks are method references that append the whole varargs array, so
     * successes.get(0)[0] is the first argument of the first success call.
     */
    private final Callback success = successes::add;
    private final Callback error = errors::add;
    /**
     * Filled with 7s in setUp, so the download test can compare the downloaded file to it byte for
     * byte.
     */
    private final byte[] image = new byte[2500];
    private TYRCTFirmwareUpgradeManager module;
    private OtaDevice device;
    private File firmware;
    private String devId;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        devId = UUID.randomUUID().toString(); // the server and the devices outlive a test
        Arrays.fill(image, (byte) 7);
        firmware = new File(app.getFilesDir(), "served.bin");
        Files.write(firmware.toPath(), image);
        // The OTA device's id is devId + "-ble", the same string given to bean.uuid below. Its
        // type-0 version starts at 1.2.0, so serving 1.10.0 is an upgrade and sending 1.2.0 again
        // is refused.
        device = new OtaDevice(devId + "-ble").setVersion(0, "1.2.0");
        device.switchOn();
        FirmwareServer.getInstance().bind(devId, device);
        FirmwareServer.getInstance().serve(devId, 0, "1.10.0", firmware);
        DeviceBean bean = new DeviceBean();
        bean.setDevId(devId);
        bean.setName("bulb");
        bean.uuid = devId + "-ble";
        HomeCloud.setCurrentHome(new HomeCloud.Home(2, new ArrayList<>(), new ArrayList<>(), Arrays.asList(bean)));
        Robolectric.buildActivity(HomeActivity.class).setup();
        ReactApplicationContext context = new ReactApplicationContext(app);
        // Each event is kept as its name followed by its progress int, which is the form the
        // assertions compare, such as "otaEventTransferUpdatePackageProgress 100".
        context.setJSModule(RCTDeviceEventEmitter.class,
                (name, data) -> events.add(name + " " + ((ReadableMap) data).getInt("progress")));
        // The cast assumes this module is the first one the package creates.
        module = (TYRCTFirmwareUpgradeManager) new TYRCTFirmwareUpgradeManagerPackage().createNativeModules(context).get(0);
    }

    @Test
    public void checkVersionSendsTheServedUpgradeInfoAsJson() throws Exception {
        module.checkVersion(devId, success, error);

        assertEquals(0, errors.size());
        // The expected text is the server's own upgrade info serialised with fastjson, so the test
        // checks that the module passes it through unchanged, not that it sends any fixed text.
        assertEquals(JSON.toJSONString(FirmwareServer.getInstance().checkUpgrade(devId)), successes.get(0)[0]);
    }

    @Test
    public void checkVersionOfAnUnboundDeviceGivesAMapKeyedByTheCode() {
        module.checkVersion("no-such-device", success, error);

        assertEquals(0, successes.size());
        // For an unbound id the error map is keyed by the error code and holds the message as its
        // value.
        assertEquals("no device no-such-device", ((ReadableMap) errors.get(0)[0]).getString("DEVICE_NOT_BOUND"));
    }

    @Test
    public void downloadSendsProgressEventsThenTheDownloadedFileOrItsError() throws Exception {
        module.downloadUpgradePackage(devId, 0, "1.10.0", devId, success, error);

        // Only the last event is checked, so any number of intermediate progress steps passes as
        // long as the download ends at 100.
        assertEquals("otaEventDownloadUpdatePackageProgress 100", events.get(events.size() - 1));
        assertEquals(0, errors.size());
        ReadableMap done = (ReadableMap) successes.get(0)[0];
        assertEquals(1, done.getInt("isFinish"));
        // The success map's file path must lead to a copy that holds exactly the served bytes.
        assertArrayEquals(image, Files.readAllBytes(new File(done.getString("file")).toPath()));

        // Version 9.9.9 is not served, so this fails with the bare code string as the first
        // argument. The success count stays at 1 from the first call.
        module.downloadUpgradePackage(devId, 0, "9.9.9", devId, success, error);
        assertEquals("FIRMWARE_NOT_FOUND", errors.get(0)[0]);
        assertEquals(1, successes.size());
    }

    @Test
    public void transferSendsProgressEventsThenFinishes() {
        // The first argument is empty, and the last-but-two argument is JSON that names type 0 and
        // the target version.
        module.transferUpgradePackage("", devId, firmware.getPath(), "{\"type\":0,\"version\":\"1.10.0\"}", success, error);

        // The exact list fixes both the number and the values of the progress steps for the
        // 2500-byte image, so any change in how the transfer is split breaks this assertion.
        assertEquals(Arrays.asList("otaEventTransferUpdatePackageProgress 40", "otaEventTransferUpdatePackageProgress 81",
                "otaEventTransferUpdatePackageProgress 100"), events);
        assertTrue(((ReadableMap) successes.get(0)[0]).getBoolean("isFinish"));
        // Once the transfer finishes, the OTA device reports the sent version for type 0.
        assertEquals("1.10.0", device.getVersion(0));
    }

    @Test
    public void transferToAnUncachedDeviceGivesError9003() {
        module.transferUpgradePackage("", "not-cached", firmware.getPath(), "{\"type\":0,\"version\":\"1.10.0\"}", success, error);

        // An id with no cached device fails before any progress event, and the error map gives
        // errorCode 9003 as a string.
        assertEquals("9003", ((ReadableMap) errors.get(0)[0]).getString("errorCode"));
        assertEquals(0, successes.size() + events.size());
    }

    @Test
    public void refusedTransferGivesTheCodeAndTheMessage() {
        module.transferUpgradePackage("", devId, firmware.getPath(), "{\"type\":0,\"version\":\"1.2.0\"}", success, error);

        // Sending the version the device already runs is refused. Unlike the map errors above,
        // this error arrives as two plain arguments, the code and then the message.
        assertArrayEquals(new Object[]{"VERSION_NOT_NEWER", "runs 1.2.0, refuses 1.2.0"}, errors.get(0));
        assertEquals(0, successes.size() + events.size());
    }
}
