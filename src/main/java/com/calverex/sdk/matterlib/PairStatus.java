package com.calverex.sdk.matterlib;

/**
 * The pairing flow's current stage.
 */
public final class PairStatus {
    public static final String idleStatus = "idle";
    public static final String nsdDiscoveryStatus = "nsd_discovery";

    public static volatile String status = idleStatus;

    private PairStatus() {
    }
}
