/*
 * Drives one Matter commissioning run from validated parameters to a saved, bound device.
 * commissionDevice checks the discovery result, setup payload and node id and builds the device
 * bean. startActivation then starts a timeout countdown and registers this object with
 * ThirdPartyActivator and a CommissionCompletionListener with ActivationSession. It then starts
 * on-network, Wi-Fi or Thread commissioning. Later stages re-enter through the public static
 * forward helpers, which let the listener and callbacks reach the private methods. Progress is
 * kept in the shared PairStatus.status, which release() reads to decide what to tear down.
 */
package com.calverex.sdk.matterlib;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import chip.devicecontroller.ChipClusters;
import chip.devicecontroller.ChipDeviceController;

import com.alibaba.fastjson.JSON;
import com.calverex.sdk.matter.activator.SetupPayload;
import com.calverex.sdk.matter.api.IMatterActivatorListener;
import com.calverex.sdk.matter.bean.FabricInfo;
import com.calverex.sdk.matter.business.DatasetManagerInstance;
import com.calverex.sdk.matter.business.ModuleBusiness;
import com.calverex.sdk.matter.discover.DiscoverServiceImp;
import com.calverex.sdk.matter.discover.ble.BleServiceConnectManager;
import com.calverex.sdk.matter.presenter.ThingMatterDeviceConnectManager;
import com.calverex.sdk.matter.util.CountdownUtil;
import com.calverex.sdk.matter.util.RecordPairLog;
import com.calverex.smart.android.base.ThingSmartSdk;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.hardware.bean.HgwBean;
import com.calverex.smart.interior.device.bean.DeviceRespBean;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.api.MatterActivatorCallback;
import com.calverex.smart.sdk.api.MatterOnlineListener;
import com.calverex.smart.sdk.bean.CommissioningParameters;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.DeviceNodeBean;
import com.calverex.smart.sdk.bean.DiscoveryResult;
import com.calverex.smart.sdk.bean.EstablishResult;
import com.calverex.smart.sdk.bean.MatterDiscoveryInfo;
import com.calverex.smart.sdk.bean.ThingMatterDeviceBean;
import com.calverex.smart.sdk.bean.ThreadNetworkScanResult;
import com.calverex.smart.sdk.bean.UuidInfo;
import com.calverex.smart.sdk.enums.MatterDeviceTypeEnum;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 用于执行 Matter 设备配网流程，包括校验配网参数、获得配网所需信息后发起配网流程、处理配网过程中的成功失败回调
 */
@RequiresApi
public class CommissionMatterDevice implements IMatterActivatorListener {

    private static final String TAG = "thing_matter ThingCommissionMatterDevice";

    private static final String PAIR_TAG = "thing_matter_pair ";

    /**
     * Set to null by release(), so an asynchronous callback that arrives after the run has ended
     * can find it null.
     */
    private CommissioningParameters commissioningParameters;

    /**
     * Cleared after the first success or failure report, so later reports within the same run do
     * not reach the caller.
     */
    private MatterActivatorCallback activatorCallback;

    /**
     * Built only in commissionDevice and stays null if validation fails before that point.
     * release() does not clear it, so the record helpers can still read the device type after a
     * failure has been reported.
     */
    private ThingMatterDeviceBean deviceBean;

    /**
     * With null parameters the caller is told of failure at once and no parameters are kept.
     * commissionDevice reads the parameters without a null check, so it needs an instance built
     * with non-null parameters.
     */
    public CommissionMatterDevice(CommissioningParameters commissioningParameters, MatterActivatorCallback activatorCallback) {
        if (null == commissioningParameters) {
            L.e(TAG, "CommissioningParameters is empty!");
            if (null != activatorCallback) {
                this.activatorCallback = activatorCallback;
                notifyFailure("3029", "CommissioningParameters is empty");
            }
            return;
        }
        this.commissioningParameters = commissioningParameters;
        this.activatorCallback = activatorCallback;
    }

    /**
     * These static accessors and forwarders let CommissionCompletionListener and
     * ThreadShareAclCallback reach private state and methods; each one only delegates to the given
     * instance.
     */
    public static MatterActivatorCallback getActivatorCallback(CommissionMatterDevice commissionMatterDevice) {
        return commissionMatterDevice.activatorCallback;
    }

