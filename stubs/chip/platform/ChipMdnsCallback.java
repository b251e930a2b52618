package chip.platform;

import java.util.Map;

/**
 * Stand-in for the Matter controller's mDNS callback (connectedhomeip's chip.platform.ChipMdnsCallback): the platform's
 * DNS-SD browser and resolver report what they find through it, with the handles the controller passed in.
 */
public interface ChipMdnsCallback {
    void handleServiceResolve(String instanceName, String serviceType, String hostName, String address, int port,
                              Map<String, byte[]> textEntries, long callbackHandle, long contextHandle);

    void handleServiceBrowse(String[] instanceName, String serviceType, long callbackHandle, long contextHandle);
}
