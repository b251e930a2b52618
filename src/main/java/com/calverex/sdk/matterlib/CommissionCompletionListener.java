/*
 * Receives the step callbacks of one commissioning run and routes each one to the owning
 * CommissionMatterDevice through its static forward helpers. The constructor keeps every value the
 * later stages need: payload, product and vendor ids as strings, discovery result, gateway id,
 * session and device uuid. Routing therefore needs no further lookup, and ThreadShareAclCallback
 * reads the same public fields back. When commissioning completes, the device bean's access type
 * and device type choose one of four paths: third-party activation, a Thread share path that
 * writes an ACL first, gateway activation, or the general dispatch.
 */
package com.calverex.sdk.matterlib;

import android.text.TextUtils;

import chip.devicecontroller.ChipDeviceController;

import com.calverex.sdk.matter.activator.SetupPayload;
import com.calverex.sdk.matter.api.ICompletionListener;
import com.calverex.sdk.matter.discover.BluetoothHelper;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.sdk.bean.DiscoveryResult;
import com.calverex.smart.sdk.bean.ThingMatterDeviceBean;
import com.calverex.smart.sdk.enums.MatterDeviceTypeEnum;

public class CommissionCompletionListener implements ICompletionListener {

    private static final String TAG = "thing_matter ThingCommissionMatterDevice";

    private static final String PAIR_TAG = "thing_matter_pair ";

    /**
     * Public and final so ThreadShareAclCallback can rebuild the same dispatch call after its
     * asynchronous ACL write finishes.
     */
    public final CommissionMatterDevice device;
    public final SetupPayload payload;
    public final String productId;
    public final String vendorId;
    public final DiscoveryResult discoveryResult;
    public final String gwId;
    public final ActivationSession session;
    public final String uuid;

    public CommissionCompletionListener(CommissionMatterDevice device, SetupPayload setupPayload, String productId, String vendorId, DiscoveryResult discoveryResult, String gwId, ActivationSession session, String uuid) {
        this.device = device;
        payload = setupPayload;
        this.productId = productId;
        this.vendorId = vendorId;
        this.discoveryResult = discoveryResult;
        this.gwId = gwId;
        this.session = session;
        this.uuid = uuid;
    }

    @Override
    public void onCommissioningComplete(long nodeId, int errorCode) {
        L.i(PAIR_TAG, "The commissioning complete " + nodeId);
        PairingLogger.log(TAG, "onCommissioningComplete");
        // Reports the CHIP connection closed before any activation step starts.
        BluetoothHelper.INSTANCE.onNotifyChipConnectionClosed(0);
        if (CommissionMatterDevice.getDeviceBean(device).getAccessType() == 1) {
            CommissionMatterDevice.forwardThirdPartyActivation(device, nodeId, payload, productId, vendorId);
        } else {
            // Thread 设备如果是网关分享设备，需要先写ACL表，然后去激活
            if (CommissionMatterDevice.getDeviceBean(device).getDeviceTypeEnum() == MatterDeviceTypeEnum.THREAD) {
                L.i(PAIR_TAG, "Thread device onCommissioningComplete");

                // Thread 分享场景的配网完成事件，走 mdns
                if (discoveryResult.discoveryType == DiscoveryResult.DiscoveryType.MDNS) {
                    L.i(TAG, "Thread device share onCommissioningComplete");

                    // Without a gateway id there is no parent node to grant access to, so the
                    // device is activated as a third-party device instead.
                    if (TextUtils.isEmpty(gwId) || CommissionMatterDevice.getDeviceBean(device).getAccessType() == 1) {
                        L.i(TAG, "");
                        CommissionMatterDevice.forwardThirdPartyActivation(device, nodeId, payload, productId, vendorId);
                        return;
                    }

                    // The gateway has to be in the local repository because its node id is passed
                    // to the ACL write; an unknown gateway fails the run with 3029.
                    ThingMatterDeviceBean gatewayBean = MatterDeviceRepository.getInstance().getMatterDeviceBean(gwId);
                    if (gatewayBean == null) {
                        L.w(TAG, "null == thingMatterDeviceBean");
                        CommissionMatterDevice.forwardFailure(device, "3029", "gwId is illegal");
                        return;
                    }

                    long parentNodeId = gatewayBean.getNodeId();
                    // Activation resumes only inside the callback: success dispatches pairing,
                    // failure records and reports 3010.
                    session.applyThreadAcl(nodeId, parentNodeId, new ThreadShareAclCallback(this, nodeId));
                } else {
                    CommissionMatterDevice.forwardGatewayActivation(device, gwId, nodeId, uuid, payload, productId, vendorId);
                }
            } else {
                CommissionMatterDevice.forwardDispatch(device, gwId, nodeId, uuid, payload, productId, vendorId);
            }
        }
    }

    @Override
    public void onDeviceAttestationFailed(long nodeId, long errorCode, int status) {
        if (null != CommissionMatterDevice.getActivatorCallback(device)) {
            CommissionMatterDevice.getActivatorCallback(device).onDeviceAttestationFailed(nodeId, errorCode, status);
        }
    }

    @Override
    public void onThreadNetworkSetup(long nodeId, String deviceName) {
        if (CommissionMatterDevice.getDeviceBean(device).getAccessType() == 1) {
            L.i(PAIR_TAG, "Third subThread device, no need to skip CASE connection.");
            return;
        }

        ChipDeviceController controller = ChipControllerHolder.getInstance().getController();
        if (controller == null) {
            CommissionMatterDevice.forwardFailure(device, "3005", "DeviceController is illegal");
            return;
        }
        long devicePointer = controller.getDeviceBeingCommissionedPointer(nodeId);

        // 写入网关的 ACL
        CommissionMatterDevice.forwardAccessControl(device, nodeId, devicePointer, gwId, uuid, payload, productId, vendorId);
    }

    @Override
    public void onWiFiNetworkEnable(long nodeId, String deviceName) {
        if (CommissionMatterDevice.getDeviceBean(device).getAccessType() == 1) {
            L.i(PAIR_TAG, "Third device, no need to skip CASE connection.");
            return;
        }

    }


    @Override
    public void onError(String errorCode, String errorMessage) {
        CommissionMatterDevice.forwardRecordFailure(device, errorCode, errorMessage);
        CommissionMatterDevice.forwardFailure(device, errorCode, errorMessage);
    }
}
