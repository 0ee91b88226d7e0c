/*
 * Volley request that does not parse the body into fields. It takes the raw response bytes and
 * packs them, together with the database name given at construction, into one DatabaseObject for
 * the success listener.
 */
package com.cyvetec.iloyalty.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.cyvetec.iloyalty.pojo.DatabaseObject;
import com.galriro.library.RequestProgressListener;
import com.galriro.library.request.AndroidRequest;

public class DownloadDatabaseRequest extends AndroidRequest<DatabaseObject> {

    private String dbName;

    /**
     * Only difference from the other constructor is the progress listener passed to
     * AndroidRequest; both keep dbName for parseNetworkResponse.
     */
    public DownloadDatabaseRequest(int method, String url, Response.ErrorListener listener, RequestProgressListener progressListener, String dbName) {
        super(method, url, null, listener, progressListener);
        this.dbName = dbName;
    }

    public DownloadDatabaseRequest(int method, String url, Response.ErrorListener listener, String dbName) {
        super(method, url, null, listener);
        this.dbName = dbName;
    }

    @Override
    protected Response<DatabaseObject> parseNetworkResponse(NetworkResponse response) {
        DatabaseObject databaseObject = new DatabaseObject(response.data, dbName);

        // No cache entry is supplied, so Volley has nothing to store in its cache for this
        // response.
        return Response.success(databaseObject, null);
    }
}
