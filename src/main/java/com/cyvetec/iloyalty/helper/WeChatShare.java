package com.cyvetec.iloyalty.helper;

import android.app.Activity;
import android.widget.Toast;

import com.cyvetec.iloyalty_cn.R;

/**
 * Stand-in for the WeChat share service, which this build does not have: share() tells the user
 * that sharing failed and reports failure to the callback.
 */
public class WeChatShare {

    public interface ShareCallback {
        void onResult(boolean success);
    }

    private static final WeChatShare instance = new WeChatShare();

    public static WeChatShare getInstance() {
        return instance;
    }

    private WeChatShare() {
    }

    public void share(Activity activity, String title, String message, String imageUrl, String link,
                      boolean showDialog, ShareCallback callback) {
        Toast.makeText(activity, R.string.share_fail_prompt, Toast.LENGTH_SHORT).show();
        if (callback != null) {
            callback.onResult(false);
        }
    }
}
