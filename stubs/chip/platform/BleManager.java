package chip.platform;

import android.bluetooth.BluetoothGatt;

/**
 * Stand-in for the Matter controller's BLE manager interface (connectedhomeip's chip.platform.BleManager, whose
 * implementation talks to the native controller). The controller keeps the GATT connections it commissions over by id.
 */
public interface BleManager {
    /** Hands a GATT connection to the controller; returns the id the controller knows it by. */
    int addConnection(BluetoothGatt gatt);

    /** The GATT connection held under this id, or null. */
    BluetoothGatt getConnection(int connId);

    /** The controller is done with the connection: it is closed. Returns whether the id was known. */
    boolean onCloseConnection(int connId);
}
