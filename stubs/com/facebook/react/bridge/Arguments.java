// Stand-in for React Native's Arguments (react-android is not obtainable here, and its maps need RN's JNI): makes
// the maps that native code sends to JS, held here as plain Java maps that keep their values.
package com.facebook.react.bridge;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Arguments {
    private Arguments() {
    }

    public static WritableMap createMap() {
        return new ValueMap();
    }

    private static final class ValueMap implements WritableMap {
        private final Map<String, Object> values = new LinkedHashMap<>();

        @Override
        public void putString(String key, String value) {
            values.put(key, value);
        }

        @Override
        public void putInt(String key, int value) {
            values.put(key, value);
        }

        @Override
        public void putBoolean(String key, boolean value) {
            values.put(key, value);
        }

        @Override
        public String getString(String name) {
            return (String) values.get(name);
        }

        @Override
        public int getInt(String name) {
            // A missing key throws NullPointerException from unboxing here, where React Native's
            // maps throw NoSuchKeyException.
            return (Integer) values.get(name);
        }

        @Override
        public boolean getBoolean(String name) {
            return (Boolean) values.get(name);
        }

        @Override
        public String toString() {
            return values.toString();
        }
    }
}
