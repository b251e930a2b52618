/*
 * A mutable pair of firmware type and version. The type defaults to 0 and the version to null.
 */
package com.tuya.smart.android.blemesh.bean;

/**
 * The firmware a transfer sends: its type and version (parsed from the page's productInfo JSON).
 */
public class BLEUpgradeBean {
    private int type;
    private String version;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
