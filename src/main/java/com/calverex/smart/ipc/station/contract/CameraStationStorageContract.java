/*
 * Declares a storage model with load, refresh and teardown calls, and a view showing usage as an
 * integer percent.
 */
package com.calverex.smart.ipc.station.contract;

public interface CameraStationStorageContract {
    interface ICameraStationStorageModel {
        void loadStorageData();

        void refreshStorage();

        void onDestroy();
    }

    interface ICameraStationStorageView {
        void showStorageUsage(int percent);

        void showStorageWarning(int level);
    }
}
