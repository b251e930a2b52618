// Stand-in for React Native's ReadableMap (react-android is not obtainable here): a map of values read from JS.
package com.facebook.react.bridge;

/**
 * Only three getters here; React Native's ReadableMap also has hasKey, getDouble and more.
 */
public interface ReadableMap {
    String getString(String name);

    int getInt(String name);

    boolean getBoolean(String name);
}
