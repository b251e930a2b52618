/*
 * The manager asks this whether the list is being pulled down.
 */
package com.tuya.smart.homepage.device.list.base;

/**
 * The screen that holds the device list: tells whether the list is being pulled down.
 */
public interface IPullView {
    boolean isPullDown();
}