    public static ThingMatterDeviceBean getDeviceBean(CommissionMatterDevice commissionMatterDevice) {
        return commissionMatterDevice.deviceBean;
    }

    public static CommissioningParameters getCommissioningParameters(CommissionMatterDevice commissionMatterDevice) {
        return commissionMatterDevice.commissioningParameters;
    }

    public static void forwardFailure(CommissionMatterDevice commissionMatterDevice, String errorCode, String errorMsg) {
        commissionMatterDevice.notifyFailure(errorCode, errorMsg);
    }

    public static void forwardThirdPartyActivation(CommissionMatterDevice commissionMatterDevice, long nodeId, SetupPayload setupPayload, String productId, String vendorId) {
        commissionMatterDevice.startThirdPartyActivation(nodeId, setupPayload, productId, vendorId);
    }

    public static void forwardGatewayActivation(CommissionMatterDevice commissionMatterDevice, String gwId, long nodeId, String matterDevUuid, SetupPayload setupPayload, String productId, String vendorId) {
        commissionMatterDevice.gatewayActivation(gwId, nodeId, matterDevUuid, setupPayload, productId, vendorId);
    }

    public static void forwardDispatch(CommissionMatterDevice commissionMatterDevice, String gwId, long nodeId, String matterDevUuid, SetupPayload setupPayload, String productId, String vendorId) {
        commissionMatterDevice.dispatchPairing(gwId, nodeId, matterDevUuid, setupPayload, productId, vendorId);
    }

    public static void forwardAccessControl(CommissionMatterDevice commissionMatterDevice, long nodeId, long devicePointer, String gwId, String matterDevUuid, SetupPayload setupPayload, String productId, String vendorId) {
        commissionMatterDevice.grantAccessControl(nodeId, devicePointer, gwId, matterDevUuid, setupPayload, productId, vendorId);
    }

    public static void forwardRecordFailure(CommissionMatterDevice commissionMatterDevice, String errorCode, String errorMsg) {
        commissionMatterDevice.recordPairFailure(errorCode, errorMsg);
    }

    /**
     * 释放相关实例
     */
    public void release() {
        if (null != activatorCallback) {
            activatorCallback = null;
        }
        if (null != commissioningParameters) {
            commissioningParameters = null;
        }
        CountdownUtil.INSTANCE.stopCountdown();

        L.i(PAIR_TAG, "[release ] current status is: " + PairStatus.status);
        if (!TextUtils.isEmpty(PairStatus.status) && !TextUtils.equals(PairStatus.status, PairStatus.idleStatus)) {
            // The old status is kept before the reset because the cancel decision at the end
            // depends on it.
            String status = PairStatus.status;
            PairStatus.status = PairStatus.idleStatus;
            ChipControllerHolder holder = ChipControllerHolder.getInstance();
            ChipDeviceController controller = holder.getController();
            if (controller == null) {
                L.e(TAG, "ChipDeviceController is empty");
                // When the controller is missing this returns before the BLE cleanup, but the
                // status has already been set to idle.
                return;
            }
            controller.close();
            // The discovery service's BLE connection id is used first. A value of 0 means none, so
            // the connect manager's id is tried next; if both give 0, no connection is closed.
            int bleConnection = DiscoverServiceImp.getInstance().getBleConnectionId();
            if (bleConnection == 0) {
                bleConnection = BleServiceConnectManager.INSTANCE.getConnection();
            }
            L.i(PAIR_TAG, "cancelActivator ble connection id is : " + bleConnection);
            if (bleConnection != 0) {
                holder.getChipPlatform(ThingSmartSdk.getApplication()).getBLEManager().onCloseConnection(bleConnection);
            }
            if (TextUtils.equals(status, PairStatus.pairingStatus)) {
                ThirdPartyActivator.getInstance().cancel();
            }
        }
    }

