/*
 * A mutable holder with only the fabric's id, stored as a long.
 */
package com.calverex.sdk.matter.bean;

/**
 * The Matter fabric the SDK's controller commissions devices into.
 */
public class FabricInfo {
    public long fabricId;
}
