/*
 * Starts Matter commissioning discovery in one of two ways: a BLE scan filtered on a
 * discriminator, or an mDNS browse for the _matterc._udp. service. The matching device is reported
 * to the caller's listener. A lazily created singleton keeps the last BLE connection id returned
 * by the CHIP platform's BLE manager; addConnection writes it and getBleConnectionId reads it.
 * Each discovery or connect call makes its own AtomicBoolean, so callbacks that arrive after one
 * has been handled are ignored. cancelDiscover stops the mDNS helper, the Bluetooth helper and the
 * BLE scan manager together.
 */
package com.calverex.sdk.matter.discover;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.calverex.sdk.blescan.ScanLeBean;
import com.calverex.sdk.matter.api.IDiscoverBonjourService;
import com.calverex.sdk.matter.api.IHostAddressListener;
import com.calverex.sdk.matter.api.IMatterNsdDiscoverListener;
import com.calverex.sdk.matter.api.MatterConnectCallback;
import com.calverex.sdk.matter.discover.ble.BleServiceConnectManager;
import com.calverex.sdk.matter.discover.ble.ThingMatterBleScanManager;
import com.calverex.sdk.matter.util.uuid.ThingMatterUUIDParser;
import com.calverex.sdk.matterlib.ChipControllerHolder;
import com.calverex.sdk.matterlib.DiscoveryParser;
import com.calverex.sdk.matterlib.MatterBleScanListener;
import com.calverex.sdk.matterlib.PairStatus;
import com.calverex.smart.android.base.ThingSmartSdk;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.sdk.api.IDiscoveryServiceListener;
import com.calverex.smart.sdk.bean.DiscoveryResult;
import com.calverex.smart.sdk.bean.MatterDiscoveryInfo;
import com.calverex.smart.sdk.bean.UuidInfo;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 配网设备搜索接口
 *
 */
@RequiresApi
public class DiscoverServiceImp implements IDiscoverBonjourService {

    private static final String TAG = "thing_matter DiscoverServiceImp";

    /**
     * Volatile so that a fully built instance becomes visible to other threads in the
     * double-checked locking below.
     */
    private volatile static DiscoverServiceImp instance;

    private DiscoverServiceImp() {
    }

