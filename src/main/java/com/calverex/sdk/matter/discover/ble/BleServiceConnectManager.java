/*
 * Connects a scanned BLE device and reports the resulting Matter BLE connection id to one
 * registered IDiscoveryServiceListener. There are two paths. connectDeviceAction connects through
 * BleConnectionManager and takes the id from ThingBleManager, or adds a connection.
 * dealWithScanResult connects through BluetoothHelper and registers the returned GATT with the
 * CHIP BLE manager. Both paths treat the listener as single-use: they call it once and then null
 * it. registerConnectServiceListener must therefore be called before each connect.
 */
package com.calverex.sdk.matter.discover.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import androidx.annotation.RequiresApi;

import chip.platform.BleManager;

import com.calverex.sdk.blelib.utils.BluetoothLog;
import com.calverex.sdk.blescan.ScanLeBean;
import com.calverex.sdk.matter.api.MatterConnectCallback;
import com.calverex.sdk.matter.discover.BluetoothHelper;
import com.calverex.sdk.matter.discover.ble.bean.ThingMatterLeBean;
import com.calverex.sdk.matterlib.BleConfig;
import com.calverex.sdk.matterlib.BleConnectionManager;
import com.calverex.sdk.matterlib.ChipControllerHolder;
import com.calverex.sdk.matterlib.ThingBleManager;
import com.calverex.sdk.matterlib.PairingLogger;
import com.calverex.smart.android.base.ThingSmartSdk;
import com.calverex.smart.android.ble.connect.ConnectBuilder;
import com.calverex.smart.android.ble.connect.api.ConnectResponse;
import com.calverex.smart.android.ble.connect.api.INotifyDelegate;
import com.calverex.smart.android.ble.connect.api.OnBleConnectStatusChangeListener;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.sdk.api.IDiscoveryServiceListener;
import com.calverex.smart.sdk.bean.DiscoveryResult;
import com.calverex.smart.sdk.bean.UuidInfo;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

@RequiresApi
public enum BleServiceConnectManager {
    INSTANCE;
    private static final String TAG = "thing_matter ThingMatterConnect";
    private IDiscoveryServiceListener discoveryServiceListener;
    /**
     * Last connection id produced by either path. Both paths overwrite this field, and
     * getConnection() returns whichever ran last.
     */
    private int mConnectionId = 0;


    /**
     * Registers the GATT with the CHIP platform's BLE manager and keeps the returned id in
     * mConnectionId as well as returning it.
     */
    private int addConnection(BluetoothGatt bluetoothGatt) {
        mConnectionId = ChipControllerHolder.getInstance()
                .getChipPlatform(ThingSmartSdk.getApplication())
                .getBLEManager()
                .addConnection(bluetoothGatt);

        return mConnectionId;
    }


