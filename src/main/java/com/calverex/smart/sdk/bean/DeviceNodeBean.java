/*
 * A device id paired with its Matter node id, kept in public fields.
 */
package com.calverex.smart.sdk.bean;

/**
 * A device's Matter node id as the cloud knows it.
 */
public class DeviceNodeBean {
    public String devId;
    public long nodeId;
}
