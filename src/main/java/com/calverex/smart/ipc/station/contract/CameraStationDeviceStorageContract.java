/*
 * Pairs a storage model that loads, selects, formats and configures storage by integer index with
 * a view that shows card info, the no-card state and the confirm, progress and result steps of
 * formatting.
 */
package com.calverex.smart.ipc.station.contract;

import com.calverex.smart.camera.base.model.IPanelModel;
import com.calverex.smart.camera.devicecontrol.bean.CameraSDInfoBean;

public interface CameraStationDeviceStorageContract {
    /**
     * Extends IPanelModel, so implementations must also meet that panel contract.
     */
    interface ICameraStationDeviceStorageModel extends IPanelModel {
        void loadStorageInfo();

        void selectStorageIndex(int index);

        void format(int sdIndex);

        void setStorageMode(int sdIndex);

        void setStorageSlot(int sdIndex);

        boolean isSdCardFormatted();
    }

    interface ICameraStationDeviceStorageView {
        void showLoading();

        void hideLoading();

        void showSdCardInfo(CameraSDInfoBean cameraSDInfoBean);

        void showFormatConfirm();

        void showNoSdCard();

        void showFormatting();

        void hideFormatDialog();

        void onFormatSuccess();

        void onFormatFailed();

        void finish();
    }
}
