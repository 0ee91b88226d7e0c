/*
 * Gates startup on three events, the main database issue check, the QR code database check and a
 * timer, each setting its own flag; whichever finishes last calls proceed. A background cleanup
 * deletes old database files and sets up the request manager before the retained fragment starts
 * the version loads, and the public callbacks record each check's response, download or failure.
 * proceed runs once, opens the databases, then shows an offline alert or update dialog or moves
 * on. Logged-in members upload the user log, log in a session and open the main section; others
 * get the user guide once, then member options.
 */
package com.cyvetec.iloyalty.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AndroidApplication;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.DeviceInfo;
import com.cyvetec.iloyalty.activity.login.MemberOptionActivity;
import com.cyvetec.iloyalty.api.AppDataApi;
import com.cyvetec.iloyalty.api.ImageManager;
import com.cyvetec.iloyalty.data.query.UserLogDao;
import com.cyvetec.iloyalty.fragment.dialog.AppUpdateDialog;
import com.cyvetec.iloyalty.fragment.retain.SplashRetainFragment;
import com.cyvetec.iloyalty.helper.DatabaseManager;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.RequestManager;
import com.cyvetec.iloyalty.helper.SessionManager;
import com.cyvetec.iloyalty.helper.SessionManager.SessionCallback;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.helper.VolleyErrorHandler;
import com.cyvetec.iloyalty.pojo.ApiResponse;
import com.cyvetec.iloyalty.pojo.CheckVersion;
import com.cyvetec.iloyalty.pojo.DatabaseObject;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty.util.ScreenUtils;
import com.cyvetec.iloyalty_cn.R;
import com.report.keys.CustomKeys;

import java.io.File;

public class SplashScreenActivity extends BaseActivity {
	private ImageView backgroundImage;
	private TextView firstText;
	private TextView secondText;
	private TextView thirdText;
	private TextView fourthText;
	private TextView fifthText;
	private ProgressBar progressBar;

	/**
	 * Guards proceed so the database setup and next-screen launch happen at most once, even if the
	 * check and timer events arrive more than once.
	 */
	private boolean proceeded;
	/**
	 * Set by onIssueChecked, onQrCodeChecked and the delayed runnable respectively; proceed runs
	 * only once all three are true.
	 */
	private boolean issueChecked;
	private boolean qrCodeChecked;
	private boolean timerElapsed;
	private SplashRetainFragment databaseUpdater;
	/**
	 * Set when the server's Android version beats this build's; cleared as the update dialog is
	 * shown.
	 */
	private boolean updateRequired;
	/**
	 * Link opened by openUpdateUrl; it is only assigned together with updateRequired.
	 */
	private String updateUrl;
	/**
	 * Set by every failure callback; proceed then shows the offline alert instead of moving on.
	 */
	private boolean networkError;

	/**
	 * Push extras from the launching intent, also copied into preferences in onCreate.
	 */
	private String pushType;
	private String messageId;

	private void bindViews() {
		backgroundImage = (ImageView)findViewById(R.id.splash_screen_background);
		firstText = (TextView)findViewById(R.id.splash_screen_text1);
		secondText = (TextView)findViewById(R.id.splash_screen_text2);
		thirdText = (TextView)findViewById(R.id.splash_screen_text3);
		fourthText = (TextView)findViewById(R.id.splash_screen_text4);
		fifthText = (TextView)findViewById(R.id.splash_screen_text5);
		progressBar = (ProgressBar)findViewById(R.id.splash_screen_progressbar);
	}

	/**
	 * With a delay of zero the timer flag is set on the next pass of the main loop, so in practice
	 * only the two checks hold back proceed.
	 */
	private void scheduleInitialDelay() {
		startDelayedCheck(0);
	}

