package chip.platform;

/**
 * Stand-in for the Matter controller's Android platform (connectedhomeip's chip.platform.AndroidChipPlatform, which
 * hands the native controller its BLE manager and other platform services). Holds the BLE manager it is given.
 */
public class AndroidChipPlatform {
    private final BleManager bleManager;

    /**
     * Takes only the BLE manager here; the controller's real platform also takes storage,
     * configuration and mDNS services.
     */
    public AndroidChipPlatform(BleManager bleManager) {
        this.bleManager = bleManager;
    }

    public BleManager getBLEManager() {
        return bleManager;
    }
}
