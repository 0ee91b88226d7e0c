/*
 * Shares one item (title, link, message and image URL) to Weibo through a single shared helper.
 * loginAndPublish stores the item and the caller's callback, then reuses a saved access token if
 * its session is valid; otherwise it starts SSO authorization, and AuthListener saves the token it
 * receives. Both paths lead to showMessageDialog. That method fills an editable text field,
 * downloads a preview image into a temp file, and on Send runs UpdateStatus, which posts to Weibo
 * and reports the result through WeiboUpdateListener. The item fields, file, isReady and progress
 * are shared state across these steps, and the host activity must forward onActivityResult for SSO
 * to finish.
 */
package com.cyvetec.iloyalty.helper;

import common.AppDataStore;
import common.LayoutIds;
import common.StringRes;
import common.ViewIds;

import weibo.WeiboRequestException;

import image.ImageLoader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cyvetec.iloyalty.pojo.LanguageObject;
import com.cyvetec.iloyalty.util.LogController;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.galriro.library.AndroidNetworkImageView;
import com.galriro.library.cache.AsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.commons.io.IOUtils;

/**
 * Implements WbShareCallback so this instance can be passed to doResultIntent; its three share
 * callbacks only log, and the caller is notified by the auth and request listeners instead.
 */
public class WeiBoSharingHelper implements WbShareCallback {

    public static final String WEI_BO_APP_ID = "YOUR_WEIBO_APP_ID";
    public static final String WEI_BO_REDIRECT_URL = "http://www.shop.example/";
    /**
     * The comma-separated permission list is handed to AuthInfo when SSO authorization starts.
     */
    public static final String WEI_BO_SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";
    /**
     * Replaced on every loginAndPublish call and used afterwards for dialogs, toasts, preferences
     * and the request runner.
     */
    private Activity mActivity;

    /**
     * Comes from preferences or from AuthListener, and its token string is sent as access_token by
     * UpdateStatus.
     */
    private Oauth2AccessToken mAccessToken;

    private AuthInfo mAuthInfo;
    private SsoHandler mSsoHandler;
    private WbShareHandler mShareHandler;
    /**
     * When false, a successful login reports success at once and shows no share dialog.
     */
    private boolean mPublishNeeded;
    private EditText editText;
    private AsyncWeiboRunner asyncWeiboRunner;


    /**
     * Points at the shared temp image; both the preview download and getBitmapFromURL write the
     * same path, so each overwrites the other.
     */
    private File file;
    private boolean hasError;
    /**
     * Set to true once an image has been written to the temp file; it gates Send and selects the
     * upload endpoint over the text-only one.
     */
    private boolean isReady;
    private ProgressDialog progress;
    private WeiBoSharingHelperCallback mWeiBoSharingHelperCallback;


    private String mItemTitle;
    private String mItemMessage;
    private String mItemImage;
    private String mItemLink;
    private int supportApiLevel;
    private AndroidNetworkImageView networkImageView;

    private WeiBoSharingHelper() {

    }

    /**
     * The holder class is loaded on first call, and JVM class initialization creates exactly one
     * instance without explicit locking.
     */
    public static WeiBoSharingHelper getInstance() {
        return WeiBoSharingHelperHolder.weiBoSharingHelperInstance;
    }


    private static class WeiBoSharingHelperHolder {
        public static WeiBoSharingHelper weiBoSharingHelperInstance = new WeiBoSharingHelper();
    }

    class AuthListener implements WbAuthListener {

        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            // The token is stored before the check, but only a valid session is persisted, marks
            // the user as logged in and opens the share dialog.
            mAccessToken = token;
            if (mAccessToken.isSessionValid()) {

                writeAccessToken(mActivity, mAccessToken);
                LogController.log("weibosdk toast auth success");

                SharedPreferenceHelper.getInstance().setWeiBoIsLogin(true);
                showMessageDialog();
            } else {
                LogController.log("weibosdk auth failed");
                notifyCallback(false);
            }
        }