    /**
     * Matter 设备配网入口
     */
    public void commissionDevice() {
        DiscoveryResult discoveryResult = commissioningParameters.getDiscoveryResult();
        if (discoveryResult == null) {
            L.w(PAIR_TAG, "The discoveryResult is empty");
            notifyFailure("3029", "discoveryResult is empty");
            return;
        }
        SetupPayload setupPayload = commissioningParameters.getSetupPayload();
        if (setupPayload == null) {
            L.w(TAG, "The SetupPayload is empty");
            notifyFailure("3029", "SetupPayload is empty");
            return;
        }
        EstablishResult establishResult;
        UuidInfo uuidInfo;
        // BLE results keep their establish and uuid info under bleResult; every other discovery
        // type reads them from mdnsResult.
        if (discoveryResult.discoveryType == DiscoveryResult.DiscoveryType.BLE) {
            DiscoveryResult.BleDiscoveryResult bleResult = discoveryResult.bleResult;
            establishResult = bleResult.establishResult;
            uuidInfo = bleResult.uuidInfo;
        } else {
            // Without mDNS info there is no EstablishResult, which reports 3029 below.
            MatterDiscoveryInfo mdnsResult = discoveryResult.mdnsResult;
            establishResult = mdnsResult == null ? null : mdnsResult.establishResult;
            uuidInfo = mdnsResult == null ? null : mdnsResult.uuidInfo;
        }
        // The uuid stays null when the discovery carried no uuid info; the bean and the later
        // activation calls then receive null.
        String matterDevUuid = null;
        if (uuidInfo != null) {
            matterDevUuid = uuidInfo.uuid;
        }
        if (establishResult == null) {
            L.w(TAG, "The EstablishResult is empty");
            notifyFailure("3029", "The EstablishResult is empty");
            return;
        }

        // 读取建立连接时得到的 nodeId
        long nodeId = establishResult.nodeId;
        L.i(PAIR_TAG, "[commissionDevice] matter device node id is: " + nodeId);
        // A node id of zero is treated as no node having been assigned during connection setup.
        if (nodeId == 0L) {
            L.e(TAG, "invalid nodeId");
            notifyFailure("3029", "invalid nodeId");
            return;
        }

        // 生成待配网 Matter 设备实体
        deviceBean = new ThingMatterDeviceBean();
        // 存储设备 uuid
        deviceBean.setMatterDevUuid(matterDevUuid);
        deviceBean.setNodeId(nodeId);
        deviceBean.setThingProductId(discoveryResult.thingProductId);
        deviceBean.setAccessType(discoveryResult.accessType);
        FabricInfo fabricInfo = ChipControllerHolder.getInstance().getFabricInfo();
        if (null != fabricInfo) {
            deviceBean.setFabricId(fabricInfo.fabricId);
        }
        deviceBean.setDeviceTypeEnum(establishResult.typeEnum);
        ChipControllerHolder.getInstance().setCommissioningNodeId(nodeId);

        // Vendor and product ids are passed on as decimal strings, so a vendorId of 4996 becomes
        // "4996" in the pair log and in every activation call.
        String vendorId = Integer.toString(setupPayload.vendorId);
        String productId = Integer.toString(setupPayload.productId);
        RecordPairLog log = RecordPairLog.INSTANCE;
        log.vendorId = vendorId;
        log.productId = productId;
        log.token = commissioningParameters.getToken();
        startActivation(discoveryResult, setupPayload, establishResult, matterDevUuid, vendorId, productId);
    }

