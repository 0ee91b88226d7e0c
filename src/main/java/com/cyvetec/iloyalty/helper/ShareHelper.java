/*
 * Wraps the Facebook SDK for link sharing, login-state checks and logout behind a single instance
 * that is created on first use. shareLink builds a fresh ShareDialog on the given activity for
 * each call and keeps it in the instance's field, replacing any earlier one.
 */
package com.cyvetec.iloyalty.helper;

import android.app.Activity;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

public class ShareHelper {

    private ShareDialog shareDialog;
    private ShareHelper() {

    }
    private static class ShareHelperHolder {
        public static ShareHelper instance = new ShareHelper();
    }
    public static ShareHelper getInstance() {
        return ShareHelperHolder.instance;
    }

    public void logOut(final Activity activity){
        LoginManager.getInstance().logOut();
    }

    /**
     * Shows a Facebook share dialog for the given link; the other arguments are not used.
     */
    public void shareLink(final Activity activity,String title ,String text,
                              String imageUrl, String dataLink, boolean finishActivity, ShareCallback callback) {
        shareDialog = new ShareDialog(activity);

        ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(dataLink))
                .build();
        shareDialog.show(shareLinkContent);
    }


    /**
     * Counts the user as logged in only when the SDK has both a current access token and a current
     * profile, and either being null gives false.
     */
    public boolean isLoggedIn() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        Profile profile = Profile.getCurrentProfile();

        return ((token != null) && (profile != null));
    }

    public interface ShareCallback{
    }



}
