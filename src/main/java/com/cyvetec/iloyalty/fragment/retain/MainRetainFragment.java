/*
 * Runs the main screen's background requests from a fragment that stays across host changes:
 * version info, latest app version, till id version, main and QR database downloads, and promotion
 * visits. Each outcome goes to the MainSectionActivity, except visits, which go to a
 * MainSectionFragment. Each kind of request has its own busy flag. The public starter sets the
 * flag and the show method that delivers the outcome clears it, so each kind runs at most once at
 * a time. Listeners deliver at once when attached; when detached they keep the outcome in that
 * kind's fields for onAttach. loadVersion's result is also held in pendingVersion, so a later
 * successful main database download can record its version and issue.
 */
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

public class MainRetainFragment extends RetainFragment {
    /**
     * Set by loadLatestVersion and cleared by checkVersion or clearLatestVersionLoading, never by
     * a show method.
     */
    private boolean latestVersionLoading;

    /**
     * Each group below holds one kind's parked error, parked result and busy flag.
     */
    private VolleyError mainDatabaseError;
    private DatabaseObject mainDatabaseResult;
    private boolean mainDatabaseBusy;

    private VolleyError qrDatabaseError;
    private DatabaseObject qrDatabaseResult;
    private boolean qrDatabaseBusy;

    private VolleyError tillIdVersionError;
    private CheckVersion tillIdVersionResult;
    private boolean tillIdVersionBusy;

    private VolleyError historyError;
    private ApiResponse historyResult;
    private boolean historyBusy;

    private VolleyError versionError;
    private CheckVersion latestVersionResult;
    private boolean versionBusy;

    /**
     * Set once a newer app version is found; nothing in this class resets it.
     */
    private boolean updateRequired;
    /**
     * Set by checkVersion to the Android link that is opened in the web page.
     */
    public String title;
    /**
     * Holds the last loadVersion result. MainDatabaseListener reads its version and issue, so it
     * must be set before a main database download succeeds.
     */
    private CheckVersion pendingVersion;

    /**
     * Takes no target and lives in R.id.main_retain_fragment, because outcomes go to the host
     * activity. Every show method casts getActivity() to MainSectionActivity, so the host must be
     * that activity.
     */
    public static MainRetainFragment attachTo(FragmentManager fm) {
        MainRetainFragment frag = (MainRetainFragment)fm.findFragmentByTag(MainRetainFragment.class.getSimpleName());
        if (frag == null) {
            frag = new MainRetainFragment();

            // commitAllowingStateLoss is used when the flag is off, so the add does not throw
            // after the activity's state was saved.
            if (FlagStore.getInstance().isEnabled())
                fm.beginTransaction().replace(R.id.main_retain_fragment, frag, MainRetainFragment.class.getSimpleName()).commit();
            else
                fm.beginTransaction().replace(R.id.main_retain_fragment, frag, MainRetainFragment.class.getSimpleName()).commitAllowingStateLoss();
        }

        return frag;
    }

    /**
     * Also reports LatestVersionListener errors that were parked while detached. Clearing
     * versionBusy here re-enables loadVersion even if loadVersion never ran.
     */
    private void showVersionError(VolleyError error) {
        ((MainSectionActivity)getActivity()).onMainDbError(error);
        versionBusy = false;
    }

    /**
     * mainDatabaseBusy is cleared only after the activity has the object, so downloadMainDatabase
     * is refused until then.
     */
    private void showMainDatabase(DatabaseObject object) {
        Logger.log("onDownloadMainDatabase finished");
        ((MainSectionActivity)getActivity()).onMainDatabaseReady(object);
        mainDatabaseBusy = false;
    }

    /**
     * Delivers to the section and item captured when visitPromotion was called, not to the
     * activity.
     */
    private void deliverHistory(ApiResponse response, MainSectionFragment section, ContentItem item) {
        section.onContentAction(response, item);
        historyBusy = false;
    }