    /**
     * The countdown and both listeners are set up before commissioning starts, so completion and
     * timeout callbacks have somewhere to go. With mDNS discovery the device is commissioned over
     * the network by IP, port, discriminator and PIN. Otherwise a Wi-Fi device gets an
     * active-token write before Wi-Fi setup unless it is a third-party device, and a Thread device
     * needs an operational dataset.
     */
    private void startActivation(DiscoveryResult discoveryResult, SetupPayload setupPayload, EstablishResult establishResult, String matterDevUuid, String vendorId, String productId) {
        PairStatus.status = PairStatus.activatingStatus;
        L.i(PAIR_TAG, "[PAIR_MATTER_ ] current status is: " + PairStatus.activatingStatus);
        ActivationSession activationSession = ActivationSession.getInstance();
        // 启动配网倒计时，超时按失败处理
        CountdownUtil countdownUtil = CountdownUtil.INSTANCE;
        // When time runs out the run fails with 3034, and from then on onActivatorSuccess and
        // onError ignore late results because isTimeout() is true.
        countdownUtil.startCountdown(commissioningParameters.getTimeOut());
        countdownUtil.setCountdownListener(new CountdownUtil.CountdownListener() {
            @Override
            public void onCountdownEnd() {
                forwardFailure(CommissionMatterDevice.this, "3034", "Activator out of time");
            }
        });

        // The gateway id is resolved before the listener is built because the listener keeps it
        // for the later gateway and ACL stages.
        String gwId = resolveGatewayId(commissioningParameters, establishResult);

        // 监听激活结果回调
        ThirdPartyActivator.getInstance().setActivatorListener(this);
        // 监听配网步骤的完成回调
        activationSession.setCompletionListener(new CommissionCompletionListener(this, setupPayload, productId, vendorId, discoveryResult, gwId, activationSession, matterDevUuid));

        long nodeId = deviceBean.getNodeId();
        if (discoveryResult.discoveryType == DiscoveryResult.DiscoveryType.MDNS) {
            MatterDiscoveryInfo mdnsResult = discoveryResult.mdnsResult;
            if (mdnsResult == null) {
                L.w(PAIR_TAG, "The MatterDiscoveryInfo is empty");
                notifyFailure("3029", "The MatterDiscoveryInfo is empty");
                return;
            }

            // For a Thread device found over mDNS, this scans the cached device list for a Matter
            // device with a non-empty id whose cached gateway bean has bit 0 of proAbility set. On
            // the first match it refreshes the controller's fabric once and stops scanning.
            if (establishResult.typeEnum == MatterDeviceTypeEnum.THREAD) {
                List<DeviceRespBean> listDeviceBeans = ModuleBusiness.INSTANCE.getDeviceRespBeanList();
                if (null != listDeviceBeans && listDeviceBeans.size() > 0) {
                    for (DeviceRespBean deviceRespBean : listDeviceBeans) {
                        if (deviceRespBean.isMatter()) {
                            String devId = deviceRespBean.getDevId();
                            if (!TextUtils.isEmpty(devId)) {
                                ModuleBusiness business = ModuleBusiness.INSTANCE;
                                HgwBean hgwBean = business.getCacheHgwBeanByDevId(devId);
                                if (null != hgwBean && (hgwBean.proAbility & 1) > 0) {
                                    L.i(PAIR_TAG, "[-share ] gateway is local online: " + business.isLocalOnline(devId));
                                    ChipControllerHolder.getInstance().refreshFabric();
                                    break;
                                }
                            }

                        }
                    }

                }
            }

            // 使用待配网设备的 nodeId，mdns解析的设备 ip地址、端口和设备码配网
            activationSession.startOnNetwork(nodeId, mdnsResult.ipAddress, mdnsResult.port, setupPayload.discriminator.value, setupPayload.setupPinCode);

        } else {
            switch (establishResult.typeEnum) {
                case WIFI:
                    // A third-party Wi-Fi device that is not flagged isThingMatter skips the token
                    // write and goes straight to Wi-Fi setup.
                    if (deviceBean.getAccessType() == 1 && !discoveryResult.isThingMatter) {
                        // 第三方设备不写入 active token
                        activationSession.startWifi(commissioningParameters.getSsid(), commissioningParameters.getPassword(), nodeId);
                        return;
                    }
                    L.i(PAIR_TAG, "start write wifi token to device");
                    String token = commissioningParameters.getToken();
                    long deviceBeingCommissionedPointer = ChipControllerHolder.getInstance().getController().getDeviceBeingCommissionedPointer(nodeId);
                    // The token is sent as JSON with key t for the token and key n for the node id
                    // in lowercase hex; for example, node 255 gives "n":"ff".
                    String jsonTlvParam = "{\"t\":\"" + token + "\",\"n\":\"" + Long.toHexString(nodeId) + "\"}";
                    L.i(PAIR_TAG, "write active token attribute, node id: " + Long.toHexString(nodeId));
                    // The cluster is bound to endpoint 0 of the device still being commissioned.
                    ChipClusters.NetworkCommissioningCluster networkCommissioningCluster = new ChipClusters.NetworkCommissioningCluster(deviceBeingCommissionedPointer, 0);

                    networkCommissioningCluster.writeActiveTokenAttribute(new ChipClusters.DefaultClusterCallback() {
                        @Override
                        public void onError(Exception e) {
                            L.w(PAIR_TAG, "writeActiveToken error: " + e.toString());
                            // A failed write ends the run with 10001; Wi-Fi setup starts only
                            // after a successful write.
                            forwardFailure(CommissionMatterDevice.this, "10001", "write token error");
                        }

                        @Override
                        public void onSuccess() {
                            L.i(PAIR_TAG, "writeActiveToken onSuccess ");
                            // A flow already ended by the countdown or release() has no parameters left.
                            if (getCommissioningParameters(CommissionMatterDevice.this) == null) {
                                return;
                            }
                            activationSession.startWifi(getCommissioningParameters(CommissionMatterDevice.this).getSsid(), getCommissioningParameters(CommissionMatterDevice.this).getPassword(), nodeId);
                        }
                    }, jsonTlvParam);
                    break;

                case THREAD:
                    DatasetManagerInstance.INSTANCE.saveDataset();
                    // The dataset comes from the scan result when there is one, otherwise from the
                    // gateway's stored dataset info; if neither gives one, the run fails with
                    // 3054.
                    String dataSet = resolveDataSet(establishResult, gwId);
                    if (dataSet == null) {
                        notifyFailure("3054", "The dataSet does not exist");
                        return;
                    }
                    L.i(PAIR_TAG, "gateway device id :" + gwId);
                    activationSession.startThread(dataSet, nodeId);
                    break;
                // For any other device type nothing is started here, so the run ends only through
                // a later callback or the countdown.
                default:
                    break;
            }
        }

    }

