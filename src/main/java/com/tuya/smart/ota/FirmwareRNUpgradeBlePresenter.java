/*
 * Runs a firmware upgrade in three calls made in turn. checkVersion passes the server's answer
 * back, downloadUpgradePackage saves the image under the cache's ota folder and reports its path,
 * and transferUpgradePackage reads that file and streams it to the device. Server errors carry the
 * OtaException code; I/O errors get a fixed code.
 */
package com.tuya.smart.ota;

import android.content.Context;

import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.ota.api.IFirmwareRNUpgradeBlePresenter;
import com.tuya.smart.ota.api.bean.UpdateRNInfo;
import com.tuya.smart.ota.api.listener.OnFirmwareDownloadListener;
import com.tuya.smart.ota.cloud.FirmwareServer;
import com.tuya.smart.ota.cloud.OtaDevice;
import com.tuya.smart.ota.cloud.OtaException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Firmware upgrade for a React Native page: asks the firmware server what the device can get, downloads the file
 * into the app's cache, and sends it to the device over Bluetooth in packets.
 */
public class FirmwareRNUpgradeBlePresenter implements IFirmwareRNUpgradeBlePresenter {
    private static final String TAG = "FirmwareUpgrade";
    /**
     * The Bluetooth packet size in bytes; the download buffer is four packets.
     */
    private static final int PACKET_SIZE = 1024;

    private final Context context;
    private final FirmwareServer server = FirmwareServer.getInstance();

    public FirmwareRNUpgradeBlePresenter(Context context) {
        this.context = context;
    }

    @Override
    public void checkVersion(String deviceId, IThingDataCallback<UpdateRNInfo> callback) {
        try {
            // Wraps whatever checkUpgrade returns. An OtaException goes to onError with its own
            // code and message instead.
            callback.onSuccess(new UpdateRNInfo(server.checkUpgrade(deviceId)));
        } catch (OtaException e) {
            callback.onError(e.getCode(), e.getMessage());
        }
    }

    @Override
    public void downloadUpgradePackage(String deviceId, int type, String version, String devId, OnFirmwareDownloadListener listener) {
        try {
            String url = server.firmwareUrl(deviceId, type, version);
            // The file is named after the MD5 of the URL, so downloading the same URL again
            // overwrites the same file. The listener gets that hash as the download's id.
            String urlMd5 = md5(url);
            File file = new File(new File(context.getCacheDir(), "ota"), urlMd5 + ".bin");
            file.getParentFile().mkdirs();
            URLConnection connection = new URL(url).openConnection();
            long size = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[4 * PACKET_SIZE];
                long done = 0;
                // Reads up to 4096 bytes at a time until the stream ends. After each chunk it
                // reports progress as done * 100 / size, so 8192 of 16384 bytes gives 50.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    listener.onDownloadProgress((int) (done * 100 / size), urlMd5);
                }
            }
            // Reached only after the try block has closed both streams, so the file is complete
            // when its path is reported.
            listener.onDownloadFinished(file.getPath());
        } catch (OtaException e) {
            L.e(TAG, "download failed: " + e.getMessage());
            listener.onDownloadFailed(e.getCode(), e.getMessage());
        } catch (IOException e) {
            L.e(TAG, "download failed: " + e.getMessage());
            listener.onDownloadFailed("DOWNLOAD_FAILED", e.getMessage());
        }
    }

    @Override
    public void transferUpgradePackage(String deviceId, String gwId, String uuid, int type, String version, String upgradeFilePath,
                                       OnBleUpgradeListener listener) {
        try {
            OtaDevice device = OtaDevice.connect(uuid);
            // The whole image is read into memory before the transfer starts.
            byte[] image = Files.readAllBytes(new File(upgradeFilePath).toPath());
            device.startOta(type, version);
            // Sends at most 1024 bytes per write. A 2500-byte image goes as 1024, 1024 and 452
            // bytes, with progress 40, 81 and 100. The 100L keeps sent * 100 in long range. An
            // empty image skips the loop and goes straight to finishOta.
            for (int sent = 0; sent < image.length; ) {
                int n = Math.min(PACKET_SIZE, image.length - sent);
                device.write(image, sent, n);
                sent += n;
                listener.onUpgrade((int) (sent * 100L / image.length));
            }
            device.finishOta();
            listener.onSuccess();
        } catch (OtaException e) {
            listener.onFail(e.getCode(), e.getMessage());
        } catch (IOException e) {
            listener.onFail("FILE_UNREADABLE", "cannot read " + upgradeFilePath);
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger with signum 1 reads the digest as a positive number, and %032x pads it
            // with leading zeros, so the name is always 32 hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
