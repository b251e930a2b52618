package com.tuya.smart.homepage.view.bean;

/**
 * What a room page lists: a device or a group.
 */
public interface IDevUIBean {
}
