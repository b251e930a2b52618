/*
 * The found device arrives as a DiscoveryBean, or an error as a string code and message.
 */
package com.calverex.sdk.matterlib;

import com.calverex.sdk.matter.discover.bean.DiscoveryBean;

/**
 * Result of searching for the device a setup payload describes.
 */
public interface DeviceSearchListener {
    void onDeviceDiscovered(DiscoveryBean bean);

    void onError(String code, String msg);
}
