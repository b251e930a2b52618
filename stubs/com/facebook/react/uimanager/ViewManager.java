// Stand-in for React Native's ViewManager (react-android is not obtainable here): the type of a package's views.
package com.facebook.react.uimanager;

/**
 * Empty here; React Native's ViewManager is generic and declares methods such as getName and
 * createViewInstance that a manager must implement.
 */
public abstract class ViewManager {
}
