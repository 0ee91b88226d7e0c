/*
 * Runs four splash requests from a retained fragment and reports each outcome to the host
 * SplashScreenActivity. The version check reports through onIssueResponse and
 * onIssueDbDownloadFailed, the till id check through onQrCodeResponse and
 * onQrCodeDbDownloadFailed, and the two downloads through the onIssueDb/onIssueRequest and
 * onQrCodeDb/onQrCodeRequest callbacks. The version listener keeps its response even after
 * delivering it. MainDatabaseListener reads that copy to write version and issue to
 * UserPreferences, so loadVersion's response must arrive before the main download finishes for
 * those values to be saved. A failed download of either file blanks both saved values.
 */
package com.cyvetec.iloyalty.fragment.retain;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.activity.SplashScreenActivity;
import com.cyvetec.iloyalty.helper.FlagStore;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.api.VersionApi;
import com.cyvetec.iloyalty.pojo.CheckVersion;
import com.cyvetec.iloyalty.pojo.DatabaseObject;
import com.cyvetec.iloyalty.util.Logger;

/**
 * Drives the splash requests. There are two version checks, version via fetchVersion and
 * tillIdVersion via fetchTillidVersion, and two file downloads, mainDatabase and qrDatabase. Each
 * has its own in-flight flag and stored outcome, replayed into SplashScreenActivity.
 */
public class SplashRetainFragment extends RetainFragment {
    /**
     * Unlike the other outcome fields, this one stays set after delivery while attached, because
     * it is the source of the values MainDatabaseListener saves.
     */
    private CheckVersion version;
    private VolleyError versionError;

    private CheckVersion tillIdVersion;
    private VolleyError tillIdVersionError;

    private DatabaseObject mainDatabase;
    private VolleyError mainDatabaseError;

    private DatabaseObject qrDatabase;
    private VolleyError qrDatabaseError;

    /**
     * Each flag is set when its request starts and cleared only by its deliver method, so a parked
     * outcome blocks a restart of that request until the next attach.
     */
    private boolean loadingVersion;
    private boolean loadingTillIdVersion;

    private boolean loadingMainDatabase;
    private boolean loadingQrDatabase;

    /**
     * Finds or creates the instance in android.R.id.content, choosing commit or
     * commitAllowingStateLoss from the FlagStore flag. No target or keyword entry is set, because
     * every callback goes to getActivity().
     */
    public static SplashRetainFragment obtain(FragmentManager fm) {
        SplashRetainFragment fragment = (SplashRetainFragment) fm.findFragmentByTag(
                SplashRetainFragment.class.getSimpleName());

        if (fragment == null) {
            fragment = new SplashRetainFragment();

            if (FlagStore.getInstance().isEnabled()) {
                fm.beginTransaction().replace(android.R.id.content, fragment, SplashRetainFragment.class.getSimpleName()).commit();
            } else {
                fm.beginTransaction().replace(android.R.id.content, fragment, SplashRetainFragment.class.getSimpleName()).commitAllowingStateLoss();
            }
        }

        return fragment;
    }

    private class VersionListener implements Response.Listener<CheckVersion>, Response.ErrorListener {

        @Override
        public void onResponse(CheckVersion response) {
            handleResult(response);
        }

