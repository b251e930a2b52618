/*
 * Runs the program's features inside Robolectric, doing only what the Android host and a caller
 * would do and printing what the code under test shows. run calls seven scenarios in a fixed order
 * on one application. They cover outlined text views and small beans, the React Native firmware
 * module against a local firmware server, the ad-consent screen opened through the router, the
 * colour-light dialog driven by touches, Matter discovery over mDNS and BLE, Matter commissioning
 * of two devices, and the home page. Scenarios share singletons such as HomeCloud's current home
 * and UrlRouter, so homePage replaces the home that firmwareModule set. Each step that posts work
 * to the main looper is followed by idle() before its result is read.
 */
package com.calverex.smart;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CompoundButton;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calverex.smart.cloud.ConsentSettingsServer;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.home.HomeCloud;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.device_detail.utils.ThirdPartMatterUtilsKt;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tuya.smart.ota.cloud.FirmwareServer;
import com.tuya.smart.ota.cloud.OtaDevice;
import com.tuya.smart.rnplugin.tyrctfirmwareupgrademanager.TYRCTFirmwareUpgradeManager;
import com.tuya.smart.rnplugin.tyrctfirmwareupgrademanager.TYRCTFirmwareUpgradeManagerPackage;
import com.tuya.smart.homearmed.camera.proxy.widget.HomeSecurityLoadingImageView;
import com.tuya.smart.homepage.activity.AdvertisementSettingActivity;
import com.tuya.smart.rpc.bean.StorageSign;
import com.tuya.smart.scene.action.colordialog.LidlLightColorDialog;
import com.tuya.smart.scene.action.colordialog.LidlLightColorSeekBar;
import com.tuya.smart.uispecs.component.StrokeText;
import com.tuya.smart.uispecs.component.StrokeTextView;
import com.tuya.smart.uispecs.component.StrokeTextView2;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeEnum;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeLightBackBean;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeLightBean;
import com.tuya.smart.uispecs.component.dialog.bean.ContentViewPagerBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.Function;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.R;
import unnamed.UrlRouter;
import unnamed.RouterModule;


