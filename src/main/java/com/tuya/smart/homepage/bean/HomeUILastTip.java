package com.tuya.smart.homepage.bean;

import com.tuya.smart.homepage.view.bean.IHomeUIItem;

/**
 * The closing row of a device list.
 */
public class HomeUILastTip implements IHomeUIItem {
}
