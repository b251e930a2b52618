/*
 * Keeps modules in a concurrent map keyed by their concrete class, so registering a second
 * instance of a class replaces the first.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The program's router: hands a url to every registered {@link RouterModule}; the module that knows the url opens
 * its page, the others ignore it.
 */
public final class UrlRouter {
    private static final String TAG = "UrlRouter";
    private static final Map<Class<?>, RouterModule> MODULES = new ConcurrentHashMap<>();

    private UrlRouter() {
    }

    public static void register(RouterModule module) {
        MODULES.put(module.getClass(), module);
    }

    public static void open(Context context, String url, Bundle bundle) {
        Log.i(TAG, "open " + url);
        // Every module gets every url, in no set order and always with -1 as the last argument; a
        // module handling the url does not stop the loop.
        for (RouterModule module : MODULES.values()) {
            module.route(context, url, bundle, -1);
        }
    }
}
