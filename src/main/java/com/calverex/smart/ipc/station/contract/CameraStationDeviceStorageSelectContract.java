/*
 * Declares a model that picks storage by index and reports whether picking is allowed, and a view
 * that receives the chosen index.
 */
package com.calverex.smart.ipc.station.contract;

public interface CameraStationDeviceStorageSelectContract {
    interface ICameraStationDeviceStorageSelectModel {
        void selectStorage(int index);

        boolean isStorageSelectable();

        void onDestroy();
    }

    interface ICameraStationDeviceStorageSelectView {
        void onStorageSelected(int index);

        void refreshSelection();
    }
}
