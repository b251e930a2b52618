/*
 * Declares the roles for a camera station screen; the model role has no methods, so the view
 * interface holds every call a presenter can make to show progress, siren state, device lists and
 * covers, or close.
 */
package com.calverex.smart.ipc.station.contract;

import androidx.annotation.NonNull;

import com.calverex.smart.ipc.station.bean.SubDeviceCoverBean;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public interface CameraStationContract {
    interface ICameraStationModel {
    }

    interface ICameraStationView {
        void setTitle(@NonNull String name);

        void setRefreshing(boolean refreshing);

        void showToast(String msg);

        void showLoading();

        void hideLoading();

        void updateAlertSirenState(boolean isSirening);

        void reloadData();

        void setEmptyViewVisible(boolean visible);

        void showDeviceList(List<DeviceBean> deviceList);

        /**
         * Takes a concrete ArrayList rather than a List, so callers holding another List type must
         * copy into one first.
         */
        void showSubDeviceCovers(ArrayList<SubDeviceCoverBean> covers);

        void finish();
    }
}
