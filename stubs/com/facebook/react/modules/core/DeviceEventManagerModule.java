// Stand-in for React Native's DeviceEventManagerModule (react-android is not obtainable here): the JS side's event
// emitter, which the host (here the example or a test) supplies through ReactApplicationContext.setJSModule.
package com.facebook.react.modules.core;

public final class DeviceEventManagerModule {
    private DeviceEventManagerModule() {
    }

    /**
     * Not a JavaScriptModule here, unlike React Native's emitter interface.
     */
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
