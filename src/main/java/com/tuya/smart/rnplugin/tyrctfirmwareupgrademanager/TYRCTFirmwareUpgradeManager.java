/*
 * Lets JavaScript run the Bluetooth firmware upgrade steps: checking the version, downloading the
 * package and transferring it to the device. Each step goes to a presenter that is built once per
 * module from a service looked up when the fields are set. Results go back through the one-shot
 * success and error callbacks. Progress, which repeats, goes out as device events instead. The
 * file path that a finished download reports is the kind of upgradeFilePath that
 * transferUpgradePackage takes.
 */
package com.tuya.smart.rnplugin.tyrctfirmwareupgrademanager;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.android.blemesh.bean.BLEUpgradeBean;
import com.calverex.smart.android.common.utils.L;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.ota.api.BleOtaService;
import com.tuya.smart.ota.api.IFirmwareRNUpgradeBlePresenter;
import com.tuya.smart.ota.api.bean.UpdateRNInfo;
import com.tuya.smart.ota.api.listener.OnFirmwareDownloadListener;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.bean.DeviceBean;

import unnamed.ErrorUtils;
import unnamed.ServiceManager;

@ReactModule(name = "TYRCTFirmwareUpgradeManager")
public class TYRCTFirmwareUpgradeManager extends ReactContextBaseJavaModule  implements   ITYRCTFirmwareUpgradeManagerSpec{

    /**
     * Field initializers run before the constructor body, so the service is already looked up when
     * the presenter is created; a null service makes the constructor throw.
     */
    BleOtaService bleOtaService = (BleOtaService) ServiceManager.getInstance().getService(BleOtaService.class.getName());
    IFirmwareRNUpgradeBlePresenter presenter;

    public TYRCTFirmwareUpgradeManager(ReactApplicationContext reactContext) {
        super(reactContext);
        presenter = bleOtaService.createFirmwareUpgradePresenter(reactContext);
    }

    @Override
    public String getName() {
        return "TYRCTFirmwareUpgradeManager";
    }

    @ReactMethod
    public void checkVersion(String deviceId, final Callback successCallback, final Callback errorCallback) {
        // On success the result is cast to UpdateRNInfo, and its full data is serialized by
        // fastjson into one JSON string for JavaScript.
        presenter.checkVersion(deviceId, new IThingDataCallback() {
            @Override
            public void onSuccess(Object result) {
                handleVersionInfo((UpdateRNInfo) result);
            }

            public void handleVersionInfo(UpdateRNInfo updateRNInfo) {
                Log.e("CheckVersion", "jjjjjj");
                String versionInfo = JSON.toJSONString(updateRNInfo.getFullData());
                L.e("CheckVersion",versionInfo);
                successCallback.invoke(versionInfo);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // The map uses the error code itself as the key and the message as the value. The
                // download and transfer errors, by contrast, pass code and message as two separate
                // arguments.
                WritableMap error = Arguments.createMap();
                error.putString(errorCode, errorMessage);
                errorCallback.invoke(error);
            }
        });
    }

    @ReactMethod
    public void downloadUpgradePackage(String deviceId, int type, String version, String devId, final Callback successCallback, final Callback errorCallback) {
        presenter.downloadUpgradePackage(deviceId, type, version, devId, new OnFirmwareDownloadListener() {
            @Override
            public void onDownloadProgress(int progress, String url_md5) {
                // Progress comes many times, so it goes to JS as events; the callbacks answer once.
                WritableMap progressData = Arguments.createMap();
                progressData.putInt("progress", progress);
                progressData.putString("url_md5", url_md5);
                otaEventDownloadUpdatePackageProgress(progressData);
            }

            @Override
            public void onDownloadFailed(String code, String error) {
                errorCallback.invoke(code, error);
            }

            @Override
            public void onDownloadFinished(String upgradeFilePath) {
                WritableMap result = Arguments.createMap();
                // Here isFinish is the integer 1, while a finished transfer reports the boolean
                // true.
                result.putInt("isFinish", 1);
                result.putString("file", upgradeFilePath);
                successCallback.invoke(result);
            }
        });
    }

    /**
     * Also exposed to JavaScript, and it sends whatever map it is given to listeners of this event
     * name; nothing is sent while no context is available.
     */
    @ReactMethod
    public void otaEventDownloadUpdatePackageProgress(ReadableMap data){
        if(getReactApplicationContext()!=null){
            getReactApplicationContext()
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("otaEventDownloadUpdatePackageProgress", data);
        }
    }

    @ReactMethod
    public void otaEventTransferUpdatePackageProgress(ReadableMap data){
        if(getReactApplicationContext()!=null) {
            getReactApplicationContext()
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("otaEventTransferUpdatePackageProgress", data);
        }
    }

    @ReactMethod
    public void transferUpgradePackage(String gwId, String deviceId, String upgradeFilePath, String productInfo, final Callback successCallback, final Callback errorCallback) {
        // productInfo is parsed before the device check, so a string that fastjson cannot parse
        // throws before the 9003 path is reached.
        DeviceBean deviceBean = getDeviceBean(deviceId);
        BLEUpgradeBean bleUpgradeBean = JSONObject.parseObject(productInfo, BLEUpgradeBean.class);
        if (deviceBean == null) {
            // A device that is not in the cached device list is reported with the error info for
            // code 9003, passed as a single argument.
            errorCallback.invoke(ErrorUtils.getErrorInfo("9003"));
            return;
        }
        // The firmware type and version come from productInfo, and the uuid comes from the cached
        // device bean.
        presenter.transferUpgradePackage(deviceId, gwId, deviceBean.uuid, bleUpgradeBean.getType(), bleUpgradeBean.getVersion(), upgradeFilePath, new OnBleUpgradeListener() {
            @Override
            public void onUpgrade(int progress) {
                WritableMap progressData = Arguments.createMap();
                progressData.putInt("progress", progress);
                otaEventTransferUpdatePackageProgress(progressData);
            }

            @Override
            public void onSuccess() {
                WritableMap result = Arguments.createMap();
                result.putBoolean("isFinish", true);
                successCallback.invoke(result);
            }

            @Override
            public void onFail(String code, String error) {
                errorCallback.invoke(code, error);
            }
        });
    }


    /**
     * Returns null when the device plugin service is unavailable; otherwise the cache lookup's own
     * result, which the caller checks for null.
     */
    private DeviceBean getDeviceBean(String deviceId) {
        ITuyaDevicePlugin devicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
        if (devicePlugin != null)
            return devicePlugin.getDevListCacheManager().getDev(deviceId);
        return null;
    }
}
