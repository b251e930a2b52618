/*
 * Chooses a discovery route from a setup payload and sends every result to one
 * DeviceSearchListener as a DiscoveryBean tagged MDNS or BLE. The listener is set by
 * registerSearchListener and cleared by unregisterSearchListener, which also stops the mDNS browse
 * and the BLE scan. Results that arrive while no listener is set are dropped. searchDevice runs
 * inside a ThingExecutor task and picks mDNS only, BLE and mDNS in parallel, or BLE only. When
 * both routes run, the first success stops the other route, and an error is reported only after
 * both routes have failed.
 */
package com.calverex.sdk.matter.discover;

import androidx.annotation.RequiresApi;

import com.calverex.sdk.blescan.ScanLeBean;
import com.calverex.sdk.matter.activator.SetupPayload;
import com.calverex.sdk.matter.api.IMatterNsdDiscoverListener;
import com.calverex.sdk.matter.discover.bean.DiscoveryBean;
import com.calverex.sdk.matter.discover.ble.ThingMatterBleScanManager;
import com.calverex.sdk.matter.discover.ble.bean.ThingMatterLeBean;
import com.calverex.sdk.matterlib.DeviceSearchListener;
import com.calverex.sdk.matterlib.MatterBleScanListener;
import com.calverex.sdk.matterlib.PairingLogger;
import com.calverex.smart.android.common.task.ThingExecutor;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.sdk.bean.DiscoveryResult;
import com.calverex.smart.sdk.bean.MatterDiscoveryInfo;
import com.calverex.smart.sdk.enums.DiscoveryCapability;
import com.calverex.smart.sdk.enums.MatterDeviceTypeEnum;

import java.util.concurrent.atomic.AtomicBoolean;

@RequiresApi
public enum DiscoveryDeviceManager {
    /**
     * Single-element enum used as the process-wide instance.
     */
    INSTANCE;
    private final static String TAG = "thing_matter DiscoveryDevice";

    /**
     * One listener slot shared by all searches; registering replaces the previous listener. Each
     * callback reads the slot when it fires, so results go to whichever listener is current at
     * that moment.
     */
    private DeviceSearchListener mDiscoveryListener;

    public void registerSearchListener(DeviceSearchListener listener) {
        mDiscoveryListener = listener;
    }

