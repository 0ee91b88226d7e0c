package com.cyvetec.iloyalty.fragment.retain;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.activity.MainSectionActivity;
import com.cyvetec.iloyalty.fragment.content.MainSectionFragment;
import com.cyvetec.iloyalty.helper.FlagStore;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.api.PromotionApi;
import com.cyvetec.iloyalty.api.VersionApi;
import com.cyvetec.iloyalty.pojo.ApiResponse;
import com.cyvetec.iloyalty.pojo.CheckVersion;
import com.cyvetec.iloyalty.pojo.ContentItem;
import com.cyvetec.iloyalty.pojo.DatabaseObject;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty_cn.R;

/**
 * Keeps version checks, database downloads and promotion visits alive across activity re-creation.
 * All outcomes except history go to getActivity(), which must be a MainSectionActivity.
 */
public class MainRetainFragment extends RetainFragment {
    private boolean profileLoading;

    /**
     * Each request has its own error, result and busy flag, so different requests can run at the
     * same time. Only a repeat of the same request is blocked.
     */
    private VolleyError mainDatabaseError;
    private DatabaseObject mainDatabaseResult;
    private boolean mainDatabaseBusy;

    private VolleyError qrDatabaseError;
    private DatabaseObject qrDatabaseResult;
    private boolean qrDatabaseBusy;

    private VolleyError mainProfileError;
    private CheckVersion mainProfileResult;
    private boolean mainProfileBusy;

    private VolleyError historyError;
    private ApiResponse historyResult;
    private boolean historyBusy;

    private VolleyError profileError;
    private CheckVersion profileResult;
    private boolean profileBusy;

    private boolean updateRequired;
    public String title;
    /**
     * Holds the last loadProfile result. MainDatabaseListener reads its version and issue, so it
     * must be set before a main database download succeeds.
     */
    private CheckVersion pendingProfile;

    /**
     * Added to R.id.main_retain_fragment and given no target; results go through the host
     * activity.
     */
    public static MainRetainFragment attachTo(FragmentManager fm) {
        MainRetainFragment frag = (MainRetainFragment)fm.findFragmentByTag(MainRetainFragment.class.getSimpleName());
        if (frag == null) {
            frag = new MainRetainFragment();

            if (FlagStore.getInstance().isEnabled())
                fm.beginTransaction().replace(R.id.main_retain_fragment, frag, MainRetainFragment.class.getSimpleName()).commit();
            else
                fm.beginTransaction().replace(R.id.main_retain_fragment, frag, MainRetainFragment.class.getSimpleName()).commitAllowingStateLoss();
        }

        return frag;
    }

    private void showProfileError(VolleyError error) {
        ((MainSectionActivity)getActivity()).onMainDbError(error);
        profileBusy = false;
    }

    private void showMainDatabase(DatabaseObject object) {
        Logger.log("onDownloadMainDatabase finished");
        ((MainSectionActivity)getActivity()).onMainDatabaseReady(object);
        mainDatabaseBusy = false;
    }

    private void deliverHistory(ApiResponse response, MainSectionFragment section, ContentItem item) {
        section.onContentAction(response, item);
        historyBusy = false;
    }

    private void showProfile(CheckVersion profile) {
        ((MainSectionActivity)getActivity()).onMainDatabaseInfo(profile);
        profileBusy = false;
    }

    private void showMainError(VolleyError error) {
        ((MainSectionActivity)getActivity()).onMainDbFailure(error);
        mainProfileBusy = false;
    }

    private void showQrDatabase(DatabaseObject object) {
        ((MainSectionActivity)getActivity()).onQrDatabaseReady(object);
        qrDatabaseBusy = false;
    }

    private void showMainProfile(CheckVersion profile) {
        ((MainSectionActivity)getActivity()).onQrDatabaseInfo(profile);
        mainProfileBusy = false;
    }

    /**
     * The error is not shown; this only re-enables loadMainDatabase.
     */
    private void clearMainLoading(VolleyError error) {
        profileLoading = false;
    }

