/*
 * Base for requests whose body is multipart form data; the constructors pass through to
 * AndroidRequest, and the four-argument form leaves the progress listener null.
 */
package com.galriro.library.request;

import com.android.volley.Response;
import com.galriro.library.RequestProgressListener;

public abstract class AndroidMultiPartRequest<T> extends AndroidRequest<T> {

    public AndroidMultiPartRequest(int method, String url, Class<T> clazz, Response.ErrorListener listener) {
        super(method, url, clazz, listener);
    }

    public AndroidMultiPartRequest(int method, String url, Class<T> clazz, Response.ErrorListener listener, RequestProgressListener requestProgressListener) {
        super(method, url, clazz, listener, requestProgressListener);
    }

    /**
     * multipart form data request.
     */
    @Override
    public String getBodyContentType() {
        return "multipart/form-data; charset=%s; boundary=%s";
    }

    @Override
    public String getParamsEncoding() {
        // This is the same encoding AndroidRequest uses for URL-encoded bodies, which is Volley's
        // default UTF-8, since AndroidRequest doesn't override it.
        return super.getParamsEncoding();
    }
}
