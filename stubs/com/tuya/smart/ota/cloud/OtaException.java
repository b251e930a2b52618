// Stand-in part: the refusal of the firmware server or of the device (see FirmwareServer, OtaDevice), with its code.
package com.tuya.smart.ota.cloud;

public class OtaException extends Exception {
    private final String code;

    public OtaException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
