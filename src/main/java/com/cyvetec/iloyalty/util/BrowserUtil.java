/*
 * Helpers for opening content. They look up localized text, start BrowserActivity with title, URL
 * and item id extras, route URLs that match a known deep-link endpoint to their activity, and
 * download PDFs. A download is queued with the system DownloadManager. A fixed pool of one worker
 * thread then polls its status once a second and sends each progress value to a main-thread
 * Handler, which logs it. When the download ends it calls hideLoading, which closes the fragment's
 * loading dialog and, on error, shows an alert.
 */
package com.cyvetec.iloyalty.util;

import L.StringRes;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.Fragment;

import com.cyvetec.iloyalty.activity.browser.BrowserActivity;
import com.cyvetec.iloyalty.fragment.BaseFragment;
import com.cyvetec.iloyalty.helper.DownloadHelper;
import com.cyvetec.iloyalty.helper.LocaleHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BrowserUtil {

    public final static String KEY_TITLE = "KEY_TITLE";
    /**
     * Bundle key shared by the browser fragment arguments and the BrowserActivity extras.
     */
    public final static String KEY_URL_BASE = "KEY_TARGET_URL";
    public final static String KEY_ITEM_ID = "KEY_ITEM_ID";


    /**
     * With one worker thread, poll loops run one after another, so a second download is not polled
     * until the first loop ends.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(1);
    private static final int UPDATE_DOWNLOAD_PROGRESS = 1;
    /**
     * Built on the main looper so progress messages are handled on the UI thread; it only logs
     * them and returns true to mark each message handled.
     */
    private static final Handler mainHandler =  new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == UPDATE_DOWNLOAD_PROGRESS){
                LogController.log("------- PDF download progress = "+msg.arg1);
            }
            return true;
        }
    });

    /**
     * The arguments are passed to LocaleHelper in a different order: textName first, then
     * targetString and targetPage.
     */
    public static String getStringByLocal(String targetString, String targetPage, String textName) {
        return LocaleHelper.getInstance().getLocaleText(textName, targetString, targetPage);
    }

    public static String getStringByLocal(String targetString, String targetPage, String textName, String defaultString) {
        String text = getStringByLocal(targetString, targetPage, textName);

        // Only null falls back to the default; an empty string is returned as found.
        if (text == null) return defaultString;

        return text;
    }


    private static void downloadFile(Context context, Fragment fragment, String url) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The file goes to the public Downloads directory under the name DownloadHelper derives
        // from the URL. The notification stays visible while running and after completion.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, DownloadHelper.getPdfFileName(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        final long downloadId = downloadManager.enqueue(request);

        if(fragment instanceof BaseFragment){
            BaseFragment baseFragment = (BaseFragment)fragment;
            baseFragment.showLoadingDialog(false);
        }

        executor.execute(
            new Runnable() {
                @Override
                public void run() {
                    // retry counts every poll that finds the download pending or paused, in total
                    // rather than in a row. After five such polls the next one removes the
                    // download and shows the error alert, roughly six seconds of waiting.
                    boolean isDownloadFinished = false;
                    int retry = 0;
                    int progress = 0;
                    // Polls once a second until success, failure, removal of the download, or too
                    // many pending or paused polls.
                    while (!isDownloadFinished) {

                        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
                        if (cursor.moveToFirst()) {
                            int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                            switch(downloadStatus) {
                                case DownloadManager.STATUS_RUNNING:
                                    long totalBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                                    if (totalBytes > 0) {
                                        long downloadedBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                        // Multiplying before dividing keeps the percentage exact
                                        // in long arithmetic, for example 512000 of 2048000 bytes
                                        // gives 25. When the status is not running, the last value
                                        // is kept.
                                        progress = (int)(downloadedBytes * 100 / totalBytes);
                                    }
                                    break;
                                case DownloadManager.STATUS_PENDING:
                                case DownloadManager.STATUS_PAUSED:
                                    if(retry<5) {
                                        retry++;
                                    } else {
                                        downloadManager.remove(downloadId);
                                        hideLoading(fragment, true);
                                        isDownloadFinished = true;
                                    }
                                    break;
                                case DownloadManager.STATUS_SUCCESSFUL:
                                    progress = 100;
                                    isDownloadFinished = true;
                                    hideLoading(fragment, false);
                                    break;
                                case DownloadManager.STATUS_FAILED:
                                    downloadManager.remove(downloadId);
                                    isDownloadFinished = true;
                                    hideLoading(fragment, true);
                                    break;
                            }
                            // A progress message is sent after every poll that finds the row,
                            // including the final one.
                            Message message = Message.obtain();
                            message.what = UPDATE_DOWNLOAD_PROGRESS;
                            message.arg1 = progress;
                            mainHandler.sendMessage(message);
                        } else {
                            // No row means the download no longer exists, for example after it was
                            // removed elsewhere. The loop ends without the error alert.
                            isDownloadFinished = true;
                            hideLoading(fragment, false);
                        }
                        cursor.close();
                        if (!isDownloadFinished) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                // Restores the interrupt flag and stops polling. Loading is not
                                // hidden in this case.
                                Thread.currentThread().interrupt();
                                isDownloadFinished = true;
                            }
                        }
                    }
                }
            }
        );
    }

    public static Bundle getBrowserFragmentArgument(String targetURL, String itemId) {
        Bundle args = new Bundle();

        args.putString(KEY_URL_BASE, targetURL);
        args.putString(KEY_ITEM_ID, itemId);

        return args;
    }

    /**
     * Runs on the polling thread. It does nothing unless the fragment is a BaseFragment that is
     * still visible and not being removed, so a closed screen gets no dialog calls.
     */
    private static void hideLoading(Fragment fragment, Boolean isError) {
        if(fragment instanceof  BaseFragment
                && fragment.isVisible()
                && !fragment.isRemoving()) {
            ((BaseFragment) fragment).dismissLoadingDialog();

            if (isError) {
                // The alert is posted to the activity's UI thread because this method runs on the
                // worker thread.
                fragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                          ((BaseFragment) fragment).showAlertDialog(fragment.getString(StringRes.DOWNLOAD_ERROR_TITLE), fragment.getString(StringRes.DOWNLOAD_ERROR_MESSAGE), fragment.getString(StringRes.BUTTON_OK), null, null, true);
                    }
                });
            }
        }
    }

    public static void startBrowserActivity(String title, String targetURL, String itemId, Context context) {
        Bundle param = new Bundle();
        param.putString(KEY_TITLE, title);
        param.putString(KEY_URL_BASE, targetURL);
        param.putString(KEY_ITEM_ID, itemId);

        LogController.log("Base url = " + targetURL);

        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtras(param);
        // A context that is not an Activity has no task to start into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK there.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Returns false for a null or empty URL, a null Uri, an endpoint that valueOf rejects with
     * IllegalArgumentException, or a null target class. Otherwise it starts the target activity
     * with the Uri as its data and returns true.
     */
    public static boolean tryToOpenAsDeeplink(String targetUrl, Context context) {


        if (targetUrl == null || targetUrl.isEmpty()) {
            return false;
        }

        Uri uri = Uri.parse(targetUrl);

        if (uri == null) {
            return false;
        }

        Class<?> targetClass = null;

        try {
            targetClass = DeepLinkUtil.DeepLinkEndPoint.valueOf(uri).toTargetActivityClass();
        } catch (IllegalArgumentException e) {
            // not a known deep link endpoint
        }

        if (targetClass != null) {

            Intent targetIntend = new Intent(context, targetClass);
            targetIntend.setData(uri);

            if (!(context instanceof Activity)) {
                targetIntend.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(targetIntend);

            return true;
        }

        return false;
    }

    /**
     * Catches only errors raised while setting up and queueing the download, such as
     * DownloadManager.Request rejecting a URL that is not http or https. Errors inside the polling
     * thread do not reach this catch.
     */
    public static void startDownloadPdfFile(Fragment fragment, String targetURL, Context context) {
        try {
            downloadFile(context, fragment, targetURL);
        }
        catch(Exception e){
            LogController.exceptionLog(e.getMessage());
        }
    }
}
