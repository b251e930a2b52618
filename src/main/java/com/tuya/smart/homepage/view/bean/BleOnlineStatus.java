/*
 * Three states; the home item bean starts at INVISIBLE until it is told otherwise.
 */
package com.tuya.smart.homepage.view.bean;

/**
 * Whether the phone reaches a Bluetooth device nearby; INVISIBLE for devices without Bluetooth.
 */
public enum BleOnlineStatus {
    BLE_ONLINE, BLE_OFFLINE, INVISIBLE
}
