/*
 * Wraps the Facebook SDK behind one shared instance. isLoggedIn reads the SDK's current access
 * token and profile, loginAndPublish opens a share dialog for a link, and logout clears the SDK
 * login. The only state kept here is the most recently created ShareDialog.
 */
package com.cyvetec.iloyalty.helper;

import android.app.Activity;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.lang.ref.WeakReference;

public class FacebookSharingHelper {
    public interface FacebookSharingHelperCallback {
        void facebookSharingHelperCallback(boolean isSuccess);
    }

    private ShareDialog shareDialog;
    private boolean mPublishNeeded;
    private FacebookSharingHelperCallback mFacebookSharingHelperCallback;
    private WeakReference<Activity> mActivityRef;


    private FacebookSharingHelper() {

    }

    /**
     * The holder class is loaded on the first call, so the instance is created lazily and, through
     * JVM class initialization, exactly once.
     */
    public static FacebookSharingHelper getInstance() {
        return FacebookSharingHelperHolder.facebookSharingHelperInstance;
    }

    /**
     * Both must be present, so a token without a cached profile still counts as logged out.
     */
    public boolean isLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Profile profile = Profile.getCurrentProfile();
        return accessToken != null && profile != null;
    }

    public void loginAndPublish(Activity activity, String title, String description, String imageUrl, String shareUrl, boolean isNeedLogin, FacebookSharingHelperCallback callback) {
        // A new ShareDialog bound to the given activity is created on every call and replaces the
        // previous one in the field.
        shareDialog = new ShareDialog(activity);

        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(shareUrl))
                .build();

        shareDialog.show(linkContent);
    }

    public void logout(Activity activity) {
        // After logOut the SDK's current token is cleared, so isLoggedIn then returns false.
        LoginManager.getInstance().logOut();
    }

    /**
     * on demand singleton holder class to initialize singleton
     */
    private static class FacebookSharingHelperHolder {
        public static FacebookSharingHelper facebookSharingHelperInstance = new FacebookSharingHelper();
    }
}
