// Stand-in for React Native's ReactApplicationContext (react-android is not obtainable here): the Android context
// of a React Native host, and the JS modules (such as the event emitter) that the host's JS side supplies.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReactApplicationContext extends ContextWrapper {
    private final Map<Class<?>, Object> jsModules = new ConcurrentHashMap<>();

    public ReactApplicationContext(Context base) {
        super(base);
    }

    public <T> void setJSModule(Class<T> type, T module) {
        jsModules.put(type, module);
    }

    public <T> T getJSModule(Class<T> type) {
        return type.cast(jsModules.get(type));
    }
}
