package chip.devicecontroller;

/**
 * Stand-in for the controller's network credentials (connectedhomeip's chip.devicecontroller.NetworkCredentials):
 * the Wi-Fi or Thread network a device being commissioned is to join.
 */
public final class NetworkCredentials {
    final String radio;
    final String network;

    private NetworkCredentials(String radio, String network) {
        this.radio = radio;
        this.network = network;
    }

    /**
     * The password is dropped here; the controller's own credentials carry it to the device.
     */
    public static NetworkCredentials forWiFi(String ssid, String password) {
        return new NetworkCredentials(MatterDevice.WIFI, ssid);
    }

    public static NetworkCredentials forThread(byte[] operationalDataset) {
        StringBuilder hex = new StringBuilder();
        for (byte b : operationalDataset) {
            hex.append(String.format("%02x", b));
        }
        return new NetworkCredentials(MatterDevice.THREAD, hex.toString());
    }
}
