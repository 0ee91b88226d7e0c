// Stand-in for the Weibo 4.x SDK's SsoHandler: Weibo sign-in is not available here, so authorize()
// answers the listener (posted on the main looper) with onFailure("Weibo is not available here") and
// never signs in.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {

    public static final String ERROR_CODE_NOT_AVAILABLE = "not_available";

    private final Activity activity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(final WbAuthListener listener) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(new WbConnectErrorMessage(ERROR_CODE_NOT_AVAILABLE, WbSdk.NOT_AVAILABLE));
            }
        });
    }

    /** No sign-in activity is ever started, so there is no result to hand on. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