    public void searchDevice(long timeout, SetupPayload setupPayload) {
        // The discriminator fields are read on the calling thread; route selection and the scan
        // start happen inside the executor task.
        final int value = setupPayload.discriminator.value;
        final boolean shortDiscriminator = setupPayload.discriminator.shortDiscriminator;
        ThingExecutor.getInstance().excutorCallerRunsPolicy(new Runnable() {
            @Override
            public void run() {
                // A short discriminator forces existOnNetwork to true even when ON_NETWORK is
                // absent from the capabilities.
                boolean existOnNetwork = setupPayload.discoveryCapabilities.contains(DiscoveryCapability.ON_NETWORK);
                if (shortDiscriminator) {
                    L.i(TAG, "short discriminator start discovery.");
                    existOnNetwork = true;
                }
                // With existOnNetwork true, a one-entry capability set (for example {ON_NETWORK})
                // takes the mDNS-only path, and larger sets run BLE and mDNS side by side.
                if (existOnNetwork) {
                    //只有局域网  不需要进行蓝牙搜索
                    if (setupPayload.discoveryCapabilities.size() == 1) {
                        DiscoverServiceImp.getInstance().startDiscoveryServicesByNsd(value, shortDiscriminator, existOnNetwork, new IMatterNsdDiscoverListener() {
                            @Override
                            public void matterDnsDiscover(MatterDiscoveryInfo deviceInfo) {
                                // startNsdDiscovery has already stopped the browse before calling
                                // this; stopping again keeps this path self-contained.
                                NsdManagerHelper.INSTANCE.stop();
                                // isThingMatter is true exactly when thingRotatingDeviceIdentifier
                                // is non-null. mDNS carries no device type, so UN_KNOW is set.
                                boolean isThingMatter = deviceInfo.thingRotatingDeviceIdentifier != null;
                                if (mDiscoveryListener != null) {
                                    DiscoveryBean bean = new DiscoveryBean();
                                    bean.setDeviceType(MatterDeviceTypeEnum.UN_KNOW);

                                    bean.setThingMatter(isThingMatter);
                                    bean.setDiscoveryType(DiscoveryResult.DiscoveryType.MDNS);
                                    bean.setParseObject(deviceInfo);
                                    mDiscoveryListener.onDeviceDiscovered(bean);
                                }
                            }

                            @Override
                            public void onError(String code, String errorMsg) {
                                // No other route runs here, so an mDNS error goes straight to the
                                // listener.
                                if (mDiscoveryListener != null) {
                                    mDiscoveryListener.onError(code, errorMsg);
                                }
                            }
                        });
                    }else{
                        PairingLogger.log(TAG, "discover ble first");
                        // Set by the first path that fails; the second failure reports its error.
                        final AtomicBoolean otherPathFailed = new AtomicBoolean(false);
                        //蓝牙优先搜索
                        ThingMatterBleScanManager.INSTANCE.startScan(value, shortDiscriminator, timeout, new MatterBleScanListener() {
                            @Override
                            public void onScanFailed(int error) {
                                // Only logged while mDNS may still find the device.
                                L.w(TAG, "ble scan failed, errorCode = " + error);
                                // getAndSet returns the old value. For example, if BLE fails first
                                // it sees false and only logs; a later mDNS failure then sees true
                                // and reports its own code.
                                if (otherPathFailed.getAndSet(true) && mDiscoveryListener != null) {
                                    mDiscoveryListener.onError("3003", "Bluetooth scan failed, errorCode = " + error);
                                }
                            }

                            @Override
                            public void onScanSuccess(ScanLeBean bean) {
                                // A BLE hit ends the mDNS browse. The BLE scan itself is left to
                                // the scan manager here, unlike in the BLE-only branch.
                                NsdManagerHelper.INSTANCE.stop();
                                // The cast requires the scan manager to have stored a
                                // ThingMatterLeBean in parseObject; any other type throws
                                // ClassCastException on this thread.
                                ThingMatterLeBean scannedPeripheral = (ThingMatterLeBean) bean.parseObject;
                                if (mDiscoveryListener != null) {
                                    DiscoveryBean discoveryBean = new DiscoveryBean();
                                    discoveryBean.setDeviceType(scannedPeripheral.getDeviceType());
                                    discoveryBean.setThingMatter(scannedPeripheral.isThingMatter());
                                    discoveryBean.setDiscoveryType(DiscoveryResult.DiscoveryType.BLE);
                                    discoveryBean.setParseObject(bean);
                                    mDiscoveryListener.onDeviceDiscovered(discoveryBean);
                                }
                            }
                        });

                        DiscoverServiceImp.getInstance().startDiscoveryServicesByNsd(value, shortDiscriminator, existOnNetwork, new IMatterNsdDiscoverListener() {
                            @Override
                            public void matterDnsDiscover(MatterDiscoveryInfo deviceInfo) {
                                // An mDNS hit ends the BLE scan so that only one route reports the
                                // device.
                                ThingMatterBleScanManager.INSTANCE.stopScan();
                                boolean isThingMatter = deviceInfo.thingRotatingDeviceIdentifier != null;
                                if (mDiscoveryListener != null) {
                                    DiscoveryBean bean = new DiscoveryBean();
                                    bean.setDeviceType(MatterDeviceTypeEnum.UN_KNOW);

                                    bean.setThingMatter(isThingMatter);
                                    bean.setDiscoveryType(DiscoveryResult.DiscoveryType.MDNS);
                                    bean.setParseObject(deviceInfo);
                                    mDiscoveryListener.onDeviceDiscovered(bean);
                                }
                            }

                            @Override
                            public void onError(String code, String errorMsg) {
                                // Only logged while BLE may still find the device.
                                L.w(TAG, "startDiscoveryServicesByNsd error: " + errorMsg);
                                // Reports the mDNS code (3004 from DiscoverServiceImp) only if the
                                // BLE route has already failed.
                                if (otherPathFailed.getAndSet(true) && mDiscoveryListener != null) {
                                    mDiscoveryListener.onError(code, errorMsg);
                                }
                            }
                        });
                    }

                }else{
                    // Reached only when ON_NETWORK is missing and the discriminator is long, so
                    // BLE is the sole route.
                    PairingLogger.log(TAG, "discover only ble ");
                    //蓝牙搜索
                    ThingMatterBleScanManager.INSTANCE.startScan(value, shortDiscriminator, timeout, new MatterBleScanListener() {
                        @Override
                        public void onScanFailed(int error) {
                            L.w(TAG, "ble scan failed, errorCode = " + error);
                            // With no second route, a scan failure is reported at once as 3003.
                            if (mDiscoveryListener != null) {
                                mDiscoveryListener.onError("3003", "Bluetooth scan failed, errorCode = " + error);
                            }
                        }

                        @Override
                        public void onScanSuccess(ScanLeBean bean) {
                            // The scan is stopped on the first hit; this branch has no once-only
                            // flag, so results already queued can still arrive.
                            ThingMatterBleScanManager.INSTANCE.stopScan();
                            ThingMatterLeBean scannedPeripheral = (ThingMatterLeBean) bean.parseObject;
                            if (mDiscoveryListener != null) {
                                DiscoveryBean discoveryBean = new DiscoveryBean();
                                discoveryBean.setDeviceType(scannedPeripheral.getDeviceType());
                                discoveryBean.setThingMatter(scannedPeripheral.isThingMatter());
                                discoveryBean.setDiscoveryType(DiscoveryResult.DiscoveryType.BLE);
                                discoveryBean.setParseObject(bean);
                                mDiscoveryListener.onDeviceDiscovered(discoveryBean);
                            }
                        }
                    });

                }
            }
        });
    }

    /**
     * Clears the listener first, so callbacks fired while stopping are dropped. It then stops both
     * routes whether or not a search is active.
     */
    public void unregisterSearchListener() {
        if (mDiscoveryListener != null) {
            mDiscoveryListener = null;
        }
        NsdManagerHelper.INSTANCE.stop();
        ThingMatterBleScanManager.INSTANCE.stopScan();
    }
}
