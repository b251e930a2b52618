/*
 * A singleton that owns at most one pending GATT connect and one connected GATT. connect drops any
 * pending attempt and opens a new GATT, whose Connection callback requests the MTU once the link
 * is up. The MTU reply, or a refused request, hands the GATT to the caller through resume and
 * records it as connected. Each Connection's take gives out the caller's callback only once, so
 * whichever of resume, failure or onDestroy comes first wins and the others do nothing.
 * onNotifyChipConnectionClosed later closes the connected GATT.
 */
package com.calverex.sdk.matter.discover;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.calverex.sdk.matter.api.MatterConnectCallback;
import com.calverex.sdk.matterlib.BleConfig;
import com.calverex.smart.android.base.ThingSmartSdk;
import com.calverex.smart.android.common.utils.L;

/**
 * Opens the GATT connection a Matter device is commissioned over: the connect resumes once the link is up and the MTU
 * negotiated, and is cancelled when the link fails first.
 */
public enum BluetoothHelper {
    INSTANCE;

    private static final String TAG = "thing_matter BluetoothHelper";
    /**
     * The MTU asked of the device. The value actually granted replaces BleConfig.mtu only when the
     * exchange succeeds.
     */
    private static final int MATTER_MTU = 247;

    /**
     * The attempt not yet handed to its caller; each connect replaces it.
     */
    private Connection pending;
    /**
     * Set by a Connection's resume under the enum's lock, and closed and cleared only in
     * onNotifyChipConnectionClosed.
     */
    private BluetoothGatt connected;

    public boolean isBluetoothEnabled() {
        BluetoothManager manager = (BluetoothManager) ThingSmartSdk.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public synchronized void connect(Context context, BluetoothDevice device, MatterConnectCallback callback) {
        // A previous attempt that is still pending is dropped and its GATT closed, so its callback
        // never fires.
        onDestroy();
        Connection connection = new Connection(callback);
        pending = connection;
        // autoConnect is false, so the stack connects directly now. The returned GATT is kept so
        // that onDestroy can close it even before any callback arrives.
        connection.gatt = device.connectGatt(context, false, connection, BluetoothDevice.TRANSPORT_LE);
    }

    /** Drops a connect that has not resumed yet and closes its GATT. */
    public synchronized void onDestroy() {
        // take clears the callback, so an attempt that already resumed or failed is not closed
        // here; its GATT is either in connected or already closed.
        if (pending != null && pending.take() != null && pending.gatt != null) {
            pending.gatt.close();
        }
        pending = null;
    }

    /** The controller is done with the BLE link (commissioning went on over the device's network): it is closed. */
    public synchronized void onNotifyChipConnectionClosed(int connId) {
        onDestroy();
        if (connected != null) {
            connected.close();
            connected = null;
        }
    }

    private static final class Connection extends BluetoothGattCallback {
        private MatterConnectCallback callback;
        BluetoothGatt gatt;

        Connection(MatterConnectCallback callback) {
            this.callback = callback;
        }

        /**
         * A synchronized hand-off: the first caller gets the callback and later callers get null,
         * which makes resume, failure and onDestroy mutually exclusive.
         */
        synchronized MatterConnectCallback take() {
            MatterConnectCallback taken = callback;
            callback = null;
            return taken;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Keeps the latest GATT the stack reports for this connection.
            this.gatt = gatt;
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                // A refused MTU request resumes at once with the current BleConfig.mtu; otherwise
                // resume waits for onMtuChanged.
                if (!gatt.requestMtu(MATTER_MTU)) {
                    resume(gatt);
                }
            } else if (status != BluetoothGatt.GATT_SUCCESS || newState == BluetoothProfile.STATE_DISCONNECTED) {
                MatterConnectCallback taken = take();
                if (taken != null) {
                    L.w(TAG, "connect failed, status " + status);
                    // Closed before the caller hears, so the caller receives a GATT that is
                    // already closed.
                    gatt.close();
                    taken.invokeOnCancellation(gatt);
                }
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            // A failed exchange keeps the previous BleConfig.mtu but still resumes the connect.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                BleConfig.mtu = mtu;
            }
            resume(gatt);
        }

        private void resume(BluetoothGatt gatt) {
            MatterConnectCallback taken = take();
            if (taken != null) {
                // Locks the enum, the same monitor its synchronized methods use, so connected is
                // not written while onNotifyChipConnectionClosed reads it.
                synchronized (INSTANCE) {
                    INSTANCE.connected = gatt;
                }
                // The caller is notified outside the lock.
                taken.resume(gatt);
            }
        }
    }
}
