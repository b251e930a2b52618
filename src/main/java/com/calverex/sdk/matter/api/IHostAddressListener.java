/*
 * Results arrive as MatterDiscoveryInfo beans; failures arrive as a string code and message.
 */
package com.calverex.sdk.matter.api;

import com.calverex.smart.sdk.bean.MatterDiscoveryInfo;

/**
 * Receives each commissionable device that mDNS resolves.
 */
public interface IHostAddressListener {
    void hostAddress(MatterDiscoveryInfo info);

    void onFailure(String errorCode, String errorMsg);
}
