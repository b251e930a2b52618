/*
 * Holds the arguments of one mDNS resolve request: the service name and type to resolve, two
 * handle values, and the ChipMdnsCallback to report to.
 */
package com.calverex.sdk.matterlib;

import chip.platform.ChipMdnsCallback;

public class ResolveTaskBean {
    public String serviceName;
    public String serviceType;
    public long callbackHandle;
    public long contextHandle;
    public ChipMdnsCallback callback;

    public ResolveTaskBean(String serviceName, String type, long callbackHandle, long contextHandle, ChipMdnsCallback callback) {
        this.serviceName = serviceName;
        this.serviceType = type;
        this.callbackHandle = callbackHandle;
        this.contextHandle = contextHandle;
        this.callback = callback;
    }

    @Override
    public String toString() {
        // The callback is left out, so a logged task shows only its name, type and the two handle
        // numbers.
        return "ResolveTaskBean{" +
                "serviceName='" + serviceName + '\'' +
                ", serviceType='" + serviceType + '\'' +
                ", callbackHandle=" + callbackHandle +
                ", contextHandle=" + contextHandle +
                '}';
    }
}
