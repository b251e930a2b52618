/*
 * A mutable record of one commissioned Matter device: its ids, the node id and fabric id on the
 * fabric, the product, the access type and the network type. Numbers default to 0 and references
 * default to null until they are set.
 */
package com.calverex.smart.sdk.bean;

import com.calverex.smart.sdk.enums.MatterDeviceTypeEnum;

/**
 * A Matter device as the SDK commissions and keeps it: its node on the fabric and how it was added.
 */
public class ThingMatterDeviceBean {
    private String devId;
    private String matterDevUuid;
    private long nodeId;
    private String thingProductId;
    private int accessType;
    private long fabricId;
    private MatterDeviceTypeEnum deviceTypeEnum;

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setMatterDevUuid(String matterDevUuid) {
        this.matterDevUuid = matterDevUuid;
    }

    /**
     * Returns 0 until setNodeId is called.
     */
    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public void setThingProductId(String thingProductId) {
        this.thingProductId = thingProductId;
    }

    /**
     * Keeps the value as given, with the same meaning as DiscoveryResult.accessType.
     */
    public int getAccessType() {
        return accessType;
    }

    public void setAccessType(int accessType) {
        this.accessType = accessType;
    }

    public long getFabricId() {
        return fabricId;
    }

    public void setFabricId(long fabricId) {
        this.fabricId = fabricId;
    }

    public MatterDeviceTypeEnum getDeviceTypeEnum() {
        return deviceTypeEnum;
    }

    public void setDeviceTypeEnum(MatterDeviceTypeEnum deviceTypeEnum) {
        this.deviceTypeEnum = deviceTypeEnum;
    }
}