	/**
	 * The Handler is bound to the calling thread's looper; its runnable marks the timer done and
	 * proceeds if both checks are already in.
	 */
	private void startDelayedCheck(int delay) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				timerElapsed = true;
				if (issueChecked && qrCodeChecked) {
					proceed();
				}
			}
		}, delay);
	}

	/**
	 * Runs on the main thread after CleanupTask, so the version loads start only once old files
	 * are deleted and the request manager is initialised.
	 */
	private void onCleanupFinished() {
		databaseUpdater.loadVersion();
		databaseUpdater.loadTillIdVersion();
	}

	private void proceed() {
		if (!proceeded) {
			proceeded = true;

			// Databases are opened before any branch, so the alert, the update dialog and the next
			// screen all find them ready.
			initDatabases();
			if (networkError) {
				VolleyErrorHandler.showOfflineAlert(this);
			} else if (updateRequired) {
				updateRequired = false;
				AppUpdateDialog dialog = AppUpdateDialog.newInstance(this, false);
				dialog.show(getSupportFragmentManager(), AppUpdateDialog.class.getSimpleName());
			} else {
				// The saved locale is applied before the next screen is created, so that screen
				// uses it.
				LocaleHelper.getInstance().setLocale(this, UserPreferences.getInstance().getLocale());
				launchNextScreen(false);
			}
		}
	}

	/**
	 * isShowPurchaseOffline reaches the main section as the IS_SHOW_PURCHASE_OFFLINE extra; only
	 * the negative dialog answer passes true.
	 */
	private void launchNextScreen(boolean isShowPurchaseOffline) {
		if (UserPreferences.getInstance().isLoggedIn()) {
            // The AppState loading flag keeps a second log upload from starting while one is in
            // flight; the listener clears it on success and on error.
            if (!AppState.getInstance().isLoadingMore()) {
                AppState.getInstance().setLoadingMore(true);
                MemberResponseListener responseListener = new MemberResponseListener();
                AppDataApi.getInstance().uploadUserLog(UserPreferences.getInstance().getMemberId(), responseListener, responseListener);
            }
			final String dbVersion = UserPreferences.getInstance().getMainDatabaseVersion();
			final String issue = UserPreferences.getInstance().getMainDatabaseIssue();
			// Records member, device, app version and database details as custom keys before the
			// session login.
			CustomKeys.set("CyvetecMemberId", UserPreferences.getInstance().getMemberId());
			CustomKeys.set("DeviceName",ScreenUtils.getDeviceName());
			CustomKeys.set("AppVersion", "2.2.2");
			CustomKeys.set("DatabaseIssue",issue);
			CustomKeys.set("currentDatabaseVersion",dbVersion);

			// The main section opens only from the session callback, so the splash stays until the
			// login reports completion.
			SessionManager.getInstance().login(this, UserPreferences.getInstance().getMemberId(), UserPreferences.getInstance().getMemberSk(), new SessionCallback() {
				@Override
				public void onComplete() {
					Intent intent = new Intent(SplashScreenActivity.this, MainSectionActivity.class);
					intent.putExtra("IS_SHOW_PURCHASE_OFFLINE", isShowPurchaseOffline);
					startActivity(intent);
					setResult(10031);
					finish();
				}
			});
		} else {
			Intent intent;
			// The guide flag is set as the guide is launched, so a member who is not logged in
			// sees the guide once and member options after that.
			if (UserPreferences.getInstance().hasShownUserGuide()) {
				intent = new Intent(this, MemberOptionActivity.class);
			} else {
				UserPreferences.getInstance().setHasShownUserGuide(true);
				intent = new Intent(this, UserGuideActivity.class);
			}

			startActivity(intent);
			finish();
		}
	}

	/**
	 * Positive and negative answers both go on to the next screen; they differ only in the
	 * purchase-offline flag.
	 */
	@Override
	public void onPositiveClicked() {
		Logger.logWithTag(getClass().getSimpleName(), "[onAlertDialogPositiveEvent]");
		launchNextScreen(false);
	}

	@Override
	public void onNegativeClicked() {
		super.onNegativeClicked();
		Logger.logWithTag(getClass().getSimpleName(), "[onAlertDialogNegativeEvent]");
		launchNextScreen(true);
	}

	/**
	 * For each of the four databases the bundled asset is copied into the data directory only when
	 * no file exists there, then opened; the server database is opened and initAll runs before the
	 * other three.
	 */
	private void initDatabases() {
		// Initialize Databases
		if (!DatabaseManager.fileExists("SERVER_DB.db")) {
			DatabaseManager.getInstance().copyAssetToDataDir("SERVER_DB.db");
		}
		DatabaseManager.getInstance().openServerDb();

		DatabaseManager.getInstance().initAll();

		if (!DatabaseManager.fileExists("SERVER_QRCODE_DB.db")) {
			DatabaseManager.getInstance().copyAssetToDataDir("SERVER_QRCODE_DB.db");
		}
		DatabaseManager.getInstance().openQrcodeDb();

		if (!DatabaseManager.fileExists("USER_LOG_DB.db")) {
			DatabaseManager.getInstance().copyAssetToDataDir("USER_LOG_DB.db");
		}
		DatabaseManager.getInstance().openUserLogDb();

		if (!DatabaseManager.fileExists("IS_NEW_DB.db")) {
			DatabaseManager.getInstance().copyAssetToDataDir("IS_NEW_DB.db");
		}
		DatabaseManager.getInstance().openIsNewDb();
	}

	/**
	 * The main database arrives zipped and is unzipped under its name, while the QR code database
	 * is written as raw bytes.
	 */
	public void onIssueDbDownloaded(DatabaseObject object) {
		DatabaseManager.getInstance().unzipToFile(object.getDatabase(), DatabaseManager.dataPath, object.getDbName());
	    onIssueChecked();
	}

	/**
	 * A failed download still counts as a finished check, so startup is never left waiting on it.
	 */
	public void onIssueDbDownloadFailed(VolleyError error) {
		onIssueChecked();
		networkError = true;
	}

	public void onQrCodeDbDownloaded(DatabaseObject object) {
		DatabaseManager.getInstance().writeBytesToFile(object.getDatabase(), DatabaseManager.dataPath, object.getDbName());
		onQrCodeChecked();
	}

	public void onQrCodeDbDownloadFailed(VolleyError error) {
		onQrCodeChecked();
		networkError = true;
	}

	public void onIssueRequestFailed(VolleyError error) {
		onIssueChecked();
		networkError = true;
	}

	/**
	 * Unlike the other failures this also clears the stored QR code issue, so on the next run the
	 * issue comparison cannot match and the QR database is downloaded again.
	 */
	public void onQrCodeRequestFailed(VolleyError error) {
		UserPreferences.getInstance().setQrcodeDatabaseIssue("");
		onQrCodeChecked();
		networkError = true;
	}

	/**
	 * Each check handler sets its own flag and proceeds only when the other check and the timer
	 * are done, so the last of the three to finish triggers proceed.
	 */
	private void onIssueChecked() {
		issueChecked = true;
		if (qrCodeChecked && timerElapsed) {
			proceed();
		}
	}

	private void onQrCodeChecked() {
		qrCodeChecked = true;
		if (issueChecked && timerElapsed) {
			proceed();
		}
	}

	/**
	 * Opens updateUrl with a view intent and closes the splash without going on to the next
	 * screen.
	 */
	public void openUpdateUrl() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(updateUrl));
		startActivity(intent);
		finish();
	}

	/**
	 * Dismissing the update dialog continues as if no update were needed.
	 */
	public void onUpdateDismissed() {
		launchNextScreen(false);
	}

	public void onIssueResponse(CheckVersion issue) {
		String dbVersion = UserPreferences.getInstance().getMainDatabaseVersion();
		String currentDbIssue = UserPreferences.getInstance().getMainDatabaseIssue();
		Logger.log("currentIssue " + currentDbIssue + " " + issue.getIssue() + " " + issue.getVersion() + " " + dbVersion);


		String androidVersion = issue.getAndroidVersion();
		// Versions are compared as integers with the dots removed: a server version of 2.3.0 gives
		// 230, greater than 222 from 2.2.2, so the update is required.
		int currentAppVersion = Integer.parseInt("2.2.2".replace(".", ""));
		if (Integer.parseInt(androidVersion.replace(".", "")) > currentAppVersion) {
			updateRequired = true;
			updateUrl = issue.getAndroidLink();
		}

		// The main database is reused only when a stored issue exists and both issue and version
		// match the server; otherwise a download starts and the check stays open until a download
		// callback marks it.
		if (!TextUtils.isEmpty(currentDbIssue) && currentDbIssue.equals(issue.getIssue()) && issue.getVersion().equals(dbVersion)) {
			onIssueChecked();
		} else {
			databaseUpdater.downloadMainDatabase(issue.getZiplink(), "SERVER_DB.db");
		}
	}

	public void onQrCodeResponse(CheckVersion issue) {
		String dbVersion = UserPreferences.getInstance().getQrcodeDatabaseVersion();
		String currentDbIssue = UserPreferences.getInstance().getQrcodeDatabaseIssue();
		if (!TextUtils.isEmpty(currentDbIssue) && currentDbIssue.equals(issue.getIssue()) && issue.getVersion().equals(dbVersion)) {
			onQrCodeChecked();
		} else {
			databaseUpdater.downloadQrDatabase(issue.getLink(), "SERVER_QRCODE_DB.db");
		}
		// The server's QR version and issue are stored on every response, even while a download it
		// started is still running.
		UserPreferences.getInstance().setQrcodeDatabaseVersion(issue.getVersion());
		UserPreferences.getInstance().setQrcodeDatabaseIssue(issue.getIssue());
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Preferences are initialised first, since the intent extras below are written to them.
        UserPreferences.getInstance().init(AndroidApplication.instance);
		setContentView(R.layout.splash_screen_layout);
		Logger.log("uuid " + DeviceInfo.androidId);

		Intent inIntent = getIntent();
		if(inIntent.hasExtra("MESSAGE_ID")){
			messageId = inIntent.getStringExtra("MESSAGE_ID");
			UserPreferences.getInstance().setMessageId(messageId);
		}
		if(inIntent.hasExtra("PUSH_TYPE")){
			pushType = inIntent.getStringExtra("PUSH_TYPE");
			UserPreferences.getInstance().setPushType(pushType);
		}

		// databaseUpdater must be set before the cleanup task finishes, because onCleanupFinished
		// calls it.
		databaseUpdater = SplashRetainFragment.obtain(getSupportFragmentManager());

		bindViews();
		// The timer starts and the cleanup runs in the background side by side; the version loads
		// wait for the cleanup.
		scheduleInitialDelay();
		CleanupTask cleanupTask = new CleanupTask();
		cleanupTask.execute((Void) null);
	}

	/**
	 * Deletes three old database files under a fixed data path and creates the image and request
	 * managers off the main thread; a missing file is passed over, since delete then returns
	 * false.
	 */
	class CleanupTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			File file = new File("/data/data/com.cyvetec.iloyalty/files/database/iloyalty.db");
			file.delete();
			file = new File("/data/data/com.cyvetec.iloyalty/files/database/USER_LOG_DB.db");
			file.delete();
			file = new File("/data/data/com.cyvetec.iloyalty/files/database/tillid.db");
			file.delete();
            ImageManager.getInstance();
			RequestManager.getInstance().init(AndroidApplication.instance);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			onCleanupFinished();
		}
	}

    /**
     * Receives the user log upload result and clears the AppState loading flag on both success and
     * error, so a later launch can upload again.
     */
    private class MemberResponseListener implements Response.ErrorListener, Response.Listener {

        // The last row in the log when the upload is made, so rows logged later are kept.
        private final long lastRowId = UserLogDao.getInstance().getLastRowId();

        public void onMemberResponse(ApiResponse response) {
            // A success deletes the rows that were sent; on an error they stay for the next upload.
            UserLogDao.getInstance().clearUserLogUpTo(lastRowId);
            AppState.getInstance().setLoadingMore(false);
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            AppState.getInstance().setLoadingMore(false);
        }

        @Override
        public void onResponse(Object o) {
            onMemberResponse((ApiResponse) o);
        }
    }
}
