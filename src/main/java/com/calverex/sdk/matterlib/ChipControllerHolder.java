/*
 * Creates its objects lazily in a chain: the fabric info reads the controller, and the controller
 * is built over the platform, so the first caller of any getter builds everything it depends on.
 * All three getters lock the holder, and the lock is reentrant, so getController calling
 * getChipPlatform nests safely. The commissioning node id is kept apart in a volatile field and
 * needs no lock.
 */
package com.calverex.sdk.matterlib;

import android.content.Context;

import chip.devicecontroller.ChipDeviceController;
import chip.platform.AndroidChipPlatform;

import com.calverex.sdk.matter.bean.FabricInfo;
import com.calverex.smart.android.base.ThingSmartSdk;

/**
 * Holds the Matter controller's objects for the whole process.
 */
public final class ChipControllerHolder {
    private static final ChipControllerHolder INSTANCE = new ChipControllerHolder();
    /** The SDK's fabric, the one its controller commissions devices into. */
    private static final long FABRIC_ID = 1L;

    private AndroidChipPlatform chipPlatform;
    private ChipDeviceController controller;
    private FabricInfo fabricInfo;
    /**
     * Plain volatile read and write; 0 until a pairing sets it.
     */
    private volatile long commissioningNodeId;

    private ChipControllerHolder() {
    }

    public static ChipControllerHolder getInstance() {
        return INSTANCE;
    }

    /** The controller's platform, created on first use with the SDK's own BLE manager. */
    public synchronized AndroidChipPlatform getChipPlatform(Context context) {
        if (chipPlatform == null) {
            chipPlatform = new AndroidChipPlatform(new ThingBleManager());
        }
        return chipPlatform;
    }

    /** The controller, created on first use over the platform. */
    public synchronized ChipDeviceController getController() {
        if (controller == null) {
            // Created once per process; every later call returns this same controller on the same
            // fabric.
            controller = new ChipDeviceController(getChipPlatform(ThingSmartSdk.getApplication()), FABRIC_ID);
        }
        return controller;
    }

    /** The controller's fabric, read once and again after refreshFabric(). */
    public synchronized FabricInfo getFabricInfo() {
        if (fabricInfo == null) {
            fabricInfo = new FabricInfo();
            // Caches only the fabric id; a new controller fabric is picked up only after
            // refreshFabric().
            fabricInfo.fabricId = getController().getFabricId();
        }
        return fabricInfo;
    }

    public synchronized void refreshFabric() {
        // The next getFabricInfo call reads the controller again.
        fabricInfo = null;
    }

    /** The node being commissioned; the controller's events for other nodes are not this pairing's. */
    public void setCommissioningNodeId(long nodeId) {
        commissioningNodeId = nodeId;
    }

    public long getCommissioningNodeId() {
        return commissioningNodeId;
    }
}
