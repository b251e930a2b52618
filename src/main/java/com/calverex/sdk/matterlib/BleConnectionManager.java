/*
 * connectBleDevice checks the adapter, registers a Connection under the address, arms a timeout on
 * the main looper and starts an LE GATT connect with that Connection as its callback. The
 * Connection then settles the request once: on link up it asks for the builder's MTU and answers
 * when the MTU result arrives, and on a drop or the timeout it answers with an error and tears
 * itself down. takeResponse hands the response out at most once and cancels the timeout, so the
 * first of these paths wins and the others do nothing. ThingBleManager reads the live GATT back
 * through getGatt.
 */
package com.calverex.sdk.matterlib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calverex.sdk.blelib.utils.BluetoothLog;
import com.calverex.smart.android.base.ThingSmartSdk;
import com.calverex.smart.android.ble.connect.ConnectBuilder;
import com.calverex.smart.android.ble.connect.api.ConnectResponse;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's own BLE connections over Android's GATT, one per device address. A connect succeeds once the link is up
 * and the MTU is negotiated; it fails when the link drops first or the timeout passes.
 */
public final class BleConnectionManager {
    private static final String TAG = "thing_matter BleConnectionManager";
    private static final BleConnectionManager INSTANCE = new BleConnectionManager();
    /**
     * Negative so they stay apart from the non-zero GATT status values that a failed state change
     * passes on as its code.
     */
    public static final int CODE_DISCONNECTED = -1;
    public static final int CODE_TIMEOUT = -2;
    public static final int CODE_NO_ADAPTER = -3;

    private final Map<String, Connection> connections = new ConcurrentHashMap<>();
    /**
     * Runs only the connect timeouts.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BleConnectionManager() {
    }

    public static BleConnectionManager getInstance() {
        return INSTANCE;
    }

    /** A BluetoothProfile state: 0 disconnected, 1 connecting, 2 connected. */
    public int getConnectStatus(String address) {
        // An address never connected, or already removed by a failure or disconnect, reads as
        // disconnected.
        Connection connection = connections.get(address);
        return connection == null ? BluetoothProfile.STATE_DISCONNECTED : connection.state;
    }

    /** The GATT of the connection to this address, or null. */
    BluetoothGatt getGatt(String address) {
        Connection connection = address == null ? null : connections.get(address);
        return connection == null ? null : connection.gatt;
    }

    public void disconnectBleDevice(String address) {
        Connection connection = connections.remove(address);
        if (connection != null) {
            connection.close();
        }
    }

    public void connectBleDevice(ConnectBuilder builder, ConnectResponse response) {
        BluetoothManager manager = (BluetoothManager) ThingSmartSdk.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        // Answers at once and registers nothing, so no timeout is armed.
        if (adapter == null || !adapter.isEnabled()) {
            response.onConnectError(CODE_NO_ADAPTER, "Bluetooth is not available");
            return;
        }
        Connection connection = new Connection(builder, response);
        // Registered before connectGatt, so getConnectStatus reports connecting from the start.
        connections.put(builder.address, connection);
        BluetoothLog.i(TAG, "connect " + builder.address);
        // postDelayed takes milliseconds, so builder.timeout is in ms; if it fires before an
        // answer, fail() closes the connection with CODE_TIMEOUT.
        handler.postDelayed(connection.timeout, builder.timeout);
        BluetoothDevice device = adapter.getRemoteDevice(builder.address);
        connection.gatt = device.connectGatt(ThingSmartSdk.getApplication(), false, connection, BluetoothDevice.TRANSPORT_LE);
    }

    /**
     * The GATT callback for one connect attempt; response is non-null only until the attempt has
     * been answered.
     */
    private final class Connection extends BluetoothGattCallback {
        final ConnectBuilder builder;
        ConnectResponse response;
        volatile int state = BluetoothProfile.STATE_CONNECTING;
        BluetoothGatt gatt;
        private volatile boolean closed;
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                fail(CODE_TIMEOUT, "connect timeout");
            }
        };

        Connection(ConnectBuilder builder, ConnectResponse response) {
            this.builder = builder;
            this.response = response;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            BluetoothLog.i(TAG, "state " + newState + " status " + status + " " + builder.address);
            // After close, late callbacks from the stack for this attempt are ignored.
            if (closed) {
                return;
            }
            this.gatt = gatt;
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                state = newState;
                notifyStatus("CONNECTED");
                // false means the MTU exchange was not started, so the connect succeeds at once
                // with the default 23; otherwise the answer waits for onMtuChanged.
                if (!gatt.requestMtu(builder.mtu)) {
                    succeed(23);
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                // Two-argument remove drops the entry only if it is still this connection, so a
                // newer connect to the same address stays registered.
                connections.remove(builder.address, this);
                fail(status == BluetoothGatt.GATT_SUCCESS ? CODE_DISCONNECTED : status, "disconnected, status " + status);
                // If the connect had already been answered, fail() did nothing and this close is
                // what releases the GATT; otherwise fail() already closed and this returns early.
                close();
                notifyStatus("DISCONNECTED");
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            // A failed MTU exchange still completes the connect, at 23; a second result after the
            // answer finds no response and does nothing.
            succeed(status == BluetoothGatt.GATT_SUCCESS ? mtu : 23);
        }

        /**
         * Synchronized because the timeout runs on the main thread while GATT callbacks arrive on
         * another, and only one of them may take the response.
         */
        private synchronized ConnectResponse takeResponse() {
            ConnectResponse pending = response;
            response = null;
            handler.removeCallbacks(timeout);
            return pending;
        }

        private void succeed(int mtu) {
            ConnectResponse pending = takeResponse();
            if (pending != null) {
                pending.onConnectSuccess(builder.address, mtu, BluetoothGatt.GATT_SUCCESS);
            }
        }

        private void fail(int code, String msg) {
            ConnectResponse pending = takeResponse();
            if (pending != null) {
                // Teardown happens only for the caller that took the response, so a failure after
                // success leaves the registry to the state-change path.
                connections.remove(builder.address, this);
                close();
                pending.onConnectError(code, msg);
            }
        }

        private void notifyStatus(String status) {
            if (builder.statusChangedListener != null) {
                builder.statusChangedListener.onStatusChanged(status, builder.address);
            }
        }

        /**
         * Idempotent through closed; the takeResponse call clears any pending response and timeout
         * without calling the response.
         */
        void close() {
            if (closed) {
                return;
            }
            closed = true;
            state = BluetoothProfile.STATE_DISCONNECTED;
            takeResponse();
            if (gatt != null) {
                // disconnect drops the link and close releases the client registration for this
                // GATT.
                gatt.disconnect();
                gatt.close();
            }
        }
    }
}
