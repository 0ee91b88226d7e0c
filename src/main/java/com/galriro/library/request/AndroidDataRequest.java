/*
 * Returns the raw Volley NetworkResponse unparsed, so callers get status, headers and bytes
 * directly; no result class is needed, hence the null passed up.
 */
package com.galriro.library.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.galriro.library.RequestProgressListener;

public class AndroidDataRequest extends AndroidRequest<NetworkResponse> {
    public AndroidDataRequest(int method, String url, Response.ErrorListener listener) {
        super(method, url, null, listener);
    }

    public AndroidDataRequest(int method, String url, Response.ErrorListener listener, RequestProgressListener progressListener) {
        super(method, url, null, listener, progressListener);
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // A null cache entry means Volley does not store this response in its cache.
        return Response.success(response, null);
    }
}
