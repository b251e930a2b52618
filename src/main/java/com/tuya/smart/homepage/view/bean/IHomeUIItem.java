package com.tuya.smart.homepage.view.bean;

/**
 * A row of the home device list: a device card or a tip.
 */
public interface IHomeUIItem {
}