    private void checkVersion(CheckVersion result) {
        profileLoading = false;
        String requiredVer = result.getAndroidVersion();
        // versions are compared as numbers after removing the dots
        int currentver = Integer.parseInt("2.2.2".replace(".", ""));
        // Dots are dropped and the digits are parsed as one int. With current "2.2.2" (222), a
        // required "2.3.0" (230) triggers the update page; "2.2.2" does not. A null version, or
        // one with non-digit characters, throws.
        int updatever = Integer.parseInt(requiredVer.replace(".", ""));
        if (updatever > currentver) {
            updateRequired = true;
            title = result.getAndroidLink();
            ((MainSectionActivity)getActivity()).showWebPage(title);
        }
    }

    private void showDatabaseError(VolleyError error) {
        ((MainSectionActivity)getActivity()).onMainDbFail(error);
        mainDatabaseBusy = false;
    }

    private void showQrError(VolleyError error) {
        ((MainSectionActivity)getActivity()).onQrDbFail(error);
        qrDatabaseBusy = false;
    }

    /**
     * The error is not shown; this only re-enables downloadHistory.
     */
    private void clearHistory(VolleyError error) {
        historyBusy = false;
    }

    public void loadProfile() {
        if (!profileBusy) {
            profileBusy = true;
            PrimaryProfileListener primaryProfileListener = new PrimaryProfileListener();
            VersionApi.getInstance().fetchVersion(primaryProfileListener, primaryProfileListener);
        }
    }

    /**
     * One visit at a time. The listener captures section and item, because the outcome goes to
     * that fragment rather than to the activity.
     */
    public void downloadHistory(MainSectionFragment section, String promotionId, String posCode, int typeId, ContentItem item) {
        if (!historyBusy) {
            historyBusy = true;
            HistoryListener historyListener = new HistoryListener(section, item);
            PromotionApi.getInstance().visitPromotion(promotionId, posCode, typeId, historyListener, historyListener);
        }
    }

    public void downloadMainDatabase(String checksum, String fileName) {
        Logger.log("downloadDatabase");
        if (!mainDatabaseBusy) {
            mainDatabaseBusy = true;
            Logger.log("downloadMainDatabase");
            MainDatabaseListener databaseListener = new MainDatabaseListener();
            VersionApi.getInstance().downloadFile(checksum, fileName, databaseListener, databaseListener);
        }
    }

    public void loadMainProfile() {
        if (!mainProfileBusy) {
            mainProfileBusy = true;
            DetailListener detailListener = new DetailListener();
            VersionApi.getInstance().fetchTillidVersion(detailListener, detailListener);
        }
    }

    /**
     * Uses the same downloadFile call as the main database but a separate busy flag, so both
     * downloads can run together.
     */
    public void downloadQrDatabase(String checksum, String fileName) {
        Logger.log("downloadDatabase");
        if (!qrDatabaseBusy) {
            qrDatabaseBusy = true;
            Logger.log("downloadQRCodeDatabase");
            DatabaseListener qrDatabaseListener = new DatabaseListener();
            VersionApi.getInstance().downloadFile(checksum, fileName, qrDatabaseListener, qrDatabaseListener);
        }
    }

