package com.tuya.smart.homepage.bean;

import com.tuya.smart.homepage.view.bean.IHomeUIItem;

/**
 * The tip row of a list without devices: add a device.
 */
public class HomeUIEmpty implements IHomeUIItem {
}