    public static DiscoverServiceImp getInstance() {
        // The first null check skips the lock once the instance exists. The second check inside
        // the lock stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (DiscoverServiceImp.class) {
                if (instance == null) {
                    instance = new DiscoverServiceImp();
                }
            }
        }

        return instance;
    }

    @Override
    public void cancelDiscover() {
        // Stops all three discovery mechanisms without checking which of them was started.
        NsdManagerHelper.INSTANCE.stop();
        BluetoothHelper.INSTANCE.onDestroy();
        ThingMatterBleScanManager.INSTANCE.stopScan();
    }

    /**
     * 通过蓝牙链接设备
     *
     * @param discriminator      设备mdns发现流程会携带的标识信息
     * @param shortDiscriminator 是否短判别码
     * @param timeout            扫描超时时间
     * @param listener           设备链接结果回调
     */
    @Override
    public void connectDeviceByBle(final int discriminator,
                                   final boolean shortDiscriminator,
                                   final long timeout,
                                   final IDiscoveryServiceListener listener) {
        L.i(TAG, "connect device by BLE.");
        // Fails fast with 3003 when Bluetooth is off, so no scan is started and no scan callback
        // will follow.
        if (!BluetoothHelper.INSTANCE.isBluetoothEnabled()) {
            L.e(TAG, "[connectDeviceByBle] Bluetooth is not available");
            listener.onError("3003", "Bluetooth is not available");
            return;
        }

        // Created per call and captured by the scan listener, so each call to this method has its
        // own once-only guard.
        final AtomicBoolean isHandled = new AtomicBoolean(false);
        // start scan
        ThingMatterBleScanManager.INSTANCE.startScan(discriminator, shortDiscriminator, timeout, new MatterBleScanListener() {
            @Override
            public void onScanFailed(int error) {
                L.w(TAG, "ble scan failed, errorCode = " + error);
                // Every scan failure is forwarded as 3003; isHandled is not consulted here.
                listener.onError("3003", "Bluetooth scan failed, errorCode = " + error);
            }

            @Override
            public void onScanSuccess(ScanLeBean bean) {
                // Runs before the once-only check, so even a duplicate scan hit stops any mDNS
                // browse.
                NsdManagerHelper.INSTANCE.stop();
                // only run once
                if (isHandled.get()) return;
                isHandled.set(true);
                L.i(TAG, "[connectDeviceByBle] scan success");
                BleServiceConnectManager bleServiceConnectManager = BleServiceConnectManager.INSTANCE;
                // The listener is registered before connecting, so the connection manager already
                // holds it when connectDeviceAction produces a result.
                bleServiceConnectManager.registerConnectServiceListener(listener);
                bleServiceConnectManager.connectDeviceAction(bean);
            }
        });
    }

    /**
     * 通过mdns发现设配网设备
     */
    @Override
    public void startDiscoveryServicesByNsd(final int discriminator,
                                            final boolean shortDiscriminator,
                                            final boolean onNetwork,
                                            final IMatterNsdDiscoverListener listener) {

        // Thin delegate; all logic lives in startNsdDiscovery.
        startNsdDiscovery(discriminator, shortDiscriminator, onNetwork, listener);
    }

    /**
     * Static bridge that reaches the private addConnection on the given instance.
     */
    public static int addConnectionFor(DiscoverServiceImp item, BluetoothGatt gatt) {
        return item.addConnection(gatt);
    }

    /**
     * Last id assigned by the CHIP BLE manager; 0 until the first addConnection call.
     */
    private int bleConnectionId = 0;

    /**
     * 添加蓝牙链接
     *
     * @return 本次链接的id
     */
    private int addConnection(BluetoothGatt gatt) {
        // Gets the CHIP platform for the SDK's application context and registers the GATT with its
        // BLE manager. The returned id is stored and returned in one step, so each call overwrites
        // the previous id.
        return bleConnectionId = ChipControllerHolder.getInstance().getChipPlatform(ThingSmartSdk.getApplication()).getBLEManager().addConnection(gatt);
    }

    /**
     * Registers a host-address listener with the shared NsdManagerHelper before starting the
     * browse, so the listener is in place before any record can be reported.
     */
    private void startNsdDiscovery(final int value, final boolean shortDiscriminator, final boolean onNetwork, final IMatterNsdDiscoverListener listener) {
        L.i(TAG, "discover dns sd record");
        //二次保护 如果多次上报ip 防止多次调用
        final AtomicBoolean discoverCallbackProtect = new AtomicBoolean(false);
        NsdManagerHelper manager = NsdManagerHelper.INSTANCE;
        IHostAddressListener bonjourAddressListener = new IHostAddressListener() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                NsdManagerHelper.INSTANCE.stop();
                listener.onError("3004", errorMsg);
            }

            @Override
            public void hostAddress(@NonNull MatterDiscoveryInfo info) {
                // After one record has been accepted, later records, including repeated reports of
                // the same host, are dropped.
                if (discoverCallbackProtect.get()) return;

                String log = "discover mdns record: " + info;
                // Compares the record's discriminator with the requested value; shortDiscriminator
                // selects the short comparison.
                boolean isMdnsRecordValid = DiscoveryParser.matchDiscriminator(info.discriminator, value, shortDiscriminator);
                // A record is accepted only if the discriminator matches and either onNetwork is
                // true or the record advertises the enhanced commissioning method. For example,
                // with onNetwork false, a matching record without enhanced commissioning is only
                // logged and skipped.
                if (isMdnsRecordValid && (onNetwork || info.isEnhanceCommissioningMethod())) {
                    // Set before parsing and stopping, so a record delivered meanwhile is rejected
                    // at the guard above.
                    discoverCallbackProtect.set(true);
                    //解析一下ThingMatterIdentifier
                    parseUuidInfoFor(DiscoverServiceImp.this, info);
                    // The browse is stopped before the listener runs; the UUID info has already
                    // been filled into info.
                    NsdManagerHelper.INSTANCE.stop();
                    listener.matterDnsDiscover(info);
                } else {
                    if (isMdnsRecordValid) {
                        L.i(TAG, "Capability or commissioning method not match " + info);
                    } else {
                        log = info.discriminator + " not match " + value;
                    }
                }
            }
        };
        manager.addListener(bonjourAddressListener);
        try {
            // Marks the shared pairing status as the NSD step before the browse begins.
            PairStatus.status = PairStatus.nsdDiscoveryStatus;
            L.i(TAG, "[PAIR_MATTER_ ] current status is: " + PairStatus.status);
            // 启动matter发现
            manager.start("_matterc._udp.");

        } catch (Throwable e) {
            // Any failure while starting the browse stops the helper and is reported as 3004.
            e.printStackTrace();
            NsdManagerHelper.INSTANCE.stop();
            listener.onError("3004", e.toString());
        }
    }

    public static void parseUuidInfoFor(DiscoverServiceImp item, MatterDiscoveryInfo target) {
        item.parseUuidInfo(target);
    }

    /**
     * Prefers thingRotatingDeviceIdentifier and falls back to rotatingDeviceIdentifier. If both
     * are empty, info.uuidInfo is left untouched. A null parse result becomes an empty UuidInfo,
     * while an exception only logs and leaves the field as it was.
     */
    private void parseUuidInfo(@NonNull MatterDiscoveryInfo info) {
        String uuid = info.thingRotatingDeviceIdentifier;
        if (TextUtils.isEmpty(uuid)) {//优先解析自定uuid
            uuid = info.rotatingDeviceIdentifier;
        }
        if (!TextUtils.isEmpty(uuid)) {
            try {
                UuidInfo uuidInfo = ThingMatterUUIDParser.INSTANCE.parseUuidInfo(uuid);
                if (uuidInfo != null) {
                    info.uuidInfo = uuidInfo;
                } else {
                    L.w(TAG, "examplecorp uuid info is empty.");
                    info.uuidInfo = new UuidInfo();
                }
            } catch (Throwable e) {
                L.w(TAG, "parse examplecorp uuid error：" + e);
            }
        }
    }


    /**
     * Connects GATT straight to a known BluetoothDevice without scanning. It registers the
     * connection with the CHIP BLE manager and passes the id to the listener in a
     * BleDiscoveryResult.
     */
    public void connectBleDevice(BluetoothDevice bluetoothDevice, IDiscoveryServiceListener listener) {
        AtomicBoolean isHandled = new AtomicBoolean(false);
        BluetoothHelper.INSTANCE.connect(ThingSmartSdk.getApplication(), bluetoothDevice, new MatterConnectCallback() {
            @Override
            public void resume(BluetoothGatt gatt) {
                L.i(TAG, "[dealWithScanResult ] Bluetooth device connect success");
                // only run once
                if (isHandled.get()) return;
                isHandled.set(true);
                // This local shadows the field, but addConnection also stores the same id in the
                // field.
                int bleConnectionId = addConnection(gatt);
                // An id other than 1 is only logged; the result is still delivered.
                if (bleConnectionId != 1) {
                    L.w(TAG, "**bleConnectionId** " + bleConnectionId);
                }
                DiscoveryResult.BleDiscoveryResult bleDiscoveryResult  = new DiscoveryResult.BleDiscoveryResult(bleConnectionId);
                // A direct connection has no advertised identifier to parse, so an empty UuidInfo
                // is attached.
                bleDiscoveryResult.uuidInfo = new UuidInfo();
                listener.onServiceConnected(bleDiscoveryResult);

            }

            @Override
            public void invokeOnCancellation(BluetoothGatt gatt) {
                // Cancellation is reported as 3003 and is not guarded by isHandled.
                listener.onError("3003", "BluetoothGatt invoke on cancellation");
            }
        });

    }

    public int getBleConnectionId() {
        return bleConnectionId;
    }

    /**
     * Serializable holder for the arguments of an mDNS search plus an expiry timestamp; the
     * constructor stores the values as given, without checks.
     */
    public static class RetryBean implements Serializable {
        /**
         * 设备配网时mdns会携带的标识信息
         */
        public int discriminator;
        /**
         * 过期的时间戳
         */
        public long endTimestamp;
        /**
         * 是否短判别码
         */
        public boolean shortDiscriminator;
        /**
         * true-局域网 false-蓝牙搜索
         */
        public boolean onNetwork;
        /**
         * 监听结果
         */
        public IMatterNsdDiscoverListener listener;

        public RetryBean(int discriminator, long endTimestamp, boolean shortDiscriminator, boolean onNetwork, IMatterNsdDiscoverListener listener) {
            this.discriminator = discriminator;
            this.endTimestamp = endTimestamp;
            this.shortDiscriminator = shortDiscriminator;
            this.onNetwork = onNetwork;
            this.listener = listener;
        }

        @Override
        public String toString() {
            return "RetryBean{" +
                    "discriminator=" + discriminator +
                    ", endTimestamp=" + endTimestamp +
                    ", shortDiscriminator=" + shortDiscriminator +
                    ", onNetwork=" + onNetwork +
                    ", listener=" + listener +
                    '}';
        }
    }
}
