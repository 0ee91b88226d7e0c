/*
 * Shares a post to Weibo through one shared instance. share() stores the content and the calling
 * activity in fields, then either reuses an access token saved in SharedPreferences or starts SSO
 * authorisation, whose AuthListener saves the new token. Both paths lead to showShareDialog(),
 * which builds an editable message and previews the image while writing it to a temp file.
 * Submitting runs UpdateStatusTask, which fetches the image again off the main thread and posts
 * the status with or without a picture; ShareListener reports the result in a toast. Every step
 * reads and writes the same instance fields, so a second share() replaces the pending content of
 * the first.
 */
package com.cyvetec.iloyalty.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.api.ImageManager;
import com.cyvetec.iloyalty.pojo.LanguageObject;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty_cn.R;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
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
import java.net.URL;
import java.util.Map;

public class WeiboShareHelper implements WbShareCallback {
    /**
     * Created in UpdateStatusTask.onPreExecute and dismissed in onPostExecute, or earlier when the
     * background work throws.
     */
    private ProgressDialog progressDialog;

    private AsyncWeiboRunner weiboRunner;
    /**
     * Set either from the saved token in share() or by AuthListener.onSuccess; UpdateStatusTask
     * reads its token string for the request.
     */
    private Oauth2AccessToken accessToken;
    /**
     * Assigned only when share() has to authorise, which is why handleActivityResult checks it for
     * null.
     */
    private SsoHandler ssoHandler;
    private AuthInfo authInfo;
    private WbShareHandler shareHandler;
    private Activity activity;

    // Alert Dialog
    private AndroidNetworkImageView imageView;
    private EditText messageEdit;
    /**
     * Both the preview callback and downloadAndCacheImage write to the same fixed path,
     * "/image/tempImage" under external storage, so each share overwrites the previous file;
     * onPostExecute deletes it.
     */
    private File tempImageFile;
    /**
     * Blocks the submit button while an image URL is set and the preview has not been saved yet;
     * UpdateStatusTask then recomputes it from its own download.
     */
    private boolean imageReady;
    private boolean imageFailed;
    /**
     * When false, showShareDialog does nothing, so no status is posted on either path.
     */
    private boolean showDialog;

    // Share content
    private String subject;
    private String detail;
    private String imageUrl;
    private String tag;

    private ShareCallback callback;

    /**
     * Declares no methods; share() only stores the instance it is given.
     */
    public interface ShareCallback {


    }

    /**
     * The holder class is initialised on the first getInstance() call, and JVM class
     * initialisation creates INSTANCE exactly once.
     */
    private static class SingletonHolder {
        public static WeiboShareHelper INSTANCE = new WeiboShareHelper();
    }

    public static WeiboShareHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private WeiboShareHelper() {
    }