    public void connectDeviceAction(ScanLeBean scanLeBean) {
        String address = scanLeBean.device.getAddress();
        L.i(TAG, "connectDeviceAction " + address);
        // A connection to this address that is not fully disconnected is torn down first, so the
        // new connect starts from a clean state.
        if (BleConnectionManager.getInstance().getConnectStatus(address) != BluetoothProfile.STATE_DISCONNECTED) {
            L.w(TAG, "--disconnectBleDevice--");
            BleConnectionManager.getInstance().disconnectBleDevice(address);
        }
        // Requests a 247-byte MTU and a 30000 ms connect timeout. The notify and status callbacks
        // here only log.
        ConnectBuilder connectBuilder = new ConnectBuilder.Builder()
                .setMtu(247)
                .setAddress(address)
                .setTimeout(30000L)
                .setNotifyDelegate(new INotifyDelegate() {
                    @Override
                    public void onFrameReceived(UUID service, UUID character, byte[] data) {
                        L.i(TAG, "------frameRe");
                    }
                })
                .setStatusChangedListener(new OnBleConnectStatusChangeListener() {
                    @Override
                    public void onStatusChanged(String status, String address) {
                        L.w(TAG, "onConnectError msg: " + address);
                    }
                })
                .build();
        BluetoothLog.setLogLevel(Log.INFO);
        BleConnectionManager.getInstance().connectBleDevice(connectBuilder, new ConnectResponse() {

            @Override
            public void onConnectError(int code, String msg) {
                L.w(TAG, "onConnectError msg: " + msg);
                discoveryServiceListener.onError("3003", "BluetoothGatt invoke on cancellation");
                discoveryServiceListener = null;
            }

            @Override
            public void onConnectSuccess(String address, int mtu, int code) {
                // Stores the negotiated MTU in a global used by the BLE layer, not the requested
                // 247.
                BleConfig.mtu = mtu;
                L.i(TAG, "onConnectSuccess mtu: " + mtu);
                BleManager bleManager = ChipControllerHolder.getInstance()
                        .getChipPlatform(ThingSmartSdk.getApplication())
                        .getBLEManager();
                // A ThingBleManager already tracks the connection by address, so its id is looked
                // up. Any other manager gets a new connection registered with a null GATT.
                if (bleManager instanceof ThingBleManager) {
                    L.i(TAG, "onConnectSuccess thing connection: " + bleManager.getClass().getName());
                    mConnectionId = ((ThingBleManager) bleManager).getConnectionId(address);
                    L.i(TAG, "onConnectSuccess thing" + " connection: " + mConnectionId);
                } else {
                    mConnectionId = bleManager.addConnection(null);
                }
                L.i(TAG, "onConnectSuccess connection: " + mConnectionId);
                DiscoveryResult.BleDiscoveryResult result = new DiscoveryResult.BleDiscoveryResult(mConnectionId);
                // Requires parseObject to be a ThingMatterLeBean, as onDeviceFounded sets it. Any
                // other value throws ClassCastException. Here the bean is only logged.
                ThingMatterLeBean thingMatterLeBean = (ThingMatterLeBean) scanLeBean.parseObject;
                L.i(TAG, "matterLeBean " + thingMatterLeBean.toString());
                result.uuidInfo = new UuidInfo();
                discoveryServiceListener.onServiceConnected(result);
                discoveryServiceListener = null;
            }

        });
    }


    public void dealWithScanResult(BluetoothDevice device) {
        // Created per call, so the guard covers only this connect attempt: a repeated resume for
        // the same attempt is ignored.
        AtomicBoolean isResume = new AtomicBoolean(false);
        BluetoothHelper.INSTANCE.connect(ThingSmartSdk.getApplication(), device, new MatterConnectCallback() {
            @Override
            public void invokeOnCancellation(BluetoothGatt gatt) {
                discoveryServiceListener.onError("3003", "BluetoothGatt invoke on cancellation");
                discoveryServiceListener = null;
            }


            @Override
            public void resume(BluetoothGatt gatt) {
                L.i(TAG, "[dealWithScanResult ] Bluetooth device connect success");
                if (isResume.get()) {
                    //防止多次回调
                    return;
                }
                isResume.set(true);
                int connectionId = addConnection(gatt);
                // An id other than 1 is only logged as a warning. The result is still reported
                // with that id.
                if (connectionId != 1) {
                    L.w(TAG, "**bleConnectionId** " + connectionId);
                }
                PairingLogger.log(TAG, "BLE connect success");
                DiscoveryResult.BleDiscoveryResult bleDiscoveryResult = new DiscoveryResult.BleDiscoveryResult(connectionId);
                bleDiscoveryResult.uuidInfo = new UuidInfo();
                discoveryServiceListener.onServiceConnected(bleDiscoveryResult);
                discoveryServiceListener = null;
            }
        });
    }


    public int getConnection() {
        return mConnectionId;
    }

    /**
     * The listener is cleared after its first success or error, so register it again before each
     * connect.
     */
    public void registerConnectServiceListener(IDiscoveryServiceListener serviceListener) {
        this.discoveryServiceListener = serviceListener;
    }

}
