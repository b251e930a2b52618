/*
 * A mutable set of commissioning inputs that the caller fills before handing it over. Unset
 * strings stay null, and the timeout and space id stay at 0.
 */
package com.calverex.smart.sdk.bean;

import com.calverex.sdk.matter.activator.SetupPayload;

/**
 * What the caller hands the SDK to commission a discovered Matter device: the discovery result and setup payload,
 * the cloud's activation token, the home (space), the Wi-Fi network or Thread gateway to use, and the time allowed
 * in seconds.
 */
public class CommissioningParameters {
    private DiscoveryResult discoveryResult;
    private SetupPayload setupPayload;
    private String token;
    private long timeOut;
    private String gwId;
    private String ssid;
    private String password;
    private long spaceId;

    public DiscoveryResult getDiscoveryResult() {
        return discoveryResult;
    }

    public void setDiscoveryResult(DiscoveryResult discoveryResult) {
        this.discoveryResult = discoveryResult;
    }

    public SetupPayload getSetupPayload() {
        return setupPayload;
    }

    public void setSetupPayload(SetupPayload setupPayload) {
        this.setupPayload = setupPayload;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
    }

    public String getGwId() {
        return gwId;
    }

    public void setGwId(String gwId) {
        this.gwId = gwId;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }

    /**
     * The SSID and password are set only together, so a network is never stored half-filled.
     */
    public void setWifi(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
    }

    public long getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(long spaceId) {
        this.spaceId = spaceId;
    }
}