    /**
     * 保存 AccessToken 到 SharedPreferences
     * @param context Activity 上下文环境
     * @param token Oauth2AccessToken
     */
    public static void saveAccessToken(Context context, Oauth2AccessToken token) {
        // A null context or token makes this a no-op, leaving any previously saved values in
        // place.
        if (context == null || token == null) {
            return;
        }
        // share() reads back only the access token from these keys; clearAuth resets all three.
        SharedPreferences pref = context.getSharedPreferences("SHARED_PREFERENCE_WEI_BO_PREFERENCES_NAME", Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("SHARED_PREFERENCE_WEI_BO_KEY_UID", token.getUid());
        editor.putString("SHARED_PREFERENCE_WEI_BO_KEY_ACCESS_TOKEN", token.getToken());
        editor.putLong("SHARED_PREFERENCE_WEI_BO_KEY_EXPIRES_IN", token.getExpiresTime());
        // commit() writes synchronously, so a share() that runs right after sees the new token.
        editor.commit();
    }


    private void showShareDialog() {
        if (showDialog) {
            final AlertDialog dialog;
            // The themed Builder constructor and THEME_HOLO_LIGHT need API 11, so older devices
            // get the default theme.
            if (Build.VERSION.SDK_INT < 11)
                dialog = new AlertDialog.Builder(activity).create();
            else
                dialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT).create();
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.weibo_message_layout, null, false);
            dialog.setView(dialogView);
            messageEdit = (EditText) dialogView.findViewById(R.id.weibo_dialog_edittext);
            imageView = (AndroidNetworkImageView) dialogView.findViewById(R.id.weibo_dialog_image);
            // Runs once the preview image has loaded; a null bitmap leaves imageReady unchanged,
            // so with an image URL the submit button keeps returning early.
            imageView.setDownloadImageCallback(new AndroidNetworkImageView.DownloadImageCallback() {
                @Override
                public void downloadImageCallback(AndroidNetworkImageView networkImageView, Bitmap bitmap) {
                    if (bitmap != null) {
                        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/image";
                        File dir = new File(path);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        tempImageFile = new File(dir + "/tempImage");
                        if(!tempImageFile.exists()) {
                            try {
                                tempImageFile.createNewFile();
                            } catch (IOException e) {
                                imageFailed = true;
                            }
                        }
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(tempImageFile);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        } catch (FileNotFoundException e) {
                            imageFailed = true;
                        } finally {
                            org.apache.commons.io.IOUtils.closeQuietly(fos);
                        }

                        imageReady = true;
                    }
                }
            });
            if(!TextUtils.isEmpty(imageUrl))
                ImageManager.getInstance().loadImage(imageView, imageUrl);
            // Each empty part becomes "" while its separating space stays, and only the outer
            // spaces are trimmed: subject "Sale", tag "#A", empty detail gives "Sale #A", while
            // subject "S" and detail "D" with no tag gives "S  D". At most 124 characters plus
            // "..." keeps the prefilled text at 127, under the 130 limit.
            final String mesage = truncate (((!TextUtils.isEmpty(subject)? subject:"") + " " + (!TextUtils.isEmpty(tag)? tag:"")+ " " + (!TextUtils.isEmpty(detail)? detail:"")).trim(), 124);
            messageEdit.setText(mesage);
            dialogView.findViewById(R.id.weibo_dialog_cancel_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialogView.findViewById(R.id.weibo_dialog_submit_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The limit is strictly below 130, so 129 characters is the longest text
                    // accepted.
                    if (messageEdit.getText().length() < 130) {
                        // Returns without feedback while the preview is still being saved; the
                        // user has to tap again.
                        if (!TextUtils.isEmpty(imageUrl) && !imageReady)
                            return;
                        // The edited text, not the prefilled message, is what gets posted.
                        new UpdateStatusTask(messageEdit.getText().toString()).execute((Void) null);
                        dialog.dismiss();
                    } else {
                        Toast.makeText(activity, "Message within 130 characters", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Cuts value to length characters and appends "..." only when something was removed: a
     * 130-character value with length 124 becomes 127 characters, and a 50-character value is
     * returned unchanged.
     */
    private String truncate(String value, int length) {
        String substring = value.substring(0, length>=value.length()?value.length():length);
        return  value.length()>substring.length() ? substring + "...":substring;
    }

    /**
     * onPreExecute shows a spinner, doInBackground builds and sends the request, and onPostExecute
     * clears the share content. The request itself is asynchronous, so onPostExecute can run
     * before the post completes; by then the picture has already been decoded into the parameters.
     */
    private class UpdateStatusTask extends AsyncTask {
        String text;

        public UpdateStatusTask(String text) {
            this.text = text;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {

                Logger.log("UpdateStatus");

                // The image is downloaded again on the background thread, overwriting the same
                // temp file. With an image URL a status is only posted when this succeeds; without
                // one the status is posted as text alone.
                imageReady = !TextUtils.isEmpty(imageUrl) && downloadAndCacheImage(imageUrl);
                // && binds tighter than ||: a status is posted when there is no image URL, or when
                // the temp file exists and the background download succeeded. A failed download
                // with a URL posts nothing and shows no toast.
                if (TextUtils.isEmpty(imageUrl) || tempImageFile != null && tempImageFile.exists() && imageReady) {
                    final WeiboParameters bundle = new WeiboParameters("YOUR_WEIBO_APP_KEY");
                    bundle.put("access_token", accessToken.getToken());
                    bundle.put("status", text);
                    bundle.put("visible", "0");
                    // The same flag adds the decoded picture here and selects the upload endpoint
                    // instead of the text-only update endpoint below.
                    if (imageReady)
                        bundle.put("pic", BitmapFactory.decodeFile(tempImageFile.getPath()));
                    bundle.put("lat", "");
                    bundle.put("long", "");
                    bundle.put("annotations", "");
                    weiboRunner = new AsyncWeiboRunner(activity);
                    ShareListener listener = new ShareListener();
                    // requestAsync returns at once; the response or error reaches ShareListener on
                    // its own.
                    weiboRunner.requestAsync(imageReady ? "https://api.weibo.com/2/statuses/upload.json"
                            : "https://api.weibo.com/2/statuses/update.json", bundle, "POST", listener);
                }
            } catch (Exception e) {
                // An exception ends the task without a post or a toast; the dialog is also
                // dismissed again in onPostExecute.
                progressDialog.dismiss();
                e.printStackTrace();
                Logger.log("weibosdk exception  " + e);
            }
            return null;
        }
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Clearing the content fields and the temp file means the next share() starts from
            // only what it is passed.
            progressDialog.dismiss();
            subject = null;
            detail = null;
            imageUrl = null;
            tag = null;
            if (tempImageFile != null && tempImageFile.exists()) {
                tempImageFile.delete();
                tempImageFile = null;
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Relies on share() having set activity before the task is executed.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Fetching Data ...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }
    }

    /**
     * Opens the URL, decodes the body as a bitmap and saves it as PNG to the shared temp file,
     * returning true only once the PNG has been written. It performs network I/O on the calling
     * thread, so it is called from doInBackground rather than the main thread.
     */
    public Boolean downloadAndCacheImage(String imageUrl) {
        URL myFileUrl = null;

        try {
            myFileUrl = new URL(imageUrl);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            // A null result means the response could not be decoded as an image, so no file is
            // written.
            if (bitmap == null) {
                return false;
            }
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/image";
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            tempImageFile = new File(dir + "/tempImage");
            if(!tempImageFile.exists()) {
                try {
                    tempImageFile.createNewFile();
                } catch (IOException e) {
                    return false;
                }
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(tempImageFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (FileNotFoundException e) {
                return false;
            } finally {
                org.apache.commons.io.IOUtils.closeQuietly(fos);
            }

            return true;
        } catch (IOException e) {
        }
        // Reached when opening, connecting or reading throws an IOException.
        return false;
    }

    /**
     * 微博认证授权回调类。授权成功后保存 AccessToken 并显示分享对话框。
     */
    class AuthListener implements WbAuthListener {
        /**
         * The token is saved and the dialog shown only when the session is valid; otherwise the
         * failure is just logged and nothing is shared.
         */
        @Override
        public void onSuccess(Oauth2AccessToken token) {
            accessToken = token;
            if (accessToken.isSessionValid()) {
                saveAccessToken(activity, accessToken);
                Logger.log("weibosdk toast auth success");
                // This flag is what isAuthorized() reports.
                UserPreferences.getInstance().setWeiboLoggedIn(true);
                showShareDialog();
            }else {
                Logger.log("weibosdk auth failed");
            }
        }

        @Override
        public void cancel() {
            Logger.log("weibosdk auth canceled");
        }

        @Override
        public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
            Logger.log("weibosdk auth exception :" + wbConnectErrorMessage.getErrorMessage());
        }
    }

    /**
     * Any response string passed to onComplete counts as success; the status code is not inspected
     * here.
     */
    class ShareListener implements RequestListener {
        @Override
        public void onComplete(String response) {
            Map<?, ?> itemsByKey = AppState.getInstance().getItemsByKey();
            // The prompt comes from AppState's items under this key and is cast to LanguageObject;
            // LocaleHelper picks one of its three message variants.
            final LanguageObject languageObject = (LanguageObject) itemsByKey.get("share_successful_weibo_prompt");
            Toast.makeText(activity, LocaleHelper.getInstance().localize(languageObject.getMessageEn(), languageObject.getMessageZh(), languageObject.getMessageSc()), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // Failures use a fixed string resource instead of the AppState lookup.
            Toast.makeText(activity, R.string.share_fail_prompt, Toast.LENGTH_SHORT).show();
            Logger.log("weibosdk onWeiboException exception :" + e.getMessage());
        }
    }

    /**
     * Overwrites the stored values with empty and zero rather than removing them; share() treats
     * an empty token as absent and starts authorisation again.
     */
    public void clearAuth(Activity activity) {
        UserPreferences.getInstance().setWeiboLoggedIn(false);
        SharedPreferences pref = activity.getSharedPreferences("SHARED_PREFERENCE_WEI_BO_PREFERENCES_NAME", Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("SHARED_PREFERENCE_WEI_BO_KEY_UID", "");
        editor.putString("SHARED_PREFERENCE_WEI_BO_KEY_ACCESS_TOKEN", "");
        editor.putLong("SHARED_PREFERENCE_WEI_BO_KEY_EXPIRES_IN", 0);
        editor.commit();
    }



    /**
     * 将 onActivityResult 的结果交给 SsoHandler 处理
     */
    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // SSO 授权回调
        if (ssoHandler != null) {
            // Must be called from the activity's onActivityResult so that the SSO result reaches
            // AuthListener.
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    public void share(Activity activity
            , String subject
            , String detail
            , String imageUrl
            , String tag
            , boolean showDialog
            , final ShareCallback callback) {
        // Stored before anything else because the dialog, the task and the listeners all read
        // these fields later.
        this.callback = callback;
        this.activity = activity;
        this.subject = subject;
        this.detail = detail;
        this.imageUrl = imageUrl;
        this.tag = tag;
        this.showDialog = showDialog;

        SharedPreferences pref = activity.getSharedPreferences("SHARED_PREFERENCE_WEI_BO_PREFERENCES_NAME", Context.MODE_APPEND);
        // Only the token string is restored; with the empty default the code falls through to
        // authorisation.
        String token = pref.getString("SHARED_PREFERENCE_WEI_BO_KEY_ACCESS_TOKEN", "");
        if (!TextUtils.isEmpty(token)) {
            // The token object is rebuilt from the saved string alone; the uid and expiry saved
            // with it are not read back.
            accessToken = new Oauth2AccessToken();
            // 从 SharedPreferences 中读取上次已保存好 AccessToken 等信息
            accessToken.setToken(token);
            // A valid session goes straight to the dialog and skips SDK setup; otherwise
            // authorisation below runs.
            if (accessToken.isSessionValid()) {
                UserPreferences.getInstance().setWeiboLoggedIn(true);
                showShareDialog();
                return;
            }
        }

        authInfo = new AuthInfo(this.activity, "YOUR_WEIBO_APP_KEY", "http://www.shop.example/", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // The SDK is installed with this AuthInfo before the SsoHandler that uses it is created.
        WbSdk.install(this.activity, authInfo);
        // SSO 授权
        ssoHandler = new SsoHandler(this.activity);
        // Authorisation completes asynchronously; the dialog is shown later from
        // AuthListener.onSuccess.
        ssoHandler.authorize(new AuthListener());

        shareHandler = new WbShareHandler(this.activity);
        shareHandler.registerApp();
        // Passes the activity's launching intent so that any share result in it reaches the
        // WbShareCallback methods below.
        shareHandler.doResultIntent(this.activity.getIntent(), this);
    }

    /**
     * Reflects only the stored flag, which is set after authorisation or a reused token and
     * cleared by clearAuth; token expiry is not checked here.
     */
    public boolean isAuthorized() {
        return  UserPreferences.getInstance().isWeiboLoggedIn();
    }

    /**
     * These callbacks only log; status posts made through UpdateStatusTask report their results
     * via ShareListener instead.
     */
    @Override
    public void onWbShareSuccess() {
        Logger.log("weibosdk share success");
    }

    @Override
    public void onWbShareCancel() {
        Logger.log("weibosdk share canceled");
    }

    @Override
    public void onWbShareFail() {
        Logger.log("weibosdk share failed error message: ");
    }
}
