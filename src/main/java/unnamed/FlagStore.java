/*
 * Writes boolean flags into the application's private SharedPreferences file flag_store.
 */
package unnamed;

import android.content.Context;

import com.calverex.smart.android.base.ThingSmartSdk;

/**
 * The program's flags, kept in SharedPreferences.
 */
public final class FlagStore {
    public static final String PREFS_NAME = "flag_store";

    private FlagStore() {
    }

    public static void putBoolean(String key, boolean value) {
        // Uses the SDK's Application, so no Activity is needed; apply writes in the background and
        // reports no failure.
        ThingSmartSdk.getApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(key, value).apply();
    }
}
