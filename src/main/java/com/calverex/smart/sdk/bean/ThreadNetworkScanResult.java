/*
 * Holds a gateway id and a dataset in public fields; both are null until set.
 */
package com.calverex.smart.sdk.bean;

/**
 * The Thread network found for a device: the gateway that runs it and its operational dataset (hex).
 */
public class ThreadNetworkScanResult {
    public String gwId;
    public String dataSet;
}
