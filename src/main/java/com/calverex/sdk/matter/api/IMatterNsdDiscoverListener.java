/*
 * Success carries the device's discovery info; failure carries a string code and message.
 */
package com.calverex.sdk.matter.api;

import com.calverex.smart.sdk.bean.MatterDiscoveryInfo;

/**
 * Result of looking for one Matter device over mDNS.
 */
public interface IMatterNsdDiscoverListener {
    void matterDnsDiscover(MatterDiscoveryInfo info);

    void onError(String code, String errorMsg);
}
