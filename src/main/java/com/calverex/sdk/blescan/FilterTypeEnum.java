/*
 * The filter kinds a ScanRequest carries; ADD is the only one.
 */
package com.calverex.sdk.blescan;

/**
 * What a scan request looks for; ADD: devices waiting to be added.
 */
public enum FilterTypeEnum {
    ADD
}
