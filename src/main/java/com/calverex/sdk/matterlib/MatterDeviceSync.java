/*
 * Keeps no state of its own: it writes into MatterDeviceRepository and the operational device map,
 * and calls MatterCloud. fetchGatewayNodes turns the cloud's id-to-node map into beans for the
 * caller and the cache. saveMatterDevice records a device locally before asking the cloud to store
 * it. writeAccessControlList only relays the cloud's answer.
 */
package com.calverex.sdk.matterlib;

import com.calverex.sdk.matter.presenter.ThingMatterDeviceConnectManager;
import com.calverex.smart.cloud.MatterCloud;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.DeviceNodeBean;
import com.calverex.smart.sdk.bean.ThingMatterDeviceBean;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the SDK's Matter devices and the cloud's records in step: activated devices are cached, become operational
 * devices to connect to and are saved to the cloud; gateway nodes fetched from the cloud are cached.
 */
public final class MatterDeviceSync {
    private static final MatterDeviceSync INSTANCE = new MatterDeviceSync();

    private MatterDeviceSync() {
    }

    public static MatterDeviceSync getInstance() {
        return INSTANCE;
    }

    public void fetchGatewayNodes(Set<String> gwIds, final IThingDataCallback<ArrayList<DeviceNodeBean>> callback) {
        MatterCloud.fetchGatewayNodes(gwIds, new MatterCloud.Callback<Map<String, Long>>() {
            @Override
            public void onSuccess(Map<String, Long> nodes) {
                ArrayList<DeviceNodeBean> result = new ArrayList<>();
                // Example: the cloud answer {"gw1": 5} gives a DeviceNodeBean and a cached bean,
                // both with devId "gw1" and nodeId 5.
                for (Map.Entry<String, Long> node : nodes.entrySet()) {
                    DeviceNodeBean bean = new DeviceNodeBean();
                    bean.devId = node.getKey();
                    bean.nodeId = node.getValue();
                    result.add(bean);
                    ThingMatterDeviceBean gateway = new ThingMatterDeviceBean();
                    gateway.setDevId(bean.devId);
                    gateway.setNodeId(bean.nodeId);
                    // Cached before the callback runs, so the callback can already read these
                    // gateways from the repository.
                    MatterDeviceRepository.getInstance().put(bean.devId, gateway);
                }
                // Unlike writeAccessControlList, this callback must be non-null.
                callback.onSuccess(result);
            }

            @Override
            public void onError(String code, String message) {
                // On error the repository is left as it was.
                callback.onError(code, message);
            }
        });
    }

    public void saveMatterDevice(DeviceBean deviceBean, ThingMatterDeviceBean matterDeviceBean) {
        // Registering the node in the operational map lets MatterDeviceConnector find it; the
        // cloud save runs last and its result is not awaited.
        MatterDeviceRepository.getInstance().put(deviceBean.getDevId(), matterDeviceBean);
        ThingMatterDeviceConnectManager.INSTANCE.getOperationalDeviceMap().put(deviceBean.getDevId(), matterDeviceBean.getNodeId());
        MatterCloud.saveDevice(deviceBean.getDevId(), matterDeviceBean.getNodeId());
    }

    /** Has the cloud write the home's gateways into a third-party device's access control list. */
    public void writeAccessControlList(String devId, final IThingDataCallback<Boolean> callback) {
        MatterCloud.syncAccessControl(devId, new MatterCloud.Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // A null callback is allowed; the cloud's answer is then dropped.
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(String code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }
}
