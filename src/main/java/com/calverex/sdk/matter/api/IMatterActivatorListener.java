/*
 * Reports either the cloud's DeviceBean for the new device or an error code and message as
 * strings.
 */
package com.calverex.sdk.matter.api;

import com.calverex.smart.sdk.bean.DeviceBean;

/**
 * Result of activating a commissioned Matter device with the cloud.
 */
public interface IMatterActivatorListener {
    void onActivatorSuccess(DeviceBean deviceBean);

    void onError(String errorCode, String errorMsg);
}