    /**
     * Returns null for any device that is not Thread. For Thread it returns the scan result's
     * gwId, or the gateway id from the parameters when no scan result exists.
     */
    private String resolveGatewayId(CommissioningParameters commissioningParameters, EstablishResult establishResult) {
        String gwId = null;
        if (establishResult.typeEnum == MatterDeviceTypeEnum.THREAD) {
            DatasetManagerInstance.INSTANCE.saveDataset();
            ThreadNetworkScanResult threadNetworkScanResult = establishResult.threadNetworkScanResult;
            if (threadNetworkScanResult == null) {
                L.w(PAIR_TAG, "The dataSet does not exist");
                gwId = commissioningParameters.getGwId();
            } else {
                gwId = threadNetworkScanResult.gwId;
            }
        }
        return gwId;
    }

    @Override
    public void onActivatorSuccess(DeviceBean deviceBean) {
        L.i(PAIR_TAG, "---activator success--- " + deviceBean.getDevId());
        CountdownUtil countdownUtil = CountdownUtil.INSTANCE;
        if (countdownUtil.isTimeout()) {
            return;
        }
        countdownUtil.stopCountdown();
        this.deviceBean.setDevId(deviceBean.getDevId());

        saveAndBind(deviceBean, this.deviceBean);
        if (null != activatorCallback) {
            L.i(PAIR_TAG, "---commission finish--- " + deviceBean.getDevId());
            activatorCallback.onActivatorSuccess(deviceBean);
        }
        activatorCallback = null;

        recordPairSuccess();
        // Release happens after the success callback, so the caller hears of success before the
        // controller and any BLE connection are closed.
        release();
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        L.i(PAIR_TAG, "activator fail " + errorMsg);
        CountdownUtil countdownUtil = CountdownUtil.INSTANCE;
        if (countdownUtil.isTimeout()) {
            return;
        }
        countdownUtil.stopCountdown();
        notifyFailure(errorCode, errorMsg);
        recordPairFailure(errorCode, errorMsg);
    }

    private void recordPairFailure(String errorCode, String errorMsg) {
        RecordPairLog log = RecordPairLog.INSTANCE;
        // The device kind is recorded as the enum constant's name, for example THREAD.
        log.deviceKind = deviceBean.getDeviceTypeEnum().name();
        log.recordPairFailLog(errorCode, errorMsg);
    }

    private void recordPairSuccess() {
        RecordPairLog log = RecordPairLog.INSTANCE;
        log.deviceKind = deviceBean.getDeviceTypeEnum().name();
        log.recordPairSuccessLog();
    }

