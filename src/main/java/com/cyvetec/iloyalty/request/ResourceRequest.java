/*
 * Volley request whose parse step wraps the raw response bytes, with the label given at
 * construction, in a DatabaseObject. It passes no cache entry to Response.success, so Volley
 * stores nothing in its cache.
 */
package com.cyvetec.iloyalty.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.cyvetec.iloyalty.pojo.DatabaseObject;
import com.galriro.library.request.AndroidRequest;

public class ResourceRequest extends AndroidRequest<DatabaseObject> {
    private String label;
    public ResourceRequest(int method, String url, Response.ErrorListener errorListener, String label) {
        super(method, url, null, errorListener);
        this.label = label;
    }

    @Override
    protected Response<DatabaseObject> parseNetworkResponse(NetworkResponse response) {
        return Response.success(new DatabaseObject(response.data, label), null);
    }
}
