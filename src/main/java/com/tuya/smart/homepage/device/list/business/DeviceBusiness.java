/*
 * Sends one data point value to the cloud, choosing the group call or the single-device call by a
 * flag.
 */
package com.tuya.smart.homepage.device.list.business;

import android.content.Context;

import com.calverex.smart.home.HomeCloud;
import com.calverex.smart.sdk.api.IThingDataCallback;

import java.util.Collections;

/**
 * Controls the home's devices and groups through the cloud.
 */
public class DeviceBusiness {
    public DeviceBusiness(Context context) {
    }

    /**
     * Sets one function (data point) of a device, or of every member of a group.
     */
    public void publishDp(String id, boolean group, String dpId, Object value, IThingDataCallback<Object> callback) {
        // A group id goes to the group call, which sets the point on its members. Either way the
        // single point travels as a one-entry map, and the outcome comes back through the
        // callback.
        if (group) {
            HomeCloud.publishGroupDps(id, Collections.singletonMap(dpId, value), callback);
        } else {
            HomeCloud.publishDps(id, Collections.singletonMap(dpId, value), callback);
        }
    }
}
