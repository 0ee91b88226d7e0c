package com.cyvetec.iloyalty.helper;

import android.app.Activity;
import android.widget.Toast;

import com.cyvetec.iloyalty_cn.R;

/**
 * Stand-in for the Twitter sign-in and share service, which this build does not have: it is never
 * logged in, and share() tells the user that sharing failed and reports failure to the callback.
 */
public class TwitterShare {

    public interface ShareCallback {
        void onResult(boolean success);
    }

    private static final TwitterShare instance = new TwitterShare();

    public static TwitterShare getInstance() {
        return instance;
    }

    private TwitterShare() {
    }

    public boolean isLoggedIn() {
        return false;
    }

    public void share(Activity activity, String title, String message, String imageUrl, String link,
                      boolean showDialog, ShareCallback callback) {
        Toast.makeText(activity, R.string.share_fail_prompt, Toast.LENGTH_SHORT).show();
        if (callback != null) {
            callback.onResult(false);
        }
    }

    public void logout() {
    }
}
