/*
 * A static holder for the Application. getApplication returns null until init has run.
 */
package com.calverex.smart.android.base;

import android.app.Application;

/**
 * Holds the program's Application for code that has no Context of its own. The Application sets it in onCreate.
 */
public final class ThingSmartSdk {
    private static Application application;

    private ThingSmartSdk() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
