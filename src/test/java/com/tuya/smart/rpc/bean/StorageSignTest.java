/*
 * Checks that StorageSign returns the full URL it was given, while its end URI keeps only the
 * scheme and host and drops the port, path and query.
 */
package com.tuya.smart.rpc.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorageSignTest {
    @Test
    public void setUrlKeepsOnlySchemeAndHostAsEndUri() {
        StorageSign sign = new StorageSign();
        sign.setUrl("https://storage.example.com:8443/bucket/file?sig=1");

        assertEquals("https://storage.example.com:8443/bucket/file?sig=1", sign.getUrl());
        assertEquals("https://storage.example.com", sign.getEndUri());
    }
}
