/*
 * Holds one public uuid field; toString prints it in quotes.
 */
package com.calverex.smart.sdk.bean;

/**
 * The device identity read from a Matter rotating identifier.
 */
public class UuidInfo {
    public String uuid;

    @Override
    public String toString() {
        return "UuidInfo{uuid='" + uuid + "'}";
    }
}
