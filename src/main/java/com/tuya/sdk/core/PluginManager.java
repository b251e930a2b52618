/*
 * A static lookup from interface type to one registered instance. It is backed by a
 * ConcurrentHashMap, so registering and looking up can happen on any thread.
 */
package com.tuya.sdk.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The program's plugin lookup by interface. The Application registers the plugins when it starts.
 */
public final class PluginManager {
    private static final Map<Class<?>, Object> PLUGINS = new ConcurrentHashMap<>();

    private PluginManager() {
    }

    public static <T> void registerService(Class<T> type, T plugin) {
        // Registering the same type again replaces the earlier plugin. A null plugin throws,
        // because ConcurrentHashMap rejects null values.
        PLUGINS.put(type, plugin);
    }

    /** Returns null when no plugin is registered for the type. */
    public static <T> T service(Class<T> type) {
        // The cast never fails, because registerService only stores values of the key's type.
        return type.cast(PLUGINS.get(type));
    }
}
