/*
 * All three activation methods end in a cloud call whose callback comes from answer(). answer()
 * stamps the request with a fresh ticket and captures the listener set at that moment, and the
 * callback delivers only if its ticket is still the latest. A later request therefore makes an
 * earlier one stale, just as cancel() does. request and listener are read and changed only under
 * the instance lock.
 */
package com.calverex.sdk.matterlib;

import com.calverex.sdk.matter.api.IMatterActivatorListener;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.cloud.MatterCloud;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.ThingMatterDeviceBean;

/**
 * Activates a commissioned Matter device with the cloud, which gives it a device id in the home: with the activation
 * token the device holds, through the Thread gateway it joined, or as a third-party device. The answer goes to the
 * listener that was set when the request was made, unless cancel() came after it.
 */
public final class ThirdPartyActivator {
    private static final String TAG = "thing_matter ThirdPartyActivator";
    private static final ThirdPartyActivator INSTANCE = new ThirdPartyActivator();

    private IMatterActivatorListener listener;
    /**
     * Raised by every request and every cancel; only the latest value's answer is delivered.
     */
    private int request;

    private ThirdPartyActivator() {
    }

    public static ThirdPartyActivator getInstance() {
        return INSTANCE;
    }

    public synchronized void setActivatorListener(IMatterActivatorListener listener) {
        // Affects only later requests; pending requests keep the listener they captured.
        this.listener = listener;
    }

    /** Drops the answers of the requests made so far. */
    public synchronized void cancel() {
        // Example: with request 3 pending, cancel makes request 4, so the answer carrying ticket 3
        // is dropped.
        request++;
    }

    public void activateWithToken(String token) {
        MatterCloud.activateWithToken(token, answer(false));
    }

    public void activateThroughGateway(String gwId, long nodeId, String matterDevUuid, long timeout) {
        L.i(TAG, "activate node " + nodeId + " through gateway " + gwId + " within " + timeout + " s");
        MatterCloud.activateThroughGateway(gwId, nodeId, matterDevUuid, answer(false));
    }

    public void activate(long homeId, String productId, String vendorId, int discriminator, ThingMatterDeviceBean deviceBean) {
        L.i(TAG, "activate third-party device " + vendorId + ":" + productId + ", discriminator " + discriminator);
        // The resulting device is marked third-party; the other two paths are not.
        MatterCloud.activateThirdParty(homeId, deviceBean.getNodeId(), answer(true));
    }

    private synchronized MatterCloud.Callback<String> answer(final boolean thirdParty) {
        // Example: requests get tickets 1 and 2; an answer for ticket 1 arriving after request 2
        // was made fails current() and is dropped.
        final int ticket = ++request;
        // Captured now, so a listener set later does not receive this answer; a null listener here
        // means the answer is dropped.
        final IMatterActivatorListener target = listener;
        return new MatterCloud.Callback<String>() {
            @Override
            public void onSuccess(String devId) {
                if (current(ticket) && target != null) {
                    DeviceBean deviceBean = new DeviceBean();
                    deviceBean.devId = devId;
                    deviceBean.setTripartiteMatter(thirdParty);
                    target.onActivatorSuccess(deviceBean);
                }
            }

            @Override
            public void onError(String code, String message) {
                if (current(ticket) && target != null) {
                    target.onError(code, message);
                }
            }
        };
    }

    /**
     * Same lock as answer() and cancel(), so the ticket is compared with the latest request value.
     */
    private synchronized boolean current(int ticket) {
        return ticket == request;
    }
}
