/*
 * Builds two POST requests for app-level data: a multipart upload of the on-device user log
 * database, and a version report for a member. Both send the base fields of member ID, device ID,
 * current language code, system type and region, read fresh on each call. The upload works with
 * DatabaseManager in a fixed order: close the user log database, attach its file, build the
 * request, then reopen the database. Each method only builds and returns the request, and the
 * caller's listeners handle the reply.
 */
package com.cyvetec.iloyalty.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.cyvetec.iloyalty.DeviceInfo;
import com.cyvetec.iloyalty.EnvironmentConfig;
import com.cyvetec.iloyalty.helper.DatabaseManager;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.RequestManager;
import com.cyvetec.iloyalty.pojo.ApiResponse;
import com.galriro.library.impl.AndroidHttpParamFactory;
import com.galriro.library.impl.HttpParam;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppDataApi {

    private AppDataApi() {}

    /**
     * Holds the single AppDataApi. The JVM initializes this nested class on the first getInstance
     * call, so the instance is not created until it is first needed.
     */
    private static class InstanceHolder {
        public static AppDataApi instance = new AppDataApi();
    }

    public static AppDataApi getInstance() {
        return InstanceHolder.instance;
    }

    public Request<?> uploadUserLog(String cyvetecMemberId, Response.Listener<ApiResponse> listener,
                                    Response.ErrorListener errorListener) {
        // The suffix has no leading slash, so the server URL from EnvironmentConfig is expected to
        // end with one.
        String url = EnvironmentConfig.getServerUrl() + "api/dataUploadV2.do";
        DatabaseManager.getInstance().closeUserLogDb();
        // The database directory is joined straight to the file name, so getDatabasePath must end
        // with a separator. Building a File only names the path and does not check that the file
        // exists.
        File file = new File(EnvironmentConfig.getDatabasePath() + "USER_LOG_DB.db");

        List<HttpParam> params = new ArrayList<>();
        params.add(AndroidHttpParamFactory.createHttpParam("cyvetecMemberId", cyvetecMemberId));  // Member ID
        params.add(AndroidHttpParamFactory.createHttpParam("uuid", DeviceInfo.androidId));
        params.add(AndroidHttpParamFactory.createHttpParam("language", LocaleHelper.getInstance().getCurrentLanguageCode()));
        params.add(AndroidHttpParamFactory.createHttpParam("systemType", "A"));  // Android
        params.add(AndroidHttpParamFactory.createHttpParam("location", EnvironmentConfig.getRegionCode()));  // Region
        params.add(AndroidHttpParamFactory.createHttpParam("file", file));  // File
        // The request writes out its parts when it is made, so it is made while the file is closed
        // and still holds the rows.
        Request<?> request = RequestManager.getInstance().newMultiPartRequest(Request.Method.POST, ApiResponse.class, url, params, listener, errorListener);

        // Reopened straight after the file is attached, so other code can use the log database
        // again. The sent rows stay until the caller's listener deletes them on success.
        DatabaseManager.getInstance().openUserLogDb();

        return request;
    }

    public Request<?> setAppVersion(String cyvetecMemberId, Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener) {

        String url = EnvironmentConfig.getServerUrl() + "api/member/setVersion.do";

        List<HttpParam> params = new ArrayList<>();
        params.add(AndroidHttpParamFactory.createHttpParam("cyvetecMemberId", cyvetecMemberId));  // Member ID
        // The version is a literal in this call, so the reported version changes only when this
        // line is edited.
        params.add(AndroidHttpParamFactory.createHttpParam("version", "2.2.2"));
        params.add(AndroidHttpParamFactory.createHttpParam("language", LocaleHelper.getInstance().getCurrentLanguageCode()));
        params.add(AndroidHttpParamFactory.createHttpParam("systemType", "A"));  // Android
        params.add(AndroidHttpParamFactory.createHttpParam("location", EnvironmentConfig.getRegionCode()));  // Region

        Request<?> request = RequestManager.getInstance().newJsonRequest(Request.Method.POST, ApiResponse.class, url, params, listener, errorListener);
        return request;
    }

}
