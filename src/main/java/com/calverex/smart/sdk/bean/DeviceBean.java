package com.calverex.smart.sdk.bean;

/**
 * A device of the user's home as the SDK keeps it.
 */
public class DeviceBean {
    public String uuid;
    private boolean tripartiteMatter;

    public boolean isTripartiteMatter() {
        return tripartiteMatter;
    }

    public void setTripartiteMatter(boolean tripartiteMatter) {
        this.tripartiteMatter = tripartiteMatter;
    }
}
