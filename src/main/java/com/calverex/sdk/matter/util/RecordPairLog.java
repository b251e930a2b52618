/*
 * A singleton whose public fields a caller fills before the pairing ends. Each outcome call
 * formats those fields and the outcome into one line, logs it and sends it to MatterCloud.
 */
package com.calverex.sdk.matter.util;

import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.cloud.MatterCloud;

/**
 * The pairing log: the device being paired (vendor, product, kind) and the token, uploaded to the cloud with each
 * pairing's outcome.
 */
public enum RecordPairLog {
    INSTANCE;

    private static final String TAG = "thing_matter RecordPairLog";

    /**
     * Fields left unset print as null in the line.
     */
    public String vendorId;
    public String productId;
    public String token;
    public String deviceKind;

    public void recordPairFailLog(String code, String msg) {
        // For example, code 3 with msg timeout gives a line starting "fail 3 timeout vendor=".
        upload("fail " + code + " " + msg);
    }

    public void recordPairSuccessLog() {
        upload("success");
    }

    private void upload(String outcome) {
        String log = outcome + " vendor=" + vendorId + " product=" + productId + " kind=" + deviceKind + " token=" + token;
        L.i(TAG, log);
        MatterCloud.uploadPairLog(log);
    }
}
