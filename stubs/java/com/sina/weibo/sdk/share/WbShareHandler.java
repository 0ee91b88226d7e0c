// Stand-in for the Weibo 4.x SDK's WbShareHandler: there is no Weibo app to share through, so
// registerApp() reports false and doResultIntent only hands on a result an intent explicitly carries
// (string extra EXTRA_SHARE_RESULT: "success", "cancel" or "fail"); an ordinary intent is ignored.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

public class WbShareHandler {

    public static final String EXTRA_SHARE_RESULT = "weibo_share_result";

    private final Activity activity;
    private boolean registered;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    /** Registers with the Weibo app; false, as there is none here. */
    public boolean registerApp() {
        registered = false;
        return registered;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null) {
            return;
        }
        String result = intent.getStringExtra(EXTRA_SHARE_RESULT);
        if (result == null) {
            return;
        }
        switch (result) {
            case "success":
                callback.onWbShareSuccess();
                break;
            case "cancel":
                callback.onWbShareCancel();
                break;
            case "fail":
                callback.onWbShareFail();
                break;
            default:
                break;
        }
    }
}