        public void handleResult(CheckVersion response) {
            if (!detached) {
                deliverVersion(response);
            }

            // Stored in both branches. When attached, deliverVersion has already cleared
            // loadingVersion, which is how onAttach tells a delivered version from a parked one.
            version = response;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!detached) {
                deliverVersionError(error);
            } else {
                // Unlike the success path, the error is kept only when detached.
                versionError = error;
            }
        }
    }

    /**
     * Version check failures are reported as onIssueDbDownloadFailed and release loadingVersion.
     */
    private void deliverVersionError(VolleyError error) {
        ((SplashScreenActivity) getActivity()).onIssueDbDownloadFailed(error);
        loadingVersion = false;
    }

    /**
     * Handles the downloadMainDatabase file. On success, a stored version supplies the version and
     * issue written to UserPreferences.
     */
    private class MainDatabaseListener implements Response.Listener<DatabaseObject>, Response.ErrorListener {

        @Override
        public void onResponse(DatabaseObject response) {
            handleResult(response);
        }

        public void handleResult(DatabaseObject response) {
            if (!detached) {
                // Delivers or parks first; the preference write below runs in either case.
                deliverMainDatabase(response);
            } else {
                mainDatabase = response;
            }

            // Saves only while a version response is still held. onAttach nulls version, so a
            // download finishing after a reattach writes nothing here.
            if(version!=null){
                UserPreferences.getInstance().setMainDatabaseVersion(version.getVersion());
                UserPreferences.getInstance().setMainDatabaseIssue(version.getIssue());
            }

        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!detached) {
                deliverMainDatabaseError(error);
            } else {
                mainDatabaseError = error;
            }

            // Any failure blanks both values, overwriting what an earlier success wrote.
            UserPreferences.getInstance().setMainDatabaseVersion("");
            UserPreferences.getInstance().setMainDatabaseIssue("");
        }
    }

    /**
     * Logs before calling the activity. loadingMainDatabase is released after onIssueDbDownloaded
     * returns, so a downloadMainDatabase call made inside it is ignored.
     */
    private void deliverMainDatabase(DatabaseObject mainDatabase) {
        Logger.log("onDownloadMainDatabase finished");
        ((SplashScreenActivity) getActivity()).onIssueDbDownloaded(mainDatabase);
        loadingMainDatabase = false;
    }

    private class TillIdVersionListener implements Response.Listener<CheckVersion>, Response.ErrorListener {

        @Override
        public void onResponse(CheckVersion response) {
            handleResult(response);
        }

        public void handleResult(CheckVersion response) {
            if (!detached) {
                deliverTillIdVersion(response);
            } else {
                // Kept only when detached, unlike the main version, which is kept in both
                // branches.
                tillIdVersion = response;
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!detached) {
                deliverTillIdVersionError(error);
            } else {
                tillIdVersionError = error;
            }
        }
    }

    /**
     * Till id check failures reach onQrCodeDbDownloadFailed and release loadingTillIdVersion.
     */
    private void deliverTillIdVersionError(VolleyError error) {
        ((SplashScreenActivity) getActivity()).onQrCodeDbDownloadFailed(error);
        loadingTillIdVersion = false;
    }

    /**
     * Handles downloadQrDatabase and reports through the onQrCode callbacks. Unlike
     * MainDatabaseListener, a success writes no preferences.
     */
    private class QrDatabaseListener implements Response.Listener<DatabaseObject>, Response.ErrorListener {

        @Override
        public void onResponse(DatabaseObject response) {
            handleResult(response);
        }

        public void handleResult(DatabaseObject response) {
            if (!detached) {
                deliverQrDatabase(response);
            } else {
                qrDatabase = response;
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!detached) {
                deliverQrDatabaseError(error);
            } else {
                qrDatabaseError = error;
            }

            // On failure, the same two preference values are overwritten as in MainDatabaseListener.
            UserPreferences.getInstance().setMainDatabaseVersion("");
            UserPreferences.getInstance().setMainDatabaseIssue("");
        }
    }

    /**
     * loadingQrDatabase is released after the activity callback, so a downloadQrDatabase call made
     * inside onQrCodeDbDownloaded is ignored.
     */
    private void deliverQrDatabase(DatabaseObject qrDatabase) {
        ((SplashScreenActivity) getActivity()).onQrCodeDbDownloaded(qrDatabase);
        loadingQrDatabase = false;
    }

    private void deliverTillIdVersion(CheckVersion tillIdVersion) {
        ((SplashScreenActivity) getActivity()).onQrCodeResponse(tillIdVersion);
        loadingTillIdVersion = false;
    }

    /**
     * Main download failures reach onIssueRequestFailed, while version check failures use
     * onIssueDbDownloadFailed; the two pairings differ.
     */
    private void deliverMainDatabaseError(VolleyError error) {
        ((SplashScreenActivity) getActivity()).onIssueRequestFailed(error);
        loadingMainDatabase = false;
    }

    /**
     * QR download failures reach onQrCodeRequestFailed, while till id check failures use
     * onQrCodeDbDownloadFailed.
     */
    private void deliverQrDatabaseError(VolleyError error) {
        ((SplashScreenActivity) getActivity()).onQrCodeRequestFailed(error);
        loadingQrDatabase = false;
    }

    /**
     * This is the only delivery that can run while its outcome field stays set, because
     * VersionListener stores version after calling here.
     */
    private void deliverVersion(CheckVersion version) {
        ((SplashScreenActivity) getActivity()).onIssueResponse(version);
        loadingVersion = false;
    }

    /**
     * Repeat calls while a version check is in flight are dropped with no callback.
     */
    public void loadVersion() {
        if (!loadingVersion) {
            loadingVersion = true;

            VersionListener listener = new VersionListener();
            VersionApi.getInstance()
                    .fetchVersion(listener, listener);
        }
    }

    /**
     * url and fileName select the file. A call made while this download is in flight is ignored,
     * arguments included.
     */
    public void downloadMainDatabase(String url, String fileName) {
        // Logged on every call, even dropped ones, using the same text as downloadQrDatabase; the
        // second line appears only when a download starts.
        Logger.log("downloadDatabase");

        if (!loadingMainDatabase) {
            loadingMainDatabase = true;
            Logger.log("downloadMainDatabase");
            MainDatabaseListener listener = new MainDatabaseListener();
            VersionApi.getInstance()
                    .downloadFile(url, fileName, listener, listener);
        }
    }

    /**
     * Repeat calls while a till id check is in flight are dropped.
     */
    public void loadTillIdVersion() {
        if (!loadingTillIdVersion) {
            loadingTillIdVersion = true;

            TillIdVersionListener listener = new TillIdVersionListener();
            VersionApi.getInstance()
                    .fetchTillidVersion(listener, listener);
        }
    }

    /**
     * Uses the same downloadFile call as downloadMainDatabase but a separate flag and listener, so
     * both downloads can run at once.
     */
    public void downloadQrDatabase(String url, String fileName) {
        // Logged on every call before the flag check; only started downloads log the QR-specific
        // line.
        Logger.log("downloadDatabase");

        if (!loadingQrDatabase) {
            loadingQrDatabase = true;
            Logger.log("downloadQRCodeDatabase");
            QrDatabaseListener listener = new QrDatabaseListener();
            VersionApi.getInstance()
                    .downloadFile(url, fileName, listener, listener);
        }
    }

    /**
     * Replays version, till id version, main database, then QR database. Here success comes before
     * error in each pair, the reverse of the other retain fragments.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (version != null) {
            // A version already delivered is held only for MainDatabaseListener, not delivered again.
            if (loadingVersion) deliverVersion(version);
            version = null;
        }

        if (versionError != null) {
            deliverVersionError(versionError);
            versionError = null;
        }

        if (tillIdVersion != null) {
            deliverTillIdVersion(tillIdVersion);
            tillIdVersion = null;
        }

        if (tillIdVersionError != null) {
            deliverTillIdVersionError(tillIdVersionError);
            tillIdVersionError = null;
        }

        // Replay only calls the activity. The preference write already ran in MainDatabaseListener
        // when the response arrived, whether or not it was attached then.
        if (mainDatabase != null) {
            deliverMainDatabase(mainDatabase);
            mainDatabase = null;
        }

        if (mainDatabaseError != null) {
            deliverMainDatabaseError(mainDatabaseError);
            mainDatabaseError = null;
        }

        if (qrDatabase != null) {
            deliverQrDatabase(qrDatabase);
            qrDatabase = null;
        }

        // The last replay; a parked QR error reaches onQrCodeRequestFailed only after every other
        // parked outcome.
        if (qrDatabaseError != null) {
            deliverQrDatabaseError(qrDatabaseError);
            qrDatabaseError = null;
        }
    }
}