    /**
     * Guarded by profileLoading, which is separate from profileBusy, so this can run alongside
     * loadProfile.
     */
    public void loadMainDatabase() {
        if (!profileLoading) {
            profileLoading = true;
            ProfileListener profileListener = new ProfileListener();
            VersionApi.getInstance().fetchLatestVersion(profileListener, profileListener);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // showProfile runs before checkVersion, so the activity gets the database info before the
        // update page may open.
        if (pendingProfile != null) {
            // A profile already delivered is held only for MainDatabaseListener, not shown again.
            if (profileBusy) showProfile(pendingProfile);
            pendingProfile = null;
        }
        // Both ProfileListener and PrimaryProfileListener write profileError, and either one is
        // reported through showProfileError.
        if (profileError != null) {
            showProfileError(profileError);
            profileError = null;
        }
        if (profileResult != null) {
            checkVersion(profileResult);
            profileResult = null;
        }
        if (mainProfileResult != null) {
            showMainProfile(mainProfileResult);
            mainProfileResult = null;
        }
        if (mainProfileError != null) {
            showMainError(mainProfileError);
            mainProfileError = null;
        }
        if (mainDatabaseResult != null) {
            showMainDatabase(mainDatabaseResult);
            mainDatabaseResult = null;
        }
        if (mainDatabaseError != null) {
            showDatabaseError(mainDatabaseError);
            mainDatabaseError = null;
        }
        if (qrDatabaseResult != null) {
            showQrDatabase(qrDatabaseResult);
            qrDatabaseResult = null;
        }
        if (qrDatabaseError != null) {
            showQrError(qrDatabaseError);
            qrDatabaseError = null;
        }
        // History outcomes are only cleared here. They reach their section only through the
        // listener while attached.
        if (historyResult != null) {
            historyResult = null;
        }
        if (historyError != null) {
            historyError = null;
        }
    }

    private class DatabaseListener implements Response.ErrorListener, Response.Listener<DatabaseObject> {
        @Override
        public void onResponse(DatabaseObject response) {
            onResult(response);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!detached) showQrError(error);
            else qrDatabaseError = error;
            // A failed download leaves no recorded database version or issue.
            UserPreferences.getInstance().setMainDatabaseVersion("");
            UserPreferences.getInstance().setMainDatabaseIssue("");
        }

        public void onResult(DatabaseObject result) {
            if (!detached) showQrDatabase(result);
            else qrDatabaseResult = result;
        }
    }

    private class MainDatabaseListener implements Response.ErrorListener, Response.Listener<DatabaseObject> {
        @Override
        public void onResponse(DatabaseObject response) {
            onResult(response);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!detached) showDatabaseError(error);
            else mainDatabaseError = error;
            UserPreferences.getInstance().setMainDatabaseVersion("");
            UserPreferences.getInstance().setMainDatabaseIssue("");
        }

        public void onResult(DatabaseObject result) {
            if (!detached) showMainDatabase(result);
            else mainDatabaseResult = result;
            // The version is recorded only while a loadProfile result is still held; onAttach
            // clears pendingProfile after delivering it.
            if (pendingProfile != null) {
                UserPreferences.getInstance().setMainDatabaseVersion(pendingProfile.getVersion());
                UserPreferences.getInstance().setMainDatabaseIssue(pendingProfile.getIssue());
            }
        }
    }

    private class ProfileListener implements Response.ErrorListener, Response.Listener<CheckVersion> {
        @Override
        public void onResponse(CheckVersion response) {
            onResult(response);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // While detached, the outcome is kept so onAttach can deliver it after a re-attach.
            if (!detached) clearMainLoading(error);
            else profileError = error;
        }

        public void onResult(CheckVersion result) {
            if (!detached) checkVersion(result);
            else profileResult = result;
        }
    }

    private class DetailListener implements Response.ErrorListener, Response.Listener<CheckVersion> {
        @Override
        public void onResponse(CheckVersion response) {
            onResult(response);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!detached) showMainError(error);
            else mainProfileError = error;
        }

        public void onResult(CheckVersion result) {
            if (!detached) showMainProfile(result);
            else mainProfileResult = result;
        }
    }

    private class PrimaryProfileListener implements Response.ErrorListener, Response.Listener<CheckVersion> {
        @Override
        public void onResponse(CheckVersion response) {
            onResult(response);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!detached) showProfileError(error);
            else profileError = error;
        }

        public void onResult(CheckVersion result) {
            if (!detached) showProfile(result);
            pendingProfile = result;
        }
    }

    private class HistoryListener implements Response.ErrorListener, Response.Listener<ApiResponse> {
        MainSectionFragment section;
        ContentItem item;

        public HistoryListener(MainSectionFragment section, ContentItem item) {
            this.section = section;
            this.item = item;
        }

        @Override
        public void onResponse(ApiResponse response) {
            onResult(response);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!detached) clearHistory(error);
            historyError = error;
        }

        public void onResult(ApiResponse result) {
            if (!detached) deliverHistory(result, section, item);
            historyResult = result;
        }
    }
}
