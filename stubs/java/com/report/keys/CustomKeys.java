// Stand-in for a crash-report SDK's custom-keys API: keeps the key/value pairs set for crash reports in a map.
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
}
