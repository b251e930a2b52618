/*
 * Discovery entry points keyed by the device's discriminator. shortDiscriminator marks a value
 * that holds only the upper bits, as in SetupPayload.Discriminator.
 */
package com.calverex.sdk.matter.api;

import com.calverex.smart.sdk.api.IDiscoveryServiceListener;

/**
 * Finds a Matter device to commission, over mDNS or BLE.
 */
public interface IDiscoverBonjourService {
    void cancelDiscover();

    void connectDeviceByBle(int discriminator, boolean shortDiscriminator, long timeout, IDiscoveryServiceListener listener);

    void startDiscoveryServicesByNsd(int discriminator, boolean shortDiscriminator, boolean onNetwork,
                                     IMatterNsdDiscoverListener listener);
}
