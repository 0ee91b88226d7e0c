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
 * Drives the splash requests. There are two version checks, profile via fetchVersion and
 * pendingProfile via fetchTillidVersion, and two file downloads, database and mainDatabase. Each
 * has its own in-flight flag and stored outcome, replayed into SplashScreenActivity.
 */
public class SplashRetainFragment extends RetainFragment {
    private CheckVersion profile;
    private VolleyError profileError;

    private CheckVersion pendingProfile;
    private VolleyError pendingProfileError;

    private DatabaseObject database;
    private VolleyError databaseError;

    private DatabaseObject mainDatabase;
    private VolleyError mainDatabaseError;

    private boolean loadingProfile;
    private boolean loadingPendingProfile;

    private boolean loadingDatabase;
    private boolean loadingMainDatabase;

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

    private class ProfileListener implements Response.Listener<CheckVersion>, Response.ErrorListener {

        @Override
        public void onResponse(CheckVersion response) {
            handleResult(response);
        }

        public void handleResult(CheckVersion response) {
            if (!detached) {
                deliverProfile(response);
            }

            profile = response;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!detached) {
                deliverSplashError(error);
            } else {
                profileError = error;
            }
        }
    }

    /**
     * Profile check failures are reported as onIssueDbDownloadFailed and release loadingProfile.
     */
    private void deliverSplashError(VolleyError error) {
        ((SplashScreenActivity) getActivity()).onIssueDbDownloadFailed(error);
        loadingProfile = false;
    }

    /**
     * Handles the downloadDatabase file. On success, a stored profile supplies the version and
     * issue written to UserPreferences.
     */
    private class DatabaseListener implements Response.Listener<DatabaseObject>, Response.ErrorListener {

        @Override
        public void onResponse(DatabaseObject response) {
            handleResult(response);
        }

        public void handleResult(DatabaseObject response) {
            if (!detached) {
                deliverDatabase(response);
            } else {
                database = response;
            }

            // Saves only while a profile response is still held. onAttach nulls profile, so a
            // download finishing after a reattach writes nothing here.
            if(profile!=null){
                UserPreferences.getInstance().setMainDatabaseVersion(profile.getVersion());
                UserPreferences.getInstance().setMainDatabaseIssue(profile.getIssue());
            }

        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!detached) {
                deliverDatabaseError(error);
            } else {
                databaseError = error;
            }

            // A failed download overwrites the stored main database version and issue.
            UserPreferences.getInstance().setMainDatabaseVersion("");
            UserPreferences.getInstance().setMainDatabaseIssue("");
        }
    }

    private void deliverDatabase(DatabaseObject database) {
        Logger.log("onDownloadMainDatabase finished");
        ((SplashScreenActivity) getActivity()).onIssueDbDownloaded(database);
        loadingDatabase = false;
    }

    /**
     * Pairs fetchTillidVersion with the QR code callbacks on SplashScreenActivity.
     */
    private class PendingProfileListener implements Response.Listener<CheckVersion>, Response.ErrorListener {

        @Override
        public void onResponse(CheckVersion response) {
            handleResult(response);
        }

        public void handleResult(CheckVersion response) {
            if (!detached) {
                deliverPendingProfile(response);
            } else {
                pendingProfile = response;
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!detached) {
                deliverProfileError(error);
            } else {
                pendingProfileError = error;
            }
        }
    }

    private void deliverProfileError(VolleyError error) {
        ((SplashScreenActivity) getActivity()).onQrCodeDbDownloadFailed(error);
        loadingPendingProfile = false;
    }

    /**
     * Handles downloadMainDatabase and reports through the onQrCode callbacks. Unlike
     * DatabaseListener, a success writes no preferences.
     */
    private class MainDatabaseListener implements Response.Listener<DatabaseObject>, Response.ErrorListener {

        @Override
        public void onResponse(DatabaseObject response) {
            handleResult(response);
        }

        public void handleResult(DatabaseObject response) {
            if (!detached) {
                deliverMainDatabase(response);
            } else {
                mainDatabase = response;
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!detached) {
                deliverMainDatabaseError(error);
            } else {
                mainDatabaseError = error;
            }

            // On failure, the same two preference values are overwritten as in DatabaseListener.
            UserPreferences.getInstance().setMainDatabaseVersion("");
            UserPreferences.getInstance().setMainDatabaseIssue("");
        }
    }

    private void deliverMainDatabase(DatabaseObject mainDatabase) {
        ((SplashScreenActivity) getActivity()).onQrCodeDbDownloaded(mainDatabase);
        loadingMainDatabase = false;
    }

    private void deliverPendingProfile(CheckVersion pendingProfile) {
        ((SplashScreenActivity) getActivity()).onQrCodeResponse(pendingProfile);
        loadingPendingProfile = false;
    }

    private void deliverDatabaseError(VolleyError error) {
        ((SplashScreenActivity) getActivity()).onIssueRequestFailed(error);
        loadingDatabase = false;
    }

    private void deliverMainDatabaseError(VolleyError error) {
        ((SplashScreenActivity) getActivity()).onQrCodeRequestFailed(error);
        loadingMainDatabase = false;
    }

    private void deliverProfile(CheckVersion profile) {
        ((SplashScreenActivity) getActivity()).onIssueResponse(profile);
        loadingProfile = false;
    }

    public void downloadProfile() {
        if (!loadingProfile) {
            loadingProfile = true;

            ProfileListener listener = new ProfileListener();
            VersionApi.getInstance()
                    .fetchVersion(listener, listener);
        }
    }

    /**
     * issue and version select the file. A call made while this download is in flight is ignored,
     * arguments included.
     */
    public void downloadDatabase(String issue, String version) {
        Logger.log("downloadDatabase");

        if (!loadingDatabase) {
            loadingDatabase = true;
            Logger.log("downloadMainDatabase");
            DatabaseListener listener = new DatabaseListener();
            VersionApi.getInstance()
                    .downloadFile(issue, version, listener, listener);
        }
    }

    public void downloadPendingProfile() {
        if (!loadingPendingProfile) {
            loadingPendingProfile = true;

            PendingProfileListener listener = new PendingProfileListener();
            VersionApi.getInstance()
                    .fetchTillidVersion(listener, listener);
        }
    }

    /**
     * Uses the same downloadFile call as downloadDatabase but a separate flag and listener, so
     * both downloads can run at once.
     */
    public void downloadMainDatabase(String issue, String version) {
        Logger.log("downloadDatabase");

        if (!loadingMainDatabase) {
            loadingMainDatabase = true;
            Logger.log("downloadQRCodeDatabase");
            MainDatabaseListener listener = new MainDatabaseListener();
            VersionApi.getInstance()
                    .downloadFile(issue, version, listener, listener);
        }
    }

    /**
     * Replays profile, pending profile, database, then main database. Here success comes before
     * error in each pair, the reverse of the other retain fragments.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (profile != null) {
            // A profile already delivered is held only for DatabaseListener, not delivered again.
            if (loadingProfile) deliverProfile(profile);
            profile = null;
        }

        if (profileError != null) {
            deliverSplashError(profileError);
            profileError = null;
        }

        if (pendingProfile != null) {
            deliverPendingProfile(pendingProfile);
            pendingProfile = null;
        }

        if (pendingProfileError != null) {
            deliverProfileError(pendingProfileError);
            pendingProfileError = null;
        }

        if (database != null) {
            deliverDatabase(database);
            database = null;
        }

        if (databaseError != null) {
            deliverDatabaseError(databaseError);
            databaseError = null;
        }

        if (mainDatabase != null) {
            deliverMainDatabase(mainDatabase);
            mainDatabase = null;
        }

        if (mainDatabaseError != null) {
            deliverMainDatabaseError(mainDatabaseError);
            mainDatabaseError = null;
        }
    }
}
