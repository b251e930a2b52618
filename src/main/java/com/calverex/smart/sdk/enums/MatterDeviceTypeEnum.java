/*
 * The network types a session can report; UN_KNOW covers every other case.
 */
package com.calverex.smart.sdk.enums;

/**
 * The network a discovered Matter device joins.
 */
public enum MatterDeviceTypeEnum {
    WIFI,
    THREAD,
    /** Already on the IP network (found over mDNS). */
    ON_NETWORK,
    UN_KNOW
}