        @Override
        public void cancel() {
            LogController.log("weibosdk auth canceled");
            notifyCallback(false);
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            LogController.log("weibosdk auth exception :" + errorMessage.getErrorMessage());
            notifyCallback(false);
        }
    }

    /**
     * The callback may be null, so every outcome goes through this guard.
     */
    private void notifyCallback(boolean isSuccess) {
        if (mWeiBoSharingHelperCallback != null) {
            mWeiBoSharingHelperCallback.weiBoSharingHelperCallback(isSuccess);
        }
    }

    /**
     * 微博微博分享的回调接口
     */
    class WeiboUpdateListener implements RequestListener {
        @Override
        public void onComplete(String response) {
            // The success text is looked up in the app's language map and LocaleHelper picks its
            // English, Traditional or Simplified variant.
            LanguageObject languageObject = (LanguageObject) AppDataStore.getInstance().getLanguageMap().get("share_successful_weibo_prompt");
            Toast.makeText(mActivity, LocaleHelper.getInstance().getLocaleText(languageObject.getMessageEN(), languageObject.getMessageZH(), languageObject.getMessageSC()), Toast.LENGTH_SHORT).show();
            notifyCallback(true);
        }

        @Override
        public void onWeiboException(WeiboRequestException e) {
            Toast.makeText(mActivity, StringRes.weiboShareFailed, Toast.LENGTH_SHORT).show();
            LogController.log("weibosdk onWeiboException exception :" + (e.getMessage()));
            notifyCallback(false);
        }
    }

    @Override
    public void onWbShareSuccess() {
        LogController.log("weibosdk share success");
    }

    @Override
    public void onWbShareCancel() {
        LogController.log("weibosdk share canceled");
    }

    @Override
    public void onWbShareFail() {
        LogController.log("weibosdk share failed error message: ");
    }

    /**
     * Cuts the text to the given length and appends "..." when it was shortened.
     */
    private String cutContent(String content, int messageLength) {
        // Example with messageLength 124: a 130-character text becomes its first 124 characters
        // plus "..." (127 in all), while a 50-character text is returned unchanged with no suffix.
        String cutText = content.substring(0, messageLength >= content.length() ? content.length() : messageLength);
        if (content.length() > cutText.length()) {
            return cutText + "...";
        } else {
            return cutText;
        }
    }


    private void showMessageDialog() {
        if (mPublishNeeded) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT);
            AlertDialog alertDialog = builder.create();
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            View view = inflater.inflate(LayoutIds.dialogWeiboShare, null, false);
            alertDialog.setView(view);
            editText = (EditText) view.findViewById(ViewIds.weiboShareEditText);
            networkImageView = view.findViewById(ViewIds.weiboShareImage);
            networkImageView.setDownloadImageCallback(new AndroidNetworkImageView.DownloadImageCallback() {
                @Override
                public void downloadImageCallback(AndroidNetworkImageView networkImageView, Bitmap bitmap) {
                    if (bitmap != null) {
                        // The preview is saved as PNG to image/tempImage under external storage,
                        // creating the directory and file if needed.
                        String filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "image";
                        File dir = new File(filepath);
                        if (!dir.exists())
                            dir.mkdirs();
                        file = new File(dir + "/" + "tempImage");
                        if (!file.exists()) {
                            try {
                                file.createNewFile();
                            } catch (IOException e) {
                                hasError = true;
                            }
                        }
                        FileOutputStream fOut = null;
                        try {
                            fOut = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);

                        } catch (FileNotFoundException e) {
                            hasError = true;
                        } finally {
                            IOUtils.closeQuietly(fOut);
                        }

                        // Marks the image as ready so the Send button can proceed.
                        isReady = true;

                    }
                }
            });
            // With no image URL nothing is loaded and the preview callback never runs.
            if (!TextUtils.isEmpty(mItemImage))
                ImageLoader.getInstance().loadImage(networkImageView, mItemImage);
            // The three parts are joined with single spaces and trim removes only outer spaces, so
            // title "Sale", no link and message "Today" give "Sale  Today" with the inner double
            // space kept.
            String mMessage = (TextUtils.isEmpty(mItemTitle) ? "" : mItemTitle)
                    + " " + (TextUtils.isEmpty(mItemLink) ? "" : mItemLink)
                    + " " + (TextUtils.isEmpty(mItemMessage) ? "" : mItemMessage);
            mMessage = mMessage.trim();

            // 140 - 16 = 124 characters before the "..." suffix, so the prefilled text is at most
            // 127 characters and fits under the 130-character Send limit.
            int messageLength = 140 - 16;
            mMessage = cutContent(mMessage, messageLength);

            editText.setText(mMessage);
            view.findViewById(ViewIds.weiboShareCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    alertDialog.dismiss();
                    notifyCallback(false);

                }
            });
            view.findViewById(ViewIds.weiboShareSend).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user can edit the text, so the limit is checked again at send time
                    // against the current content.
                    if (editText.getText().length() < 130) {
                        // Send goes ahead only when no image is expected or the preview image has
                        // already been saved.
                        if (!TextUtils.isEmpty(mItemImage) && !isReady) {

                        } else {
                            UpdateStatus updateStatus = new UpdateStatus(editText.getText().toString());
                            // The task receives a single null argument; the message travels in the
                            // constructor instead.
                            updateStatus.execute(new Object[]{null});
                            alertDialog.dismiss();
                        }
                    } else {
                        Toast.makeText(mActivity, "Message within 130 characters", Toast.LENGTH_SHORT).show();
                    }

                }
            });
            alertDialog.show();
        } else {
            // With no publish requested, reaching this point after login counts as success.
            notifyCallback(true);
        }
    }

    /**
     * Saves uid, token and expiry time in the Weibo preferences file, and does nothing if either
     * argument is null.
     */
    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        if (null == context || null == token) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences("SHARED_PREFERENCE_WEI_BO_PREFERENCES_NAME", Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("SHARED_PREFERENCE_WEI_BO_KEY_UID", token.getUid());
        editor.putString("SHARED_PREFERENCE_WEI_BO_KEY_ACCESS_TOKEN", token.getToken());
        editor.putLong("SHARED_PREFERENCE_WEI_BO_KEY_EXPIRES_IN", token.getExpiresTime());
        editor.commit();
    }

    /**
     * Removes every key in the Weibo preferences file, not only the token entries.
     */
    public void clear(Context context) {
        if (null == context) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences("SHARED_PREFERENCE_WEI_BO_PREFERENCES_NAME", Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();
    }


    /**
     * onPreExecute shows a spinner, doInBackground builds and sends the status request, and
     * onPostExecute reports a local failure, dismisses the spinner, clears the item fields and
     * deletes the temp image.
     */
    private class UpdateStatus extends AsyncTask {

        String mMessage;

        public UpdateStatus(String message) {
            mMessage = message;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                LogController.log("UpdateStatus");
                // The image is fetched again from mItemImage, replacing the temp file and isReady.
                // If the fetch or write fails, nothing is posted; with no URL the status is posted
                // as text alone.
                isReady = !TextUtils.isEmpty(mItemImage) && getBitmapFromURL(mItemImage);
                // When an image URL exists, the post is abandoned unless the fresh download
                // produced a file on disk.
                if (!TextUtils.isEmpty(mItemImage) && (file == null || !file.exists() || !isReady)) {
                    return Boolean.FALSE;
                }
                WeiboParameters params1 = new WeiboParameters(WEI_BO_APP_ID);
                params1.put("access_token", mAccessToken.getToken());
                params1.put("status", mMessage);
                params1.put("visible", "0");
                // When an image is ready, the bitmap is decoded from the temp file and sent as the
                // pic parameter.
                if (isReady) {
                    Bitmap bp = BitmapFactory.decodeFile(file.getPath());
                    params1.put("pic", bp);
                }
                params1.put("lat", "");
                params1.put("long", "");
                params1.put("annotations", "");

                asyncWeiboRunner = new AsyncWeiboRunner(mActivity);
                WeiboUpdateListener weiboUpdateListener = new WeiboUpdateListener();
                // The request is asynchronous, so this method returns before Weibo answers; the
                // API result reaches the caller through WeiboUpdateListener.
                asyncWeiboRunner.requestAsync(isReady ? "https://api.weibo.com/2/statuses/upload.json"
                        : "https://api.weibo.com/2/statuses/update.json", params1, "POST", weiboUpdateListener);
            } catch (Exception e) {
                progress.dismiss();
                e.printStackTrace();
                LogController.log("weibosdk exception  " + e);
                return Boolean.FALSE;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Only an explicit FALSE notifies failure here; a null result leaves notification to
            // WeiboUpdateListener, so the callback does not fire twice.
            if (Boolean.FALSE.equals(o)) {
                notifyCallback(false);
            }
            progress.dismiss();
            // The stored item is cleared so the next loginAndPublish starts from its own
            // arguments.
            mItemTitle = null;
            mItemMessage = null;
            mItemImage = null;
            mItemLink = null;
            if (file != null && file.exists()) {
                file.delete();
                file = null;
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(mActivity);
            progress.setMessage("Fetching Data ...");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            progress.show();
        }
    }

    /**
     * Downloads src, decodes it as a bitmap, and writes it as PNG to the shared temp file. It
     * returns false when decoding yields null or any I/O step fails, and true only after the
     * write; the input stream and connection are closed in every case.
     */
    public Boolean getBitmapFromURL(String src) {
        HttpURLConnection connection = null;
        InputStream input = null;
        try {
            java.net.URL url = new java.net.URL(src);
            connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            input = connection.getInputStream();


            Bitmap myBitmap = BitmapFactory.decodeStream(input);

            if (myBitmap == null)
                return false;

            String filepath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + "/" + "image";
            File dir = new File(filepath);
            if (!dir.exists())
                dir.mkdirs();
            // The file field is updated here even if a later step returns false.
            file = new File(dir + "/" + "tempImage");
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    return false;
                }
            }

            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(file);
                myBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);

            } catch (FileNotFoundException e) {
                return false;
            } finally {
                IOUtils.closeQuietly(fOut);
            }
        } catch (IOException e) {
            return false;
        } finally {
            IOUtils.closeQuietly(input);
            if (connection != null)
                connection.disconnect();
        }
        return true;
    }


    /**
     * Reads only the stored login flag; it does not check the token or its expiry.
     */
    public boolean isLoggedIn() {
        return SharedPreferenceHelper.getInstance().getWeiBoIsLogin();
    }


    public void loginAndPublish(Activity activity, String itemTitle, String itemMessage, String itemImage, String itemLink, boolean publishNeeded, WeiBoSharingHelperCallback callback) {
        mWeiBoSharingHelperCallback = callback;
        mActivity = activity;
        mItemTitle = itemTitle;
        mItemMessage = itemMessage;
        mItemImage = itemImage;
        mItemLink = itemLink;
        mPublishNeeded = publishNeeded;
        // Only the token string is restored from preferences; uid and expiry are not loaded into
        // the new token object.
        SharedPreferences pref = mActivity.getSharedPreferences("SHARED_PREFERENCE_WEI_BO_PREFERENCES_NAME", Context.MODE_APPEND);
        String token = pref.getString("SHARED_PREFERENCE_WEI_BO_KEY_ACCESS_TOKEN", "");
        if (!TextUtils.isEmpty(token)) {
            mAccessToken = new Oauth2AccessToken();
            mAccessToken.setToken(token);
            if (mAccessToken.isSessionValid()) {
                SharedPreferenceHelper.getInstance().setWeiBoIsLogin(true);
                showMessageDialog();

                return;
            }

        }
        // The SDK is installed with the app credentials before the SSO and share handlers are
        // created from the same activity.
        mAuthInfo = new AuthInfo(mActivity, WEI_BO_APP_ID, WEI_BO_REDIRECT_URL, WEI_BO_SCOPE);
        WbSdk.install(mActivity, mAuthInfo);

        mSsoHandler = new SsoHandler(mActivity);
        mSsoHandler.authorize(new AuthListener());
        mShareHandler = new WbShareHandler(mActivity);
        mShareHandler.registerApp();
        // Lets the share handler process any share result carried by the activity's current
        // intent, reporting to this helper's WbShareCallback methods.
        mShareHandler.doResultIntent(mActivity.getIntent(), this);
    }

    /**
     * Clears the login flag and blanks the stored uid, token and expiry, so the next
     * loginAndPublish finds an empty token and authorizes again.
     */
    public void logout(Activity activity) {
        SharedPreferenceHelper.getInstance().setWeiBoIsLogin(false);
        SharedPreferences pref = activity.getSharedPreferences("SHARED_PREFERENCE_WEI_BO_PREFERENCES_NAME", Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("SHARED_PREFERENCE_WEI_BO_KEY_UID", "");
        editor.putString("SHARED_PREFERENCE_WEI_BO_KEY_ACCESS_TOKEN", "");
        editor.putLong("SHARED_PREFERENCE_WEI_BO_KEY_EXPIRES_IN", 0);
        editor.commit();
    }

    /**
     * Forwards the activity result to the SSO handler, which exists only after loginAndPublish has
     * started authorization; otherwise the call does nothing.
     */
    public void onActivityResult(Activity activity, int i, int i1, Intent intent) {
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(i, i1, intent);
        }
    }


    /**
     * Receives the single success-or-failure outcome of a login-and-publish attempt.
     */
    public interface WeiBoSharingHelperCallback {
        void weiBoSharingHelperCallback(boolean isSuccess);
    }
}
