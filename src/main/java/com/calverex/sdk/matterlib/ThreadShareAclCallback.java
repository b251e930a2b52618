/*
 * Continues a Thread share commissioning once the gateway ACL write finishes. On success it
 * dispatches pairing with the values kept by the CommissionCompletionListener; on failure it
 * records and reports error 3010, which releases the run.
 */
package com.calverex.sdk.matterlib;

import chip.devicecontroller.ChipClusters;

import com.calverex.smart.android.common.utils.L;

/**
 * Thread 分享设备写入 ACL 的结果回调，成功后继续分发激活流程
 */
public class ThreadShareAclCallback implements ChipClusters.DefaultClusterCallback {

    private static final String TAG = "thing_matter ThingCommissionMatterDevice";

    private static final String PAIR_TAG = "thing_matter_pair ";

    public final CommissionCompletionListener listener;
    /**
     * Kept separately because the listener does not store the node id; it is the node id
     * onCommissioningComplete received.
     */
    public final long commissionedNodeId;

    public ThreadShareAclCallback(CommissionCompletionListener commissionCompletionListener, long nodeId) {
        listener = commissionCompletionListener;
        commissionedNodeId = nodeId;
    }

    @Override
    public void onSuccess() {
        L.i(PAIR_TAG, "Thread share access control ACL success");
        CommissionMatterDevice.forwardDispatch(listener.device, listener.gwId, commissionedNodeId, listener.uuid, listener.payload, listener.productId, listener.vendorId);
    }

    @Override
    public void onError(Exception error) {
        L.i(TAG, "Thread share access control ACL error\uff1a" + error.getMessage());
        CommissionMatterDevice.forwardRecordFailure(listener.device, "3010", error.getMessage());
        CommissionMatterDevice.forwardFailure(listener.device, "3010", error.getMessage());
    }
}
