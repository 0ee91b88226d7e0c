/*
 * Buffers user click events as USERLOG rows in the user-log database and uploads them in batches.
 * insertUserLog adds a row; once ten or more rows exist and no upload is in flight, it starts
 * AppDataApi.uploadUserLog, and the shared AppState loading flag keeps a second upload from
 * starting. UploadListener records the highest ROWID when the upload starts. On success it deletes
 * only rows up to that ROWID, so clicks logged during the upload stay for the next batch.
 */
package com.cyvetec.iloyalty.data.query;

import android.database.DatabaseUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.api.AppDataApi;
import com.cyvetec.iloyalty.helper.DatabaseManager;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.pojo.ApiResponse;
import com.cyvetec.iloyalty.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserLogDao  {

    private UserLogDao() {
    }

    public static UserLogDao getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Takes the member id from UserPreferences, so callers pass only the event details.
     */
    public void logClick(String action, int sectionId, int categoryId, int itemId, String remarks) {
        String memberId = UserPreferences.getInstance().getMemberId();
        insertUserLog(memberId, action, sectionId, categoryId, itemId, remarks);
    }

    public void insertUserLog(String memberId, String action, int sectionId, int categoryId, int itemId, String remarks) {

        // getLogCount runs a count query here just for the log line, before the insert.
        Logger.log(String.format("User Log Click time %d : %d", getLogCount(), itemId));
        Logger.logWithTag("UserLogInsert", String.format("label{%s} action{%s} section{%d} category{%d} item{%d}", remarks, action, sectionId, categoryId, itemId));

        // Timestamps use device-local time in year-month-day hour:minute:second form.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        DatabaseManager.getInstance().getUserLogDb().execSQL(
                "INSERT INTO USERLOG"
                        + " (MEMBER_SK"
                        + ", 'ACTION"
                        + "', SECTION_ID"
                        + ", CATEGORY_ID"
                        + ", ITEM_ID"
                        + ", REMARKS"
                        + ", LOG_DATE"
                        + ") VALUES (?, ?, ?, ?, ?, ?, ?)",
                new Object[]{memberId, action, sectionId, categoryId, itemId, remarks, dateFormat.format(new Date())});

        // The count is read after the insert, so the tenth row triggers the upload. A failed
        // upload leaves the rows in place, so each later insert retries while the count stays at
        // ten or more.
        if (getLogCount() >= 10) {
            Logger.log("User Log Upload");
            if (!AppState.getInstance().isLoadingMore()) {
                AppState.getInstance().setLoadingMore(true);
                UploadListener listener = new UploadListener();
                AppDataApi.getInstance().uploadUserLog(UserPreferences.getInstance().getMemberId(), listener, listener);
            }
        }
    }

    /**
     * Counts the rows currently buffered in USERLOG.
     */
    public long getLogCount() {
        return DatabaseUtils.queryNumEntries(DatabaseManager.getInstance().getUserLogDb(), "USERLOG");
    }

    public void clearUserLog() {
        DatabaseManager.getInstance().getUserLogDb().execSQL("DELETE FROM USERLOG");
    }

    /** The last row in the log now, or 0 when it is empty. */
    public long getLastRowId() {
        return DatabaseUtils.longForQuery(DatabaseManager.getInstance().getUserLogDb(),
                "SELECT IFNULL(MAX(ROWID), 0) FROM USERLOG", null);
    }

    /** Deletes the rows up to lastRowId, so rows logged after it stay. */
    public void clearUserLogUpTo(long lastRowId) {
        DatabaseManager.getInstance().getUserLogDb().execSQL("DELETE FROM USERLOG WHERE ROWID <= ?", new Object[]{lastRowId});
    }


    private class UploadListener implements Response.Listener, Response.ErrorListener {

        /**
         * This initializer runs when the listener is built, which is before uploadUserLog is
         * called. With rows 1 to 10 present, lastRowId is 10, and rows 11 and 12 logged during the
         * upload survive the delete.
         */
        private final long lastRowId = getLastRowId();

        public void handleUploadResponse(ApiResponse response) {
            clearUserLogUpTo(lastRowId);
            AppState.getInstance().setLoadingMore(false);
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // Only the flag is cleared; the rows stay for the next attempt.
            AppState.getInstance().setLoadingMore(false);
        }

        @Override
        public void onResponse(Object o) {
            handleUploadResponse((ApiResponse) o);
        }
    }

    private static class InstanceHolder {
        public static UserLogDao instance = new UserLogDao();
    }
}
