// Stand-in for React Native's NativeModule (react-android is not obtainable here).
package com.facebook.react.bridge;

/**
 * Only getName here; React Native's interface also declares lifecycle methods such as invalidate.
 */
public interface NativeModule {
    String getName();
}
