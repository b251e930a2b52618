/*
 * Cluster writes here change the MatterDevice registered for the pointer and are answered on the
 * main looper, with an error when no reachable device is found. The library sends them to the
 * device instead.
 */
package chip.devicecontroller;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the controller's cluster API (connectedhomeip's chip.devicecontroller.ChipClusters): attribute writes
 * to the {@link MatterDevice} a device pointer from the controller stands for, answered on the main thread. The active
 * token is the SDK vendor's attribute of the Network Commissioning cluster.
 */
public final class ChipClusters {
    private ChipClusters() {
    }

    public interface DefaultClusterCallback {
        void onSuccess();

        void onError(Exception error);
    }

    abstract static class BaseChipCluster {
        final long devicePtr;

        /**
         * endpointId is ignored here, so a write reaches the device whatever endpoint is named.
         * The library binds the cluster to that endpoint.
         */
        BaseChipCluster(long devicePtr, int endpointId) {
            this.devicePtr = devicePtr;
        }

        interface Write {
            /** Applies the write; returns why the device refuses it, or null. */
            String apply(MatterDevice device);
        }

        void write(final DefaultClusterCallback callback, final Write write) {
            final MatterDevice device = MatterDevice.withPointer(devicePtr);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    String refused = device == null || !device.reachable ? "No device for pointer " + devicePtr : write.apply(device);
                    if (refused == null) {
                        callback.onSuccess();
                    } else {
                        callback.onError(new IllegalStateException(refused));
                    }
                }
            });
        }
    }

    public static class NetworkCommissioningCluster extends BaseChipCluster {
        public NetworkCommissioningCluster(long devicePtr, int endpointId) {
            super(devicePtr, endpointId);
        }

        public void writeActiveTokenAttribute(DefaultClusterCallback callback, final String value) {
            write(callback, new Write() {
                @Override
                public String apply(MatterDevice device) {
                    device.activeToken = value;
                    return null;
                }
            });
        }
    }

    public static class AccessControlCluster extends BaseChipCluster {
        public AccessControlCluster(long devicePtr, int endpointId) {
            super(devicePtr, endpointId);
        }

        /** Adds an entry that gives node subjectNodeId administer access. */
        public void writeAclAttribute(DefaultClusterCallback callback, final long subjectNodeId) {
            write(callback, new Write() {
                @Override
                public String apply(MatterDevice device) {
                    if (subjectNodeId <= 0) {
                        return "Constraint error: subject " + subjectNodeId;
                    }
                    device.aclSubjects.add(subjectNodeId);
                    return null;
                }
            });
        }
    }
}
