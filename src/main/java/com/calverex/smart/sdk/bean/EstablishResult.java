/*
 * The public fields of a session result. threadNetworkScanResult stays null unless it is set.
 */
package com.calverex.smart.sdk.bean;

import com.calverex.smart.sdk.enums.MatterDeviceTypeEnum;

/**
 * What establishing a session with a discovered Matter device gave: its node id, the network it joins and, for
 * Thread, the network found for it.
 */
public class EstablishResult {
    public long nodeId;
    public MatterDeviceTypeEnum typeEnum;
    public ThreadNetworkScanResult threadNetworkScanResult;
}
