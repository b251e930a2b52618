/*
 * A shared stage marker: five string constants and one volatile field that starts at idle. Any
 * thread may set it, and nothing here checks the order of stages.
 */
package com.calverex.sdk.matterlib;

/**
 * The pairing flow's current stage.
 */
public final class PairStatus {
    public static final String idleStatus = "idle";
    public static final String nsdDiscoveryStatus = "nsd_discovery";
    public static final String activatingStatus = "activating";
    public static final String pairingStatus = "pairing";
    public static final String thirdPartyStatus = "third_party";

    /**
     * volatile makes each write visible to other threads; a read followed by a write is not
     * atomic.
     */
    public static volatile String status = idleStatus;

    private PairStatus() {
    }
}
