/*
 * Empty type that the firmware upgrade module declares it implements.
 */
package com.tuya.smart.rnplugin.tyrctfirmwareupgrademanager;

public interface ITYRCTFirmwareUpgradeManagerSpec {
}
