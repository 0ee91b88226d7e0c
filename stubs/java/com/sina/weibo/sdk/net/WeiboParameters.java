// Stand-in for the Weibo 4.x SDK's WeiboParameters: the named values (strings or bitmaps) of a request, in insertion order.
package com.sina.weibo.sdk.net;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Only stores the values: int and long are kept as decimal strings, and nothing here encodes them
 * for a request.
 */
public class WeiboParameters {

    private final String appKey;
    private final LinkedHashMap<String, Object> params = new LinkedHashMap<>();

    public WeiboParameters(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    public void put(String key, int value) {
        params.put(key, String.valueOf(value));
    }

    public void put(String key, long value) {
        params.put(key, String.valueOf(value));
    }

    public void put(String key, Bitmap value) {
        params.put(key, value);
    }

    public Object get(String key) {
        return params.get(key);
    }

    public boolean containsKey(String key) {
        return params.containsKey(key);
    }

    public void remove(String key) {
        params.remove(key);
    }

    public int size() {
        return params.size();
    }

    public Set<String> keySet() {
        return Collections.unmodifiableSet(params.keySet());
    }

    public Map<String, Object> getParams() {
        return Collections.unmodifiableMap(params);
    }
}
