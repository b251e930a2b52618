package com.calverex.smart;

import android.app.Application;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.device_detail.utils.ThirdPartMatterUtilsKt;
import com.tuya.smart.homearmed.camera.proxy.widget.HomeSecurityLoadingImageView;
import com.tuya.smart.rpc.bean.StorageSign;
import com.tuya.smart.uispecs.component.StrokeText;
import com.tuya.smart.uispecs.component.StrokeTextView;
import com.tuya.smart.uispecs.component.StrokeTextView2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.R;

/**
 * README's start example. Android (here Robolectric) hosts the program: this class does only the host's part,
 * creating what Android would create and calling what a caller would call, and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() {
        widgets();
        matterDiscovery();
    }

    private static void print(String line) {
        System.out.println(line);
    }

    private void widgets() {
        Application app = RuntimeEnvironment.getApplication();
        AttributeSet outline = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.strokeColor, "#FF0000").addAttribute(R.attr.strokeWidth, "3px")
                .addAttribute(R.attr.stroke_Color, "#00FF00").build();
        StrokeTextView strokeTextView = new StrokeTextView(app, outline);
        strokeTextView.setText("Outlined");
        print("StrokeTextView '" + strokeTextView.getText() + "' text colour #"
                + Integer.toHexString(strokeTextView.getCurrentTextColor()));
        StrokeTextView2 strokeTextView2 = new StrokeTextView2(app, outline);
        strokeTextView2.setText("Framed");
        strokeTextView2.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        print("StrokeTextView2 '" + strokeTextView2.getText() + "' outline '" + strokeTextView2.innerTextView.getText()
                + "' colour #" + Integer.toHexString(strokeTextView2.innerTextView.getCurrentTextColor()));
        StrokeText strokeText = new StrokeText(app);
        strokeText.setText("Shadowed");
        strokeText.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        print("StrokeText '" + strokeText.getText() + "' measured width " + strokeText.getMeasuredWidth());

        HomeSecurityLoadingImageView loading = new HomeSecurityLoadingImageView(app);
        String[] overlays = {"wake-up", "loading", "error"};
        for (int code = 0; code <= 4; code++) {
            loading.loadPage(code, "code " + code);
            StringBuilder shown = new StringBuilder();
            for (int i = 0; i < overlays.length; i++) {
                if (loading.getChildAt(i).getVisibility() == View.VISIBLE) {
                    shown.append(overlays[i]).append(' ');
                }
            }
            print("HomeSecurityLoadingImageView loadPage(" + code + "): view "
                    + (loading.getVisibility() == View.VISIBLE ? "shown" : "hidden") + ", overlays " + shown);
        }
        loading.showErrorWithAction("Camera offline", "Retry");
        print("HomeSecurityLoadingImageView error: '" + ((TextView) loading.findViewById(R.id.tv_loading_err)).getText()
                + "' action '" + ((TextView) loading.findViewById(R.id.tv_error)).getText() + "'");

        StorageSign sign = new StorageSign();
        sign.setUrl("https://storage.example.com:8443/bucket/file?sig=1");
        print("StorageSign end URI " + sign.getEndUri());

        DeviceBean device = new DeviceBean();
        device.setTripartiteMatter(true);
        print("DeviceBean third-party Matter: " + ThirdPartMatterUtilsKt.isThirdPartMatter(device));
    }

    private void matterDiscovery() {
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH_SCAN,
                android.Manifest.permission.BLUETOOTH_CONNECT);
        android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        org.robolectric.Shadows.shadowOf(adapter).setEnabled(true);
        com.calverex.sdk.matter.discover.DiscoveryDeviceManager manager = com.calverex.sdk.matter.discover.DiscoveryDeviceManager.INSTANCE;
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
        Runnable awaitSdk = () -> {
            java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
            com.calverex.smart.android.common.task.ThingExecutor.getInstance().excutorCallerRunsPolicy(done::countDown);
            try {
                done.await(5, java.util.concurrent.TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        };

        // A device on the network registers its _matterc record (discriminator 3840, vendor's rotating id).
        android.net.nsd.NsdManager nsd = app.getSystemService(android.net.nsd.NsdManager.class);
        android.net.nsd.NsdServiceInfo node = new android.net.nsd.NsdServiceInfo();
        node.setServiceName("3F2A9C0D1E7B5A60");
        node.setServiceType("_matterc._udp.");
        node.setPort(5540);
        try {
            node.setHost(java.net.InetAddress.getByAddress("matter-light.local", new byte[]{(byte) 192, (byte) 168, 1, 42}));
        } catch (java.net.UnknownHostException e) {
            throw new IllegalStateException(e);
        }
        node.setAttribute("D", "3840");
        node.setAttribute("CM", "1");
        node.setAttribute("TRI", "0003C0FFEE0042");
        nsd.registerService(node, android.net.nsd.NsdManager.PROTOCOL_DNS_SD, new android.net.nsd.NsdManager.RegistrationListener() {
            @Override public void onRegistrationFailed(android.net.nsd.NsdServiceInfo info, int errorCode) { }
            @Override public void onUnregistrationFailed(android.net.nsd.NsdServiceInfo info, int errorCode) { }
            @Override public void onServiceRegistered(android.net.nsd.NsdServiceInfo info) { }
            @Override public void onServiceUnregistered(android.net.nsd.NsdServiceInfo info) { }
        });
        com.calverex.sdk.matter.activator.SetupPayload onNetwork = new com.calverex.sdk.matter.activator.SetupPayload();
        onNetwork.discriminator.value = 3840;
        onNetwork.discoveryCapabilities.add(com.calverex.smart.sdk.enums.DiscoveryCapability.ON_NETWORK);
        manager.searchDevice(30, onNetwork);
        awaitSdk.run();
        // The network answers: the browse finds the node, the resolve gets its address and TXT record.
        org.robolectric.shadows.ShadowNsdManager shadowNsd = org.robolectric.Shadows.shadowOf(nsd);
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
        org.robolectric.Shadows.shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new android.bluetooth.le.ScanResult(
                device, android.bluetooth.le.ScanRecord.parseFromBytes(advertisement), -48, 0L));
        org.robolectric.Shadows.shadowOf(device).setGattConnectionInterceptor(
                gatt -> org.robolectric.Shadows.shadowOf(gatt).notifyConnection(device.getAddress()));
        com.calverex.sdk.matter.activator.SetupPayload overBle = new com.calverex.sdk.matter.activator.SetupPayload();
        overBle.discriminator.value = 0xABC;
        overBle.discoveryCapabilities.add(com.calverex.smart.sdk.enums.DiscoveryCapability.BLE);
        manager.searchDevice(30, overBle);
        awaitSdk.run();
        manager.unregisterSearchListener();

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
}
