// Stand-in for React Native's WritableMap (react-android is not obtainable here): a map of values sent to JS.
package com.facebook.react.bridge;

/**
 * Only three setters here; React Native's WritableMap also has putNull, putDouble, putMap and
 * putArray.
 */
public interface WritableMap extends ReadableMap {
    void putString(String key, String value);

    void putInt(String key, int value);

    void putBoolean(String key, boolean value);
}