    private void showVersion(CheckVersion version) {
        ((MainSectionActivity)getActivity()).onMainDatabaseInfo(version);
        versionBusy = false;
    }

    private void showTillIdVersionError(VolleyError error) {
        ((MainSectionActivity)getActivity()).onMainDbFailure(error);
        tillIdVersionBusy = false;
    }

    private void showQrDatabase(DatabaseObject object) {
        ((MainSectionActivity)getActivity()).onQrDatabaseReady(object);
        qrDatabaseBusy = false;
    }

    private void showTillIdVersion(CheckVersion version) {
        ((MainSectionActivity)getActivity()).onQrDatabaseInfo(version);
        tillIdVersionBusy = false;
    }

    /**
     * The error is not shown; this only re-enables loadLatestVersion.
     */
    private void clearLatestVersionLoading(VolleyError error) {
        latestVersionLoading = false;
    }

    /**
     * Worked example: the current "2.2.2" becomes 222. A required "2.3.0" becomes 230, which is
     * greater, so the update link is opened. A required "2.2.2" gives 222 and nothing happens.
     */
    private void checkVersion(CheckVersion result) {
        latestVersionLoading = false;
        String requiredVer = result.getAndroidVersion();
        // versions are compared as numbers after removing the dots
        int currentver = Integer.parseInt("2.2.2".replace(".", ""));
        // Integer.parseInt throws NumberFormatException if anything other than digits is left
        // after the dots are removed.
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
     * The error is not shown; this only re-enables visitPromotion.
     */
    private void clearHistory(VolleyError error) {
        historyBusy = false;
    }

    /**
     * Nothing is sent while versionBusy is set; the flag is cleared only when the activity gets
     * the info or an error.
     */
    public void loadVersion() {
        if (!versionBusy) {
            versionBusy = true;
            VersionListener versionListener = new VersionListener();
            VersionApi.getInstance().fetchVersion(versionListener, versionListener);
        }
    }

    /**
     * A second visit is dropped while one is outstanding; section and item travel with the
     * listener so the reply reaches the caller's fragment.
     */
    public void visitPromotion(MainSectionFragment section, String memberId, String promotionId, int sectionId, ContentItem item) {
        if (!historyBusy) {
            historyBusy = true;
            HistoryListener historyListener = new HistoryListener(section, item);
            PromotionApi.getInstance().visitPromotion(memberId, promotionId, sectionId, historyListener, historyListener);
        }
    }

    /**
     * The first log line is written even when the call is ignored because a download is already
     * running.
     */
    public void downloadMainDatabase(String url, String fileName) {
        Logger.log("downloadDatabase");
        if (!mainDatabaseBusy) {
            mainDatabaseBusy = true;
            Logger.log("downloadMainDatabase");
            MainDatabaseListener databaseListener = new MainDatabaseListener();
            VersionApi.getInstance().downloadFile(url, fileName, databaseListener, databaseListener);
        }
    }

    public void loadTillIdVersion() {
        if (!tillIdVersionBusy) {
            tillIdVersionBusy = true;
            TillIdVersionListener tillIdVersionListener = new TillIdVersionListener();
            VersionApi.getInstance().fetchTillidVersion(tillIdVersionListener, tillIdVersionListener);
        }
    }

    /**
     * Uses the same downloadFile call as the main database but its own flag and listener, so both
     * downloads can be in flight together.
     */
    public void downloadQrDatabase(String url, String fileName) {
        Logger.log("downloadDatabase");
        if (!qrDatabaseBusy) {
            qrDatabaseBusy = true;
            Logger.log("downloadQRCodeDatabase");
            QrDatabaseListener qrDatabaseListener = new QrDatabaseListener();
            VersionApi.getInstance().downloadFile(url, fileName, qrDatabaseListener, qrDatabaseListener);
        }
    }

    /**
     * Guarded by latestVersionLoading, which is separate from versionBusy, so this can run alongside
     * loadVersion.
     */
    public void loadLatestVersion() {
        if (!latestVersionLoading) {
            latestVersionLoading = true;
            LatestVersionListener latestVersionListener = new LatestVersionListener();
            VersionApi.getInstance().fetchLatestVersion(latestVersionListener, latestVersionListener);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // showVersion runs before checkVersion, so the activity gets the database info before the
        // update page may open.
        if (pendingVersion != null) {
            // A profile already delivered is held only for MainDatabaseListener, not shown again.
            if (versionBusy) showVersion(pendingVersion);
            pendingVersion = null;
        }
        // Both LatestVersionListener and VersionListener write versionError, and either one is
        // reported through showVersionError.
        if (versionError != null) {
            showVersionError(versionError);
            versionError = null;
        }
        // A parked latest version result goes through checkVersion, which may open the update page
        // and set title.
        if (latestVersionResult != null) {
            checkVersion(latestVersionResult);
            latestVersionResult = null;
        }
        // For the till id and both database kinds, a parked result is delivered before a parked
        // error.
        if (tillIdVersionResult != null) {
            showTillIdVersion(tillIdVersionResult);
            tillIdVersionResult = null;
        }
        if (tillIdVersionError != null) {
            showTillIdVersionError(tillIdVersionError);
            tillIdVersionError = null;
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
        // History outcomes are only cleared here; they are never passed to a section after a
        // re-attach.
        if (historyResult != null) {
            historyResult = null;
        }
        if (historyError != null) {
            historyError = null;
        }
    }

    private class QrDatabaseListener implements Response.ErrorListener, Response.Listener<DatabaseObject> {
        @Override
        public void onResponse(DatabaseObject response) {
            onResult(response);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Whether attached or not, a QR download failure clears the stored main database
            // version and issue.
            if (!detached) showQrError(error);
            else qrDatabaseError = error;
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
            // Any main database failure clears the stored version and issue, attached or not.
            UserPreferences.getInstance().setMainDatabaseVersion("");
            UserPreferences.getInstance().setMainDatabaseIssue("");
        }

        public void onResult(DatabaseObject result) {
            if (!detached) showMainDatabase(result);
            else mainDatabaseResult = result;
            // The version is recorded only while a loadVersion result is still held; onAttach
            // clears pendingVersion after delivering it.
            if (pendingVersion != null) {
                UserPreferences.getInstance().setMainDatabaseVersion(pendingVersion.getVersion());
                UserPreferences.getInstance().setMainDatabaseIssue(pendingVersion.getIssue());
            }
        }
    }

    private class LatestVersionListener implements Response.ErrorListener, Response.Listener<CheckVersion> {
        @Override
        public void onResponse(CheckVersion response) {
            onResult(response);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // While detached, the outcome is kept so onAttach can deliver it after a re-attach.
            if (!detached) clearLatestVersionLoading(error);
            else versionError = error;
        }

        public void onResult(CheckVersion result) {
            if (!detached) checkVersion(result);
            else latestVersionResult = result;
        }
    }

    private class TillIdVersionListener implements Response.ErrorListener, Response.Listener<CheckVersion> {
        @Override
        public void onResponse(CheckVersion response) {
            onResult(response);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!detached) showTillIdVersionError(error);
            else tillIdVersionError = error;
        }

        public void onResult(CheckVersion result) {
            if (!detached) showTillIdVersion(result);
            else tillIdVersionResult = result;
        }
    }

    private class VersionListener implements Response.ErrorListener, Response.Listener<CheckVersion> {
        @Override
        public void onResponse(CheckVersion response) {
            onResult(response);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!detached) showVersionError(error);
            else versionError = error;
        }

        /**
         * pendingVersion is set in both cases. When attached, showVersion has already cleared
         * versionBusy, so the next onAttach drops the value without showing it again.
         */
        public void onResult(CheckVersion result) {
            if (!detached) showVersion(result);
            pendingVersion = result;
        }
    }

    /**
     * Unlike the other listeners, it stores the outcome in historyResult or historyError even when
     * attached; onAttach later clears them.
     */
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
