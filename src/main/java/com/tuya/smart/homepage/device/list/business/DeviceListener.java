/*
 * Callback that hands a single HomeItemUIBean to its receiver.
 */
package com.tuya.smart.homepage.device.list.business;

import com.tuya.smart.homepage.view.bean.HomeItemUIBean;

public interface DeviceListener {
    void onResult (HomeItemUIBean deviceBean);
}
