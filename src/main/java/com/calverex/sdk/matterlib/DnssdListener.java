/*
 * NsdServiceBrowser reports found instances through the inherited browse callback; resolve
 * failures carry a string code instead.
 */
package com.calverex.sdk.matterlib;

import chip.platform.ChipMdnsCallback;

/**
 * Receives what the DNS-SD browser and resolver find, as the controller's mDNS callback does, plus resolve failures
 * (with the type of the service that failed).
 */
public interface DnssdListener extends ChipMdnsCallback {
    void onResolveFailed(String errorCode, String serviceType);
}
