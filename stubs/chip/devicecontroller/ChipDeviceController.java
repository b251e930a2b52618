/*
 * Commissioning here acts on in-process MatterDevice records. open checks reachability, codes and
 * certification, then stores the device in commissionees, where commissionDevice and
 * getDeviceBeingCommissionedPointer read it back. Listener events are posted to the main looper
 * and are dropped after close clears the listener.
 */
package chip.devicecontroller;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import chip.platform.AndroidChipPlatform;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Matter controller (connectedhomeip's chip.devicecontroller.ChipDeviceController, a JNI library).
 * It commissions the {@link MatterDevice}s it reaches into its fabric: a PASE session from the device's discriminator
 * and setup code (over a BLE connection its platform's BLE manager holds, or at an IP address), then the network
 * credentials, after which the device is node nodeId of the fabric; and it opens CASE sessions to the nodes of its
 * fabric. Its callbacks come on the main thread. Error codes: {@link #ERROR_NO_DEVICE} nothing answers there,
 * {@link #ERROR_SETUP_CODE} the device refuses the discriminator or setup code, {@link #ERROR_NO_SESSION} no PASE
 * session with that node, {@link #ERROR_NETWORK} the device has no radio for that network or got no network name,
 * {@link #ERROR_ATTESTATION} the device's attestation failed (reported at that stage, and commissioning stops).
 */
public class ChipDeviceController {
    public static final int ERROR_NO_DEVICE = 1;
    public static final int ERROR_SETUP_CODE = 2;
    public static final int ERROR_NO_SESSION = 3;
    public static final int ERROR_NETWORK = 4;
    public static final int ERROR_ATTESTATION = 5;
    public static final String STAGE_ATTESTATION = "AttestationVerification";
    public static final String STAGE_WIFI = "WiFiNetworkEnable";
    public static final String STAGE_THREAD = "ThreadNetworkEnable";

    public interface CompletionListener {
        void onCommissioningStatusUpdate(long nodeId, String stage, int errorCode);

        void onCommissioningComplete(long nodeId, int errorCode);
    }

    public interface GetConnectedDeviceCallback {
        void onDeviceConnected(long devicePointer);

        void onConnectionFailure(long nodeId, Exception error);
    }

    private final AndroidChipPlatform platform;
    private final long fabricId;
    private final Map<Long, MatterDevice> commissionees = new ConcurrentHashMap<>();
    private volatile CompletionListener completionListener;

    public ChipDeviceController(AndroidChipPlatform platform, long fabricId) {
        this.platform = platform;
        this.fabricId = fabricId;
    }

    public long getFabricId() {
        return fabricId;
    }

    public void setCompletionListener(CompletionListener listener) {
        completionListener = listener;
    }

    /** Opens a PASE session with the device on BLE connection connId; returns 0 or an error code. */
    public int establishPaseConnection(long deviceId, int connId, long setupPincode) {
        BluetoothGatt gatt = platform.getBLEManager().getConnection(connId);
        MatterDevice device = gatt == null ? null : MatterDevice.at(gatt.getDevice().getAddress());
        return open(deviceId, device, device == null ? -1 : device.discriminator, setupPincode);
    }

    /** Commissions the device that listens at address:port; it is on its network already. */
    public void pairDeviceWithAddress(long deviceId, String address, int port, int discriminator, long pinCode, byte[] csrNonce) {
        // This stub ignores csrNonce, while the library passes it to the device for its
        // certificate signing request.
        MatterDevice device = MatterDevice.at(address + ":" + port);
        int error = open(deviceId, device, discriminator, pinCode);
        if (error != 0) {
            post(deviceId, null, error);
            return;
        }
        device.joinFabric(fabricId, deviceId);
        post(deviceId, null, 0);
    }

    /** Sends the network credentials to the device of the PASE session with deviceId, which then joins the fabric. */
    public void commissionDevice(long deviceId, byte[] csrNonce, NetworkCredentials credentials) {
        // csrNonce goes unused here as well.
        MatterDevice device = commissionees.get(deviceId);
        if (device == null || !device.reachable) {
            post(deviceId, null, ERROR_NO_SESSION);
            return;
        }
        if (!device.radio.equals(credentials.radio) || TextUtils.isEmpty(credentials.network)) {
            post(deviceId, null, ERROR_NETWORK);
            return;
        }
        device.network = credentials.network;
        device.joinFabric(fabricId, deviceId);
        post(deviceId, MatterDevice.THREAD.equals(device.radio) ? STAGE_THREAD : STAGE_WIFI, 0);
        post(deviceId, null, 0);
    }

    /** The device of the open PASE session with nodeId, as cluster calls address it; 0 when there is none. */
    public long getDeviceBeingCommissionedPointer(long nodeId) {
        MatterDevice device = commissionees.get(nodeId);
        return device == null ? 0 : device.pointer();
    }

    /** Closes the PASE session with deviceId. */
    public void stopDevicePairing(long deviceId) {
        commissionees.remove(deviceId);
    }

    /** Ends all commissioning: the PASE sessions close and no more events are reported. */
    public void close() {
        commissionees.clear();
        completionListener = null;
    }

    /** Opens a CASE session with node nodeId of this controller's fabric. */
    public void getConnectedDevicePointer(final long nodeId, final GetConnectedDeviceCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<MatterDevice> nodes = MatterDevice.nodes(nodeId);
                String failure = nodes.isEmpty() ? "Invalid CASE parameter" : "No shared trusted root";
                for (MatterDevice device : nodes) {
                    if (device.fabricId == fabricId && device.reachable && device.network != null) {
                        callback.onDeviceConnected(device.pointer());
                        return;
                    } else if (device.fabricId == fabricId) {
                        failure = "Timeout waiting for CASE Sigma2";
                    }
                }
                callback.onConnectionFailure(nodeId, new IllegalStateException(failure));
            }
        });
    }

    private int open(long deviceId, MatterDevice device, int discriminator, long setupPincode) {
        if (device == null || !device.reachable) {
            return ERROR_NO_DEVICE;
        }
        if (device.discriminator != discriminator || device.setupPinCode != setupPincode) {
            return ERROR_SETUP_CODE;
        }
        if (!device.certified) {
            post(deviceId, STAGE_ATTESTATION, ERROR_ATTESTATION);
            return ERROR_ATTESTATION;
        }
        commissionees.put(deviceId, device);
        return 0;
    }

    private void post(final long nodeId, final String stage, final int errorCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CompletionListener listener = completionListener;
                if (listener == null) {
                    return;
                }
                if (stage != null) {
                    listener.onCommissioningStatusUpdate(nodeId, stage, errorCode);
                } else {
                    listener.onCommissioningComplete(nodeId, errorCode);
                }
            }
        });
    }
}
