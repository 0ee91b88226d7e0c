/*
 * Fetches version descriptors and downloads files from the server as Volley requests built by
 * RequestManager. The version methods post with no form parameters to static JSON paths under the
 * server URL and parse the reply into CheckVersion.
 */
package com.cyvetec.iloyalty.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.cyvetec.iloyalty.EnvironmentConfig;
import com.cyvetec.iloyalty.helper.RequestManager;
import com.cyvetec.iloyalty.pojo.CheckVersion;
import com.cyvetec.iloyalty.pojo.DatabaseObject;

public class VersionApi {

    private static class InstanceHolder{
        public static final VersionApi INSTANCE = new VersionApi();
    }

    public static VersionApi getInstance(){
        return InstanceHolder.INSTANCE;
    }

    private VersionApi(){

    }

    /**
     * Posts to the same version.json path as fetchLatestVersion, so the two differ only in name.
     */
    public Request<?> fetchVersion(Response.Listener<CheckVersion> listener, Response.ErrorListener errorListener){

        String apiUrl = EnvironmentConfig.getServerUrl() + "version/version.json";
        return RequestManager.getInstance().newJsonRequest(Request.Method.POST, CheckVersion.class, apiUrl, null, listener, errorListener);
    }

    /**
     * Takes a full URL rather than a path under the server URL and passes filePath on to
     * newEntityRequest; success is reported as a DatabaseObject.
     */
    public Request<?> downloadFile(String url, String filePath, Response.Listener<DatabaseObject> successListener, Response.ErrorListener errorListener){

        return RequestManager.getInstance().newEntityRequest(Request.Method.POST, url, null, filePath, successListener, errorListener);

    }

    public Request<?> fetchTillidVersion(Response.Listener<CheckVersion> listener, Response.ErrorListener errorListener){

        // Reads a separate version_tillid.json descriptor from the same server.
        String apiUrl = EnvironmentConfig.getServerUrl() + "version/version_tillid.json";
        return RequestManager.getInstance().newJsonRequest(Request.Method.POST, CheckVersion.class, apiUrl, null, listener, errorListener);
    }

    public Request<?> fetchLatestVersion(Response.Listener<CheckVersion> listener, Response.ErrorListener errorListener) {
        String apiUrl = EnvironmentConfig.getServerUrl() + "version/version.json";
        return RequestManager.getInstance().newJsonRequest(Request.Method.POST, CheckVersion.class, apiUrl, null, listener, errorListener);
    }
}
