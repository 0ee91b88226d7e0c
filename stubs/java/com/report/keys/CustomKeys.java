// Stand-in for a crash-report SDK's custom-keys API: keeps the key/value pairs set for crash reports in a map that can be read back.
package com.report.keys;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CustomKeys {

    private static final Map<String, String> VALUES = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    private CustomKeys() {
    }

    /** Sets (or, with a null key ignored, replaces) the value reported under key. */
    public static void set(String key, String value) {
        if (key == null) {
            return;
        }
        VALUES.put(key, value);
    }

    public static String get(String key) {
        return VALUES.get(key);
    }

    /** A copy of every key/value pair set so far, in the order first set. */
    public static Map<String, String> getAll() {
        synchronized (VALUES) {
            return new LinkedHashMap<>(VALUES);
        }
    }

    public static void clear() {
        VALUES.clear();
    }
}
