// Stand-in for the Weibo 4.x SDK's debug-log helper (the code calls it as com.sina.weibo.sdk.c.d.a(tag, msg)): writes to android.util.Log.d.
package com.sina.weibo.sdk.c;

import android.util.Log;

public final class d {

    private d() {
    }

    public static void a(String tag, String msg) {
        Log.d(tag, msg == null ? "null" : msg);
    }
}
