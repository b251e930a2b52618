/*
 * Registers the firmware upgrade module with React Native: it creates a new module for each
 * context passed in and supplies no view managers.
 */
package com.tuya.smart.rnplugin.tyrctfirmwareupgrademanager;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class TYRCTFirmwareUpgradeManagerPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactApplicationContext) {
    return Collections.singletonList(new TYRCTFirmwareUpgradeManager(reactApplicationContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
    return Collections.emptyList();
  }
}