    /**
     * 配网完成后按接入类型和设备类型分发后续激活流程
     */
    private void dispatchPairing(String gwId, long nodeId, String matterDevUuid, SetupPayload setupPayload, String productId, String vendorId) {
        if (deviceBean.getAccessType() != 1) {
            PairStatus.status = PairStatus.pairingStatus;
            L.i(PAIR_TAG, "[PAIR_MATTER_ ] current status is: " + PairStatus.pairingStatus);
            if (deviceBean.getDeviceTypeEnum() == MatterDeviceTypeEnum.THREAD) {
                gatewayActivation(gwId, nodeId, matterDevUuid, setupPayload, productId, vendorId);
            } else if (commissioningParameters.getDiscoveryResult().discoveryType == DiscoveryResult.DiscoveryType.MDNS) {
                L.i(PAIR_TAG, "start write token to device");
                String token = commissioningParameters.getToken();
                DeviceClusterWriter.writeActiveToken(token, nodeId, new ActiveTokenWriteCallback(token, this));
            } else {
                String token = commissioningParameters.getToken();
                ThirdPartyActivator.getInstance().activateWithToken(token);
            }
        } else {
            startThirdPartyActivation(nodeId, setupPayload, productId, vendorId);
        }
    }

    /**
     * 向设备写入网关的 ACL
     */
    private void grantAccessControl(long nodeId, long devicePointer, String gwId, String matterDevUuid, SetupPayload setupPayload, String productId, String vendorId) {
        // An unknown gateway returns without reporting. On success this method only logs; on
        // failure it records and reports 3010.
        ThingMatterDeviceBean gatewayBean = MatterDeviceRepository.getInstance().getMatterDeviceBean(gwId);
        if (gatewayBean == null) {
            L.w(TAG, "null == thingMatterDeviceBean");
            return;
        }
        DeviceClusterWriter.writeAccessControl(devicePointer, nodeId, gatewayBean.getNodeId(), new ChipClusters.DefaultClusterCallback() {
            @Override
            public void onError(Exception e) {
                L.i(PAIR_TAG, "Access control ACL error\uff1a" + e.getMessage());
                forwardRecordFailure(CommissionMatterDevice.this, "3010", e.getMessage());
                forwardFailure(CommissionMatterDevice.this, "3010", e.getMessage());
            }

            @Override
            public void onSuccess() {
                L.i(PAIR_TAG, "Access control ACL success");
            }
        });
    }

    @Nullable
    private String resolveDataSet(EstablishResult establishResult, String gwId) {
        ThreadNetworkScanResult threadNetworkScanResult = establishResult.threadNetworkScanResult;
        String dataSet = null;
        if (threadNetworkScanResult == null) {
            L.w(PAIR_TAG, "The dataSet does not exist");
            String datasetInfo = DatasetManagerInstance.INSTANCE.getDatasetInfo(gwId);
            if (TextUtils.isEmpty(datasetInfo)) {
                return null;
            }
            dataSet = JSON.parseObject(datasetInfo).getString("dataset");
            if (TextUtils.isEmpty(dataSet)) {
                return null;
            }
        } else {
            dataSet = threadNetworkScanResult.dataSet;
        }
        return dataSet;
    }