/**
 * README's start example. Android (here Robolectric) hosts the program: this class does only the host's part,
 * creating what Android would create and calling what a caller would call, and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    /**
     * One test method keeps the scenarios in this order in one Robolectric application; an
     * exception in one stops the ones after it.
     */
    @Test
    public void run() {
        widgets();
        firmwareModule();
        adConsent();
        lightColorDialog();
        matterDiscovery();
        matterCommissioning();
        homePage();
    }

    /**
     * Everything goes to standard output; the printed lines are the example's result.
     */
    private static void print(String line) {
        System.out.println(line);
    }

    private void widgets() {
        Application app = RuntimeEnvironment.getApplication();
        // The values are the strings a layout would hold. One set carries strokeColor, strokeWidth
        // and stroke_Color and is passed to both StrokeTextView and StrokeTextView2.
        AttributeSet outline = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.strokeColor, "#FF0000").addAttribute(R.attr.strokeWidth, "3px")
                .addAttribute(R.attr.stroke_Color, "#00FF00").build();
        StrokeTextView strokeTextView = new StrokeTextView(app, outline);
        strokeTextView.setText("Outlined");
        // getCurrentTextColor is an ARGB int and toHexString drops leading zeros, so an opaque red
        // would print as ffff0000.
        print("StrokeTextView '" + strokeTextView.getText() + "' text colour #"
                + Integer.toHexString(strokeTextView.getCurrentTextColor()));
        StrokeTextView2 strokeTextView2 = new StrokeTextView2(app, outline);
        strokeTextView2.setText("Framed");
        // A measure spec of UNSPECIFIED with size 0 lets the view take its content size with no
        // parent; innerTextView is read only after this pass.
        strokeTextView2.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        print("StrokeTextView2 '" + strokeTextView2.getText() + "' outline '" + strokeTextView2.innerTextView.getText()
                + "' colour #" + Integer.toHexString(strokeTextView2.innerTextView.getCurrentTextColor()));
        StrokeText strokeText = new StrokeText(app);
        strokeText.setText("Shadowed");
        strokeText.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        print("StrokeText '" + strokeText.getText() + "' measured width " + strokeText.getMeasuredWidth());

        HomeSecurityLoadingImageView loading = new HomeSecurityLoadingImageView(app);
        String[] overlays = {"wake-up", "loading", "error"};
        // Codes 0 through 4 each go to loadPage, with the code in the message so each printed line
        // can be matched to it.
        for (int code = 0; code <= 4; code++) {
            loading.loadPage(code, "code " + code);
            StringBuilder shown = new StringBuilder();
            // The overlays array names children 0, 1 and 2 in order; only the visible ones are
            // listed, and the outer view's own visibility is printed as well.
            for (int i = 0; i < overlays.length; i++) {
                if (loading.getChildAt(i).getVisibility() == View.VISIBLE) {
                    shown.append(overlays[i]).append(' ');
                }
            }
            print("HomeSecurityLoadingImageView loadPage(" + code + "): view "
                    + (loading.getVisibility() == View.VISIBLE ? "shown" : "hidden") + ", overlays " + shown);
        }
        // The two texts are read back from tv_loading_err and tv_error to show what
        // showErrorWithAction set.
        loading.showErrorWithAction("Camera offline", "Retry");
        print("HomeSecurityLoadingImageView error: '" + ((TextView) loading.findViewById(R.id.tv_loading_err)).getText()
                + "' action '" + ((TextView) loading.findViewById(R.id.tv_error)).getText() + "'");

        StorageSign sign = new StorageSign();
        // A URL with host, port, path and query, so the printout shows which of these getEndUri
        // keeps.
        sign.setUrl("https://storage.example.com:8443/bucket/file?sig=1");
        print("StorageSign end URI " + sign.getEndUri());

        DeviceBean device = new DeviceBean();
        // The Kotlin top-level function isThirdPartMatter is called through its
        // ThirdPartMatterUtilsKt class, with only setTripartiteMatter(true) changed from a new
        // bean.
        device.setTripartiteMatter(true);
        print("DeviceBean third-party Matter: " + ThirdPartMatterUtilsKt.isThirdPartMatter(device));
    }

    private void firmwareModule() {
        Application app = RuntimeEnvironment.getApplication();
        File served = new File(app.getFilesDir(), "firmware-1.1.0.bin");
        try {
            // Writes 6000 zero bytes into the app's files folder as the image served for version
            // 1.1.0; a write failure ends the test with an unchecked exception.
            Files.write(served.toPath(), new byte[6000]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // switchOn and bind happen before serve; the device runs 1.0.3 of type 0, and serve offers
        // 1.1.0 of that type under the bound id "bulb-1".
        OtaDevice bulb = new OtaDevice("ble-bulb-1").setVersion(0, "1.0.3");
        bulb.switchOn();
        FirmwareServer.getInstance().bind("bulb-1", bulb);
        FirmwareServer.getInstance().serve("bulb-1", 0, "1.1.0", served);
        // The bulb is a device of the user's home; the home screen's load puts it in the device cache.
        DeviceBean device = homeDevice("bulb-1", "Hall bulb", 1, true);
        // Gives the cached home device the same id as the OtaDevice, "ble-bulb-1".
        device.uuid = "ble-bulb-1";
        // Home 2 with no rooms, an empty second list and the bulb as its only device; setup()
        // below runs the activity's lifecycle up to resumed.
        HomeCloud.setCurrentHome(new HomeCloud.Home(2, new ArrayList<>(), new ArrayList<>(), Arrays.asList(device)));
        Robolectric.buildActivity(HomeActivity.class).setup();

        ReactApplicationContext context = new ReactApplicationContext(app);
        // Events the module sends to JavaScript are printed with their name and payload.
        context.setJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class,
                (name, data) -> print("firmware event " + name + " " + data));
        // The module is built the way React Native would build it, as the first native module of
        // its package, then cast.
        TYRCTFirmwareUpgradeManager module = (TYRCTFirmwareUpgradeManager)
                new TYRCTFirmwareUpgradeManagerPackage().createNativeModules(context).get(0);
        // Turns a label into a Callback that prints the label and its arguments, for the success
        // and error side of each call below.
        Function<String, Callback> printing = label -> args -> print(label + " " + Arrays.toString(args));
        // A one-element array holds the file path, since a lambda can only assign into an
        // effectively final variable. It holds the path only if the success callback ran before
        // downloadUpgradePackage returned; otherwise null goes on to the transfers.
        String[] file = new String[1];
        module.checkVersion("bulb-1", printing.apply("checkVersion ok"), printing.apply("checkVersion error"));
        module.downloadUpgradePackage("bulb-1", 0, "1.1.0", "bulb-1", args -> {
            print("downloadUpgradePackage ok " + args[0]);
            file[0] = ((ReadableMap) args[0]).getString("file");
        }, printing.apply("downloadUpgradePackage error"));
        // Type 0 and version 1.1.0 match what serve offered.
        String productInfo = "{\"type\":0,\"version\":\"1.1.0\"}";
        // The transfers run for bulb-1, then for bulb-2, which this method never bound on the
        // firmware server, then for bulb-1 again; the last checkVersion shows the version after
        // them.
        module.transferUpgradePackage("", "bulb-1", file[0], productInfo, printing.apply("transferUpgradePackage ok"),
                printing.apply("transferUpgradePackage error"));
        module.transferUpgradePackage("", "bulb-2", file[0], productInfo, printing.apply("transferUpgradePackage ok"),
                printing.apply("transferUpgradePackage error"));
        module.transferUpgradePackage("", "bulb-1", file[0], productInfo, printing.apply("transferUpgradePackage ok"),
                printing.apply("transferUpgradePackage error"));
        module.checkVersion("bulb-1", printing.apply("checkVersion ok"), printing.apply("checkVersion error"));
    }

    private void adConsent() {
        // Signs the server in as example-user, whose saved choices the query at the end reads
        // back.
        ConsentSettingsServer.signIn("example-user");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putBoolean("isFromRegister", false);
        // The router resolves "ad_setting" and starts an activity from caller. Robolectric records
        // the intent instead of launching it, so the next started activity is read from the
        // caller's shadow.
        UrlRouter.open(caller, "ad_setting", extras);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        // The default true is the opposite of the false put in, so a printed false shows the extra
        // was carried.
        print("Router opened " + intent.getComponent().getClassName()
                + " with isFromRegister=" + intent.getBooleanExtra("isFromRegister", true));
        // The recorded intent is replayed to build the real screen, so the screen gets the same
        // extras.
        AdvertisementSettingActivity screen =
                Robolectric.buildActivity(AdvertisementSettingActivity.class, intent).setup().get();
        CompoundButton ad = screen.findViewById(R.id.sb_ad_recommend);
        CompoundButton data = screen.findViewById(R.id.sb_data_analyze);
        print("Consent screen '" + screen.getTitle() + "'");
        print("  " + ((TextView) screen.findViewById(R.id.tv_privacy_content)).getText() + " [switch "
                + (ad.isChecked() ? "on" : "off") + "]");
        print("  " + ((TextView) screen.findViewById(R.id.tv_data_analyze)).getText() + " [switch "
                + (data.isChecked() ? "on" : "off") + "]");
        // performClick toggles the data switch and fires its listeners as a tap would; the ad
        // switch is not touched.
        data.performClick();
        print("Data collection switch tapped: ads " + ad.isChecked() + ", data " + data.isChecked()
                + "; pressing '" + ((TextView) screen.findViewById(R.id.btn_advertisement_confirm)).getText() + "'");
        screen.findViewById(R.id.btn_advertisement_confirm).performClick();
        // Runs what confirming posted to the main looper before isFinishing is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        print("Screen closing: " + screen.isFinishing());
        ConsentSettingsServer.query(new ConsentSettingsServer.Callback() {
            @Override
            public void onSuccess(boolean adRecommend, boolean dataAnalyze) {
                print("Saved for example-user: ad recommendations " + adRecommend + ", data collection " + dataAnalyze);
            }

            @Override
            public void onError(String code, String message) {
                print("Server error " + code + ": " + message);
            }
        });
        // Delivers the query's callback if it was posted to the main looper, so it prints before
        // the next scenario.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private void lightColorDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A colour light at hue 90, saturation 500 of 0..1000 and brightness 505 of 10..1000.
        ContentTypeLightBean light = new ContentTypeLightBean(new float[]{90, 500, 505},
                new int[]{1000, 1000}, new int[]{0, 10});
        // Shown on a plain activity; the title "Colour" is read back from tv_title below.
        LidlLightColorDialog.showDialog(activity, new ContentViewPagerBean("Colour", ContentTypeEnum.TYPE_LIGHT_COLOR_NEW,
                light), new LidlLightColorDialog.onColorLightClickListener() {
            @Override
            public void onCancel() {
                print("LidlLightColorDialog cancelled");
            }

            @Override
            public void onSave(ContentTypeLightBackBean value) {
                print("LidlLightColorDialog saved " + value);
            }
        });
        // The ring's size is read below, so the main looper is idled before getLatestDialog is
        // asked for the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        LidlLightColorSeekBar ring = dialog.findViewById(R.id.seekbar_color_light);
        TextView sunLabel = dialog.findViewById(R.id.tv_sun_progress);
        print("LidlLightColorDialog '" + ((TextView) dialog.findViewById(R.id.tv_title)).getText() + "' hue ring at "
                + ring.getProgress() + ", brightness " + sunLabel.getText() + ", saturation "
                + ((TextView) dialog.findViewById(R.id.tv_light_progress)).getText()
                + ", ring size " + ring.getWidth() + "x" + ring.getHeight());
        // A finger on the ring's right edge (a quarter turn: progress 90, hue 270), then the brightness bar to 80%.
        float x = ring.getWidth() - ring.getWidth() / 16F;
        // y is the vertical middle and x sits a sixteenth of the width in from the right edge: a
        // 320x320 ring gives x = 320 - 20 = 300 and y = 160.
        float y = ring.getHeight() / 2F;
        // A down and an up at the same point and time, with no meta state, make a tap rather than
        // a drag.
        ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        ((SeekBar) dialog.findViewById(R.id.seekbar_sun)).setProgress(790);
        // The brightness label is read after setProgress, which calls any change listener on the
        // bar with fromUser false.
        print("LidlLightColorDialog hue ring moved to " + ring.getProgress() + ", brightness " + sunLabel.getText());
        dialog.findViewById(R.id.tv_save).performClick();
        // If saving calls onSave, the listener above prints the value before this line.
        print("LidlLightColorDialog showing after save: " + dialog.isShowing());
    }

    private void matterDiscovery() {
        Application app = RuntimeEnvironment.getApplication();
        // Scan and connect are runtime permissions, so they are granted before the adapter is
        // used; the shadow adapter is then switched on.
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH_SCAN,
                android.Manifest.permission.BLUETOOTH_CONNECT);
        android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        org.robolectric.Shadows.shadowOf(adapter).setEnabled(true);
        com.calverex.sdk.matter.discover.DiscoveryDeviceManager manager = com.calverex.sdk.matter.discover.DiscoveryDeviceManager.INSTANCE;
        // One listener receives the results of both searches below; it is unregistered after the
        // BLE search.
        manager.registerSearchListener(new com.calverex.sdk.matterlib.DeviceSearchListener() {
            @Override
            public void onDeviceDiscovered(com.calverex.sdk.matter.discover.bean.DiscoveryBean bean) {
                print("Matter search found " + bean);
            }

            @Override
            public void onError(String code, String msg) {
                print("Matter search error " + code + ": " + msg);
            }
        });
        // Submits a countDown to the SDK's ThingExecutor and blocks up to five seconds until that
        // executor runs it, which gives the work the search handed it a chance to run first.
        // await's false on timeout is ignored, and an interrupt only sets the flag again.
        Runnable awaitSdk = () -> {
            java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
            com.calverex.smart.android.common.task.ThingExecutor.getInstance().excutorCallerRunsPolicy(done::countDown);
            try {
                done.await(5, java.util.concurrent.TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        };

        // A device on the network with its _matterc record (discriminator 3840, vendor's rotating id).
        android.net.nsd.NsdManager nsd = app.getSystemService(android.net.nsd.NsdManager.class);
        android.net.nsd.NsdServiceInfo node = new android.net.nsd.NsdServiceInfo();
        node.setServiceName("3F2A9C0D1E7B5A60");
        // The type "_matterc._udp.", trailing dot included, is the same string whose browse
        // listeners are looked up below.
        node.setServiceType("_matterc._udp.");
        node.setPort(5540);
        try {
            // getByAddress builds the address from the four bytes and the given host name without
            // any lookup; only a wrong array length would throw.
            node.setHost(java.net.InetAddress.getByAddress("matter-light.local", new byte[]{127, 0, 0, 42}));
        } catch (java.net.UnknownHostException e) {
            throw new IllegalStateException(e);
        }
        // D carries 3840, the same discriminator as the on-network payload below.
        node.setAttribute("D", "3840");
        node.setAttribute("CM", "1");
        node.setAttribute("TRI", "0003C0FFEE0042");
        com.calverex.sdk.matter.activator.SetupPayload onNetwork = new com.calverex.sdk.matter.activator.SetupPayload();
        onNetwork.discriminator.value = 3840;
        onNetwork.discoveryCapabilities.add(com.calverex.smart.sdk.enums.DiscoveryCapability.ON_NETWORK);
        manager.searchDevice(30, onNetwork);
        awaitSdk.run();
        // The network answers: the browse finds the node, the resolve gets its address and TXT record.
        org.robolectric.shadows.ShadowNsdManager shadowNsd = org.robolectric.Shadows.shadowOf(nsd);
        // The second loop finds resolve listeners only if a browse callback asked to resolve node,
        // so it has to run after the first.
        for (android.net.nsd.NsdManager.DiscoveryListener browse : shadowNsd.getDiscoveryListeners("_matterc._udp.")) {
            browse.onServiceFound(node);
        }
        for (android.net.nsd.NsdManager.ResolveListener resolve : shadowNsd.getResolveListeners(node)) {
            resolve.onServiceResolved(node);
        }

        // A Thread device advertises Matter BLE service data (FFF6: discriminator 0xABC) and the vendor's FD50 data.
        android.bluetooth.BluetoothDevice device = adapter.getRemoteDevice("AA:BB:CC:DD:EE:01");
        byte[] advertisement = {2, 0x01, 0x06, 11, 0x16, (byte) 0xF6, (byte) 0xFF, 0x00, (byte) 0xBC, 0x0A, (byte) 0xF1,
                (byte) 0xFF, 0x01, (byte) 0x80, 0x00, 4, 0x16, 0x50, (byte) 0xFD, 0x03};
        // The scan result carries RSSI -48 and timestamp 0; the GATT interceptor reports a
        // connection for this address as soon as one is opened.
        org.robolectric.Shadows.shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new android.bluetooth.le.ScanResult(
                device, android.bluetooth.le.ScanRecord.parseFromBytes(advertisement), -48, 0L));
        org.robolectric.Shadows.shadowOf(device).setGattConnectionInterceptor(
                gatt -> org.robolectric.Shadows.shadowOf(gatt).notifyConnection(device.getAddress()));
        com.calverex.sdk.matter.activator.SetupPayload overBle = new com.calverex.sdk.matter.activator.SetupPayload();
        // 0xABC is 2748, the discriminator that the comment on the advertisement gives.
        overBle.discriminator.value = 0xABC;
        overBle.discoveryCapabilities.add(com.calverex.smart.sdk.enums.DiscoveryCapability.BLE);
        manager.searchDevice(30, overBle);
        awaitSdk.run();
        manager.unregisterSearchListener();

        // Connects to the device with discriminator 0xABC through the discovery service and prints
        // its result or error.
        com.calverex.sdk.matter.discover.DiscoverServiceImp.getInstance().connectDeviceByBle(0xABC, false, 30,
                new com.calverex.smart.sdk.api.IDiscoveryServiceListener() {
                    @Override
                    public void onServiceConnected(com.calverex.smart.sdk.bean.DiscoveryResult.BleDiscoveryResult result) {
                        print("Matter BLE connect: " + result);
                    }

                    @Override
                    public void onError(String code, String msg) {
                        print("Matter BLE connect error " + code + ": " + msg);
                    }
                });
    }

    private void matterCommissioning() {
        org.robolectric.shadows.ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Used for the token and the space id of both commissionings.
        long homeId = 7001;
        final String[] activated = new String[2];
        com.calverex.smart.sdk.api.MatterActivatorCallback callback = new com.calverex.smart.sdk.api.MatterActivatorCallback() {
            @Override
            public void onActivatorSuccess(DeviceBean deviceBean) {
                // The first activated id goes to slot 0 and any later one to slot 1, so two
                // successes in order fill both slots; a third success would overwrite slot 1.
                activated[activated[0] == null ? 0 : 1] = deviceBean.getDevId();
                print("Matter commissioning: device " + deviceBean.getDevId() + " activated");
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                print("Matter commissioning error " + errorCode + ": " + errorMsg);
            }

            @Override
            public void onDeviceAttestationFailed(long nodeId, long errorCode, int status) {
                print("Matter commissioning: attestation of node " + nodeId + " failed " + errorCode);
            }
        };

        // A Wi-Fi light already on the network answers at the address its mDNS record gave (setup code 20202021).
        chip.devicecontroller.MatterDevice light = new chip.devicecontroller.MatterDevice(3840, 20202021L,
                chip.devicecontroller.MatterDevice.WIFI).onNetwork("127.0.0.42", 5540, "HomeWiFi");
        // The discovery info repeats the address and port the light answers at; the light's
        // discriminator 3840 and setup code 20202021 match lightPayload below.
        com.calverex.smart.sdk.bean.MatterDiscoveryInfo found = new com.calverex.smart.sdk.bean.MatterDiscoveryInfo();
        found.ipAddress = "127.0.0.42";
        found.port = 5540;
        found.establishResult = new com.calverex.smart.sdk.bean.EstablishResult();
        // nodeId 0x11 (17) is used for the light; the plug below uses 0x12 (18).
        found.establishResult.nodeId = 0x11;
        found.establishResult.typeEnum = com.calverex.smart.sdk.enums.MatterDeviceTypeEnum.ON_NETWORK;
        com.calverex.smart.sdk.bean.DiscoveryResult overMdns = new com.calverex.smart.sdk.bean.DiscoveryResult();
        overMdns.discoveryType = com.calverex.smart.sdk.bean.DiscoveryResult.DiscoveryType.MDNS;
        overMdns.mdnsResult = found;
        com.calverex.sdk.matter.activator.SetupPayload lightPayload = new com.calverex.sdk.matter.activator.SetupPayload();
        lightPayload.discriminator.value = 3840;
        lightPayload.setupPinCode = 20202021L;
        lightPayload.vendorId = 0xFFF1;
        lightPayload.productId = 0x8000;
        com.calverex.smart.sdk.bean.CommissioningParameters parameters = new com.calverex.smart.sdk.bean.CommissioningParameters();
        parameters.setDiscoveryResult(overMdns);
        parameters.setSetupPayload(lightPayload);
        // Each commissioning gets its own token from MatterCloud for home 7001.
        parameters.setToken(com.calverex.smart.cloud.MatterCloud.createToken(homeId));
        parameters.setSpaceId(homeId);
        parameters.setTimeOut(120);
        new com.calverex.sdk.matterlib.CommissionMatterDevice(parameters, callback).commissionDevice();
        // Runs the commissioning steps posted to the main looper before activeToken is printed.
        main.idle();
        print("Matter commissioning: the light holds the active token " + light.activeToken);

        // A Wi-Fi plug in BLE range: the pairing UI connects over GATT and opens the PASE session with the setup code.
        android.bluetooth.BluetoothDevice plugRadio = android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:02");
        // The interceptor answers the plug's GATT connection at once, so connectBleDevice can
        // finish during main.idle().
        shadowOf(plugRadio).setGattConnectionInterceptor(gatt -> shadowOf(gatt).notifyConnection(plugRadio.getAddress()));
        chip.devicecontroller.MatterDevice plug = new chip.devicecontroller.MatterDevice(0x123, 34567890L,
                chip.devicecontroller.MatterDevice.WIFI).inBleRange(plugRadio.getAddress());
        // Declared final so the anonymous listener can store the BLE result in it.
        final com.calverex.smart.sdk.bean.DiscoveryResult overBle = new com.calverex.smart.sdk.bean.DiscoveryResult();
        overBle.discoveryType = com.calverex.smart.sdk.bean.DiscoveryResult.DiscoveryType.BLE;
        overBle.isThingMatter = true;
        com.calverex.sdk.matter.discover.DiscoverServiceImp.getInstance().connectBleDevice(plugRadio,
                new com.calverex.smart.sdk.api.IDiscoveryServiceListener() {
                    @Override
                    public void onServiceConnected(com.calverex.smart.sdk.bean.DiscoveryResult.BleDiscoveryResult result) {
                        overBle.bleResult = result;
                    }

                    @Override
                    public void onError(String code, String msg) {
                        print("Matter BLE connect error " + code + ": " + msg);
                    }
                });
        main.idle();
        // Uses the connectionId from onServiceConnected, so connectBleDevice must have succeeded
        // during idle. The node id 0x12 is the one set on the establish result next, and a return
        // of 0 is printed as open.
        int pase = com.calverex.sdk.matterlib.ChipControllerHolder.getInstance().getController()
                .establishPaseConnection(0x12, overBle.bleResult.connectionId, 34567890L);
        print("Matter commissioning: PASE with the plug over BLE connection " + overBle.bleResult.connectionId + ": " + (pase == 0 ? "open" : "error " + pase));
        overBle.bleResult.establishResult = new com.calverex.smart.sdk.bean.EstablishResult();
        overBle.bleResult.establishResult.nodeId = 0x12;
        overBle.bleResult.establishResult.typeEnum = com.calverex.smart.sdk.enums.MatterDeviceTypeEnum.WIFI;
        com.calverex.sdk.matter.activator.SetupPayload plugPayload = new com.calverex.sdk.matter.activator.SetupPayload();
        plugPayload.discriminator.value = 0x123;
        plugPayload.setupPinCode = 34567890L;
        parameters = new com.calverex.smart.sdk.bean.CommissioningParameters();
        parameters.setDiscoveryResult(overBle);
        parameters.setSetupPayload(plugPayload);
        parameters.setToken(com.calverex.smart.cloud.MatterCloud.createToken(homeId));
        // The plug gets the same network name the light was placed on, and plug.network shows it
        // after commissioning.
        parameters.setWifi("HomeWiFi", "secret");
        parameters.setSpaceId(homeId);
        parameters.setTimeOut(120);
        new com.calverex.sdk.matterlib.CommissionMatterDevice(parameters, callback).commissionDevice();
        main.idle();
        print("Matter commissioning: the plug joined " + plug.network + " and holds " + plug.activeToken);

        // Both are operational now; the connection manager connects them one at a time.
        com.calverex.sdk.matterlib.HighQualityDeviceConnectionManager queue = com.calverex.sdk.matterlib.HighQualityDeviceConnectionManager.getInstance();
        // Queues the light and then the plug; idle lets the manager work through them before
        // online state and the queue are read.
        queue.addDevice(activated[0]);
        queue.addDevice(activated[1]);
        main.idle();
        com.calverex.sdk.matter.presenter.ThingMatterDeviceConnectManager devices = com.calverex.sdk.matter.presenter.ThingMatterDeviceConnectManager.INSTANCE;
        print("Matter connection queue: " + activated[0] + " online " + devices.isOnline(activated[0]) + ", "
                + activated[1] + " online " + devices.isOnline(activated[1]) + ", queue left " + queue.hasDevices());
    }

    private void homePage() {
        // The lamp, plug and sensor get display orders 3, 2 and 1. The lamp and plug carry a
        // switch dp; the sensor has none, but has a temperature and is flagged BLE and locally
        // online.
        DeviceBean lamp = homeDevice("lamp1", "Desk lamp", 3, true);
        lamp.getDps().put("child_lock", false);
        DeviceBean plug = homeDevice("plug1", "Coffee plug", 2, false);
        DeviceBean sensor = homeDevice("th1", "Climate sensor", 1, null);
        sensor.getDps().put("temperature", 21.5);
        sensor.setIsBle(true);
        sensor.setIsLocalOnline(true);
        // Home 2 has Living room (10) holding plug1 then lamp1, and Bedroom (11) holding th1.
        HomeCloud.setCurrentHome(new HomeCloud.Home(2,
                Arrays.asList(new HomeCloud.Room(10, "Living room", Arrays.asList("plug1", "lamp1")),
                        new HomeCloud.Room(11, "Bedroom", Arrays.asList("th1"))),
                new ArrayList<>(), Arrays.asList(lamp, plug, sensor)));
        List<String> opened = new ArrayList<>();
        // Registers a module that records each routed URL instead of opening anything, for the
        // popup entry at the end.
        UrlRouter.register(new RouterModule() {
            @Override
            public void route(Context context, String url, Bundle bundle, int requestCode) {
                opened.add(url);
            }
        });
        // setup() plus idle lets the home load and fill the pager before tabs and cards are read.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The tab strip's first child holds one TextView per tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.pager_sliding_tab)).getChildAt(0);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.append('[').append(((TextView) tabs.getChildAt(i)).getText()).append("] ");
        }
        print("Home screen tabs: " + titles);
        printCards(home, "first page");
        RecyclerView page = shownPage(home);
        // Taps the switch on the first card of the shown page; printing again shows which card
        // changed.
        page.getChildAt(0).findViewById(R.id.iv_dev_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        printCards(home, "after tapping the first card's switch");
        home.findViewById(R.id.iv_room_set).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The header button opens a popup window; its entry list is taken from the latest popup
        // the application's shadow recorded.
        RecyclerView popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recycler_func);
        StringBuilder entries = new StringBuilder();
        for (int i = 0; i < popup.getChildCount(); i++) {
            entries.append('[').append(((TextView) popup.getChildAt(i).findViewById(R.id.tv_func_title)).getText()).append("] ");
        }
        print("Header popup: " + entries);
        // Entry 0 changes the card style, so the next printout may switch between grid and list.
        popup.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        printCards(home, "after the popup's style entry");
        home.findViewById(R.id.iv_room_set).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The header button is pressed again, then entry 2 of the list read earlier is clicked and
        // the router's recorded URLs are printed.
        popup.getChildAt(2).performClick();
        print("Popup entry '" + ((TextView) popup.getChildAt(2).findViewById(R.id.tv_func_title)).getText()
                + "' asked the router for: " + opened);
    }

    /**
     * Builds a home device with id, name and display order; a null on leaves out the "switch" dp,
     * as for the sensor.
     */
    private static DeviceBean homeDevice(String devId, String name, long order, Boolean on) {
        DeviceBean device = new DeviceBean();
        device.setDevId(devId);
        device.setName(name);
        device.setDisplayOrder(order);
        if (on != null) {
            device.getDps().put("switch", on);
        }
        return device;
    }

    private static RecyclerView shownPage(HomeActivity home) {
        ViewGroup pager = home.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pages sit side by side, so the shown page is the child whose left edge equals the
            // pager's scroll offset: with 480-pixel pages and scrollX 480, that is the second
            // child. Returns null when none lines up.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return (RecyclerView) pager.getChildAt(i);
            }
        }
        return null;
    }

    private static void printCards(HomeActivity home, String when) {
        RecyclerView page = shownPage(home);
        // A GridLayoutManager is reported as grid and any other layout manager as list.
        print("Cards, " + when + (page.getLayoutManager() instanceof GridLayoutManager ? " (grid):" : " (list):"));
        for (int i = 0; i < page.getChildCount(); i++) {
            View card = page.getChildAt(i);
            TextView name = card.findViewById(R.id.tv_dev_name);
            // Children without a tv_dev_name view are skipped.
            if (name == null) {
                continue;
            }
            ImageView toggle = card.findViewById(R.id.iv_dev_switch);
            // The resource id the drawable was created from tells on from off; it is 0 when the
            // switch has no drawable.
            int art = toggle.getDrawable() == null ? 0 : shadowOf(toggle.getDrawable()).getCreatedFromResId();
            // A hidden switch prints "no switch"; either of the two "on" drawables prints "switch
            // on"; anything else, including no drawable, prints "switch off".
            String state = toggle.getVisibility() != View.VISIBLE ? "no switch"
                    : art == R.drawable.homepage_classic_flew_item_on || art == R.drawable.homepage_classic_multi_item_on
                    ? "switch on" : "switch off";
            print("  " + name.getText() + " | " + ((TextView) card.findViewById(R.id.tv_dev_room)).getText() + " | " + state);
        }
    }
}
