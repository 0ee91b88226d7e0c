// Stand-in for the Weibo 4.x SDK's WbSdk: records the app registration; Weibo itself is not available here.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    /** The message every sign-in or share request is answered with. */
    public static final String NOT_AVAILABLE = "Weibo is not available here";

    private static AuthInfo authInfo;

    private WbSdk() {
    }

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }
}