    /**
     * 通过网关激活 Thread 设备，无网关时按第三方设备激活
     */
    private void gatewayActivation(String gwId, long nodeId, String matterDevUuid, SetupPayload setupPayload, String productId, String vendorId) {
        // An empty gateway id means no gateway can relay the activation, so the device is
        // activated as third-party.
        if (TextUtils.isEmpty(gwId)) {
            startThirdPartyActivation(nodeId, setupPayload, productId, vendorId);
        } else {
            L.i(PAIR_TAG, "start thread matter device active. gwId is: " + gwId);
            ThingMatterDeviceBean gatewayBean = MatterDeviceRepository.getInstance().getMatterDeviceBean(gwId);
            // A gateway known locally is used at once. Otherwise its nodes are fetched through
            // MatterDeviceSync; an empty result fails with 3018, and any non-empty result starts
            // gateway activation without reading the nodes.
            if (null != gatewayBean) {
                L.i(PAIR_TAG, "get device parent id success node id is: " + gatewayBean.getNodeId());
                ThirdPartyActivator.getInstance().activateThroughGateway(gwId, nodeId, matterDevUuid, commissioningParameters.getTimeOut());
            } else {
                Set<String> gwIds = new HashSet<>();
                gwIds.add(gwId);
                MatterDeviceSync.getInstance().fetchGatewayNodes(gwIds, new IThingDataCallback<ArrayList<DeviceNodeBean>>() {
                    @Override
                    public void onSuccess(ArrayList<DeviceNodeBean> result) {
                        if (result.size() == 0) {
                            L.i(PAIR_TAG, "get gateway device node id fail ");
                            forwardFailure(CommissionMatterDevice.this, "3018", "fetch gateway nodeId failed");
                            return;
                        }
                        ThirdPartyActivator.getInstance().activateThroughGateway(gwId, nodeId, matterDevUuid, getCommissioningParameters(CommissionMatterDevice.this).getTimeOut());
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        L.i(PAIR_TAG, "get device parent id fail " + errorMessage);
                        forwardRecordFailure(CommissionMatterDevice.this, errorCode, errorMessage);
                        forwardFailure(CommissionMatterDevice.this, errorCode, errorMessage);
                    }
                });
            }
        }
    }

    /**
     * 发起第三方设备激活
     */
    private void startThirdPartyActivation(long nodeId, SetupPayload setupPayload, String productId, String vendorId) {
        PairingLogger.log(TAG, "thirdDevice 激活 start");
        PairStatus.status = PairStatus.thirdPartyStatus;
        L.i(TAG, "[PAIR_MATTER_ ] current status is: " + PairStatus.thirdPartyStatus);
        long homeId = commissioningParameters.getSpaceId();
        int discriminator = setupPayload.discriminator.value;
        ThirdPartyActivator.getInstance().activate(homeId, productId, vendorId, discriminator, deviceBean);
    }

    /**
     * Saves the device and its Matter bean, then watches for it to come online. ON_NETWORK devices
     * also get the current dataset saved under their devId.
     */
    private void saveAndBind(DeviceBean deviceBean, ThingMatterDeviceBean matterDeviceBean) {
        MatterDeviceSync.getInstance().saveMatterDevice(deviceBean, matterDeviceBean);
        watchDeviceOnline(deviceBean, matterDeviceBean.getNodeId());
        if (matterDeviceBean.getDeviceTypeEnum() == MatterDeviceTypeEnum.ON_NETWORK) {
            DatasetManagerInstance.INSTANCE.saveDataset(deviceBean.getDevId());
        }
    }

    /**
     * 设备上线后通知会话，第三方 Matter 设备同时写入 ACL
     */
    private static void watchDeviceOnline(DeviceBean deviceBean, long nodeId) {
        ThingMatterDeviceConnectManager manager = ThingMatterDeviceConnectManager.INSTANCE;
        if (manager.isOnline(deviceBean.devId)) {
            ActivationSession.getInstance().handleDeviceOnline(nodeId);
            if (deviceBean.isTripartiteMatter()) {
                MatterDeviceSync.getInstance().writeAccessControlList(deviceBean.devId, null);
            }
        } else {
            manager.registerMatterOnlineListener(new MatterOnlineListener() {
                @Override
                public void onChange(String devId, boolean online) {
                    if (online && TextUtils.equals(devId, deviceBean.devId)) {
                        ActivationSession.getInstance().handleDeviceOnline(nodeId);
                        if (deviceBean.isTripartiteMatter()) {
                            MatterDeviceSync.getInstance().writeAccessControlList(deviceBean.devId, null);
                        }
                        ThingMatterDeviceConnectManager.INSTANCE.unregisterMatterOnlineListener(this);
                    }
                }
            });
        }
    }

    /**
     * The callback is copied and cleared after use, so a later failure in the same run, such as
     * the countdown firing after an error, only runs release() again and does not reach the
     * caller.
     */
    private void notifyFailure(String errorCode, String errorMsg) {
        MatterActivatorCallback callback = activatorCallback;
        if (callback != null) {
            callback.onError(errorCode, errorMsg);
            activatorCallback = null;
        }
        release();
    }

}
