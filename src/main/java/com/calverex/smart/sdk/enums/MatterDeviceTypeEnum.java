package com.calverex.smart.sdk.enums;

/**
 * The network a discovered Matter device joins.
 */
public enum MatterDeviceTypeEnum {
    WIFI,
    THREAD,
    UN_KNOW
}
