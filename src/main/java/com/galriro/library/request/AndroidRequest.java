package com.galriro.library.request;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.galriro.library.RequestProgressListener;
import com.galriro.library.impl.HttpParam;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Implementacion en android para Volley
 */
public abstract class AndroidRequest<T> extends Request<T> {

    /**
     * Request timeout.
     */
    private static final int TIMEOUT_MS = 90 * 1000;
    /**
     * Multiplicador del tiempo en cada reintento.
     */
    private static final int BACKOFF_MULT = 0;
    /**
     * Numero maximo de reintentos.
     */
    private static final int MAX_RETRIES = 0;
    /**
     * Progreso de subida/bajada.
     */
    private RequestProgressListener mRequestProgressListener;
    /**
     * ID de peticion.
     */
    private int requestId;
    /**
     * Gson
     */
    private Gson gson;
    /**
     * Listener de respuesta
     */
    private Response.Listener<T> responseListener = null;
    /**
     * Lista de params de la peticion http.
     */
    private List<HttpParam> mObjectParams = null;

    private String mUrl;

    /**
     * May be null, as AndroidDataRequest passes null. It is only handed to parseNetworkResponse.
     */
    protected final Class<T> clazz;


    public AndroidRequest(int method, String url, Class<T> clazz, Response.ErrorListener listener) {
        this(method, url, clazz, listener, null);
    }

    public AndroidRequest(int method, String url, Class<T> clazz, Response.ErrorListener listener, RequestProgressListener requestProgressListener) {
        super(method, url, listener);
        // Ajustamos timeouts y reintentos.
        setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, MAX_RETRIES, BACKOFF_MULT));
        this.clazz = clazz;
        mRequestProgressListener = requestProgressListener;
        // Kept separately so that getUrl always returns exactly the URL given here.
        this.mUrl = url;
    }

    @Override
    protected void deliverResponse(T response) {
        // Propagamos la respuesta al listener, si existe.
        if (responseListener != null) {
            responseListener.onResponse(response);
        }
    }

    /**
     * @return body de la request.
     */
    @Override
    public byte[] getBody() {
        // Si el metodo es GET o DELETE, no podemos mandar cuerpo, los parametros van por URL
        if (getMethod() == Method.GET || getMethod() == Method.DELETE) {
            throw new IllegalStateException("Add the body for GET or DELETE methods in the url");
        }
        // Null or empty params give a null body. Otherwise the body is the text form, for example
        // "a=1&b=2&".
        if (mObjectParams != null && mObjectParams.size() > 0) {
            byte[] textBody = encodeHttpParameters(mObjectParams, getParamsEncoding());
            return textBody;
        }
        return null;
    }

    /**
     * Parsea los parametros http
     */
    private byte[] encodeHttpParameters(List<HttpParam> params, String paramsEncoding) {
        try {
            // One charset is used for both the URL escapes and the bytes. An unknown charset name
            // becomes an unchecked RuntimeException.
            return getHttpEncodedParameterString(params, paramsEncoding).getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    /**
     * Se utiliza para escribir los parametros en forma normal (clave=valor&amp;); los que no la soportan se omiten.
     */
    protected String getHttpEncodedParameterString(List<HttpParam> objectParams, String paramsEncoding) {

        StringBuilder encodedParams = new StringBuilder();
        for (HttpParam param : objectParams) {
            try {
                // A param that throws is skipped whole. The result is empty if every param was
                // skipped.
                param.writeToNormalRequest(encodedParams, paramsEncoding);
            } catch (UnsupportedEncodingException uee) {
                // No propagamos el error, si no, omitimos el param.
            } catch (UnsupportedOperationException uoe) {
                // Si es una operación no soportada, omitimos sin mas, el campo es de otro tipo y no lo encodearemos
                // en este formato.
            }
        }

        return encodedParams.toString();
    }

    public List<HttpParam> getObjectParams() {
        return mObjectParams;
    }

    public int getRequestId() {
        return requestId;
    }

    public RequestProgressListener getRequestProgressListener() {
        return mRequestProgressListener;
    }

    public Response.Listener<T> getResponseListener() {
        return responseListener;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    /**
     * Delega el parseo de la respuesta de Volley en parseNetworkResponse(response, clazz).
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // AndroidDataRequest overrides this method, so its null clazz never reaches the
        // two-argument version.
        return parseNetworkResponse(response, clazz);
    }

    /**
     * Parsea la respuesta a nuestros datos. Por defecto devuelve null.
     */
    protected Response<T> parseNetworkResponse(NetworkResponse response, Class<T> classResponse) {

        // Subclasses that need a parsed result override this method.
        return null;
    }

    public void setObjectParams(List<HttpParam> objectParams) {
        // Stores the list itself rather than a copy, so later changes to it affect getBody.
        mObjectParams = objectParams;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void setRequestProgressListener(RequestProgressListener requestProgressListener) {
        mRequestProgressListener = requestProgressListener;
    }

    public void setResponseListener(Response.Listener<T> responseListener) {
        this.responseListener = responseListener;
    }
}
