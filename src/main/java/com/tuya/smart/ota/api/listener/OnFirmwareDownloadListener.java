/*
 * Progress arrives as a whole percent with the URL's MD5 as the download id; a failure carries a
 * code and a message.
 */
package com.tuya.smart.ota.api.listener;

public interface OnFirmwareDownloadListener {
    void onDownloadProgress(int progress, String urlMd5);

    void onDownloadFinished(String upgradeFilePath);

    void onDownloadFailed(String code, String error);
}
