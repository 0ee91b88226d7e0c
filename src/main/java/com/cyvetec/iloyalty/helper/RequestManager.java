/*
 * Holds one Volley queue, made on the first init from the application context, and builds four
 * kinds of request on it: JSON requests, multipart uploads, database downloads and raw JSON string
 * posts. The JSON and multipart requests share parseReply, which decodes the body with Gson into
 * the requested class, turns a non-zero status into an ApiError and unreadable text into a
 * ParseError. init must run before any request method, since each one adds to requestQueue.
 */
package com.cyvetec.iloyalty.helper;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cyvetec.iloyalty.EnvironmentConfig;
import com.cyvetec.iloyalty.error.ApiError;
import com.cyvetec.iloyalty.pojo.ApiResponse;
import com.cyvetec.iloyalty.pojo.DatabaseObject;
import com.cyvetec.iloyalty.request.DownloadDatabaseRequest;
import com.galriro.library.impl.HttpParam;
import com.galriro.library.request.AndroidMultiPartRequest;
import com.galriro.library.request.AndroidRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import org.apache.commons.httpclient.methods.multipart.Part;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's HTTP layer: builds the Volley requests of the api classes and puts them on one queue.
 * A JSON reply is parsed into the class asked for; a non-zero status reaches the error listener as
 * an ApiError.
 */
public class RequestManager {

    private static final RequestManager instance = new RequestManager();

    /**
     * One Gson serves all replies; dates are parsed with the pattern of
     * EnvironmentConfig.dateFormat, so a reply date in another format raises JsonSyntaxException
     * and ends as a ParseError.
     */
    private final Gson gson = new GsonBuilder().setDateFormat(EnvironmentConfig.dateFormat.toPattern()).create();
    private RequestQueue requestQueue;

    public static RequestManager getInstance() {
        return instance;
    }

    /**
     * Synchronized with the null check so concurrent calls create a single queue, and later calls
     * change nothing; the application context keeps the queue from holding on to an activity.
     */
    public synchronized void init(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
    }

    public <T extends ApiResponse> Request<T> newJsonRequest(int method, Class<T> clazz, String url, List<HttpParam> params,
                                                               Response.Listener<T> listener, Response.ErrorListener errorListener) {
        JsonRequest<T> request = new JsonRequest<>(method, url, clazz, errorListener);
        request.setObjectParams(params);
        request.setResponseListener(listener);
        // Returns the request as queued, so a caller can keep it and cancel it later.
        return requestQueue.add(request);
    }

    /**
     * The parts are written out here, so a file param is read as it is when the request is made.
     */
    public <T extends ApiResponse> Request<T> newMultiPartRequest(int method, Class<T> clazz, String url, List<HttpParam> params,
                                                                    Response.Listener<T> listener, Response.ErrorListener errorListener) {
        MultiPartRequest<T> request = new MultiPartRequest<>(method, url, clazz, params, errorListener);
        request.setResponseListener(listener);
        return requestQueue.add(request);
    }

    public Request<DatabaseObject> newEntityRequest(int method, String url, List<HttpParam> params, String dbName,
                                                    Response.Listener<DatabaseObject> listener, Response.ErrorListener errorListener) {
        // The database download does its own parsing with dbName and does not go through
        // parseReply.
        DownloadDatabaseRequest request = new DownloadDatabaseRequest(method, url, errorListener, dbName);
        request.setObjectParams(params);
        request.setResponseListener(listener);
        return requestQueue.add(request);
    }

    /**
     * Posts a JSON body and hands back the reply text as it is.
     */
    public Request<String> addStringRequest(int method, String url, final String json, Response.Listener<String> listener,
                                            Response.ErrorListener errorListener) throws JSONException {
        StringRequest request = new StringRequest(method, url, listener, errorListener) {
            @Override
            public String getBodyContentType() {
                // The json string is sent exactly as given; nothing here checks that it is valid
                // JSON.
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                try {
                    return json.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // If UTF-8 could not be encoded the request would go out with no body.
                    return null;
                }
            }
        };
        return requestQueue.add(request);
    }

    private Response parseReply(NetworkResponse response, Class<? extends ApiResponse> clazz) {
        try {
            // The charset comes from the Content-Type header, with UTF-8 when the header names
            // none.
            String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            ApiResponse reply = gson.fromJson(text, clazz);
            // The reply is decoded before its status is checked, so an error reply must still be
            // JSON in the shape of clazz; status 0 is the only success.
            if (reply.getStatus() != 0) {
                return Response.error(new ApiError(reply));
            }
            // A null cache entry, matching setShouldCache(false) on both request types, so replies
            // are never stored.
            return Response.success(reply, null);
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    private class JsonRequest<T extends ApiResponse> extends AndroidRequest<T> {
        JsonRequest(int method, String url, Class<T> clazz, Response.ErrorListener listener) {
            super(method, url, clazz, listener);
            setShouldCache(false);
        }

        @Override
        protected Response<T> parseNetworkResponse(NetworkResponse response, Class<T> classResponse) {
            return parseReply(response, classResponse);
        }
    }

    private class MultiPartRequest<T extends ApiResponse> extends AndroidMultiPartRequest<T> {
        /**
         * The creation time in milliseconds makes each request's boundary its own; the same string
         * marks the parts and goes into the Content-Type.
         */
        private final String boundary = "----iloyalty" + System.currentTimeMillis();
        private final byte[] body;

        MultiPartRequest(int method, String url, Class<T> clazz, List<HttpParam> params, Response.ErrorListener listener) {
            super(method, url, clazz, listener);
            setShouldCache(false);
            List<Part> parts = new ArrayList<>();
            for (HttpParam param : params) {
                // A param that gives no part for this boundary returns null and is left out of the
                // body.
                Part part = param.getPart(boundary);
                if (part != null) {
                    parts.add(part);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                // The whole body is written into memory once, in the constructor; an IOException
                // surfaces as IllegalStateException from newMultiPartRequest.
                Part.sendParts(out, parts.toArray(new Part[0]), boundary.getBytes("US-ASCII"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            body = out.toByteArray();
        }

        @Override
        public String getBodyContentType() {
            // The parent's content type is used as a format pattern, filled with the params
            // encoding and then the boundary, in that order.
            return String.format(super.getBodyContentType(), getParamsEncoding(), boundary);
        }

        @Override
        public byte[] getBody() {
            // Returns the same bytes on every call, so a retry resends the body built at
            // construction.
            return body;
        }

        @Override
        protected Response<T> parseNetworkResponse(NetworkResponse response, Class<T> classResponse) {
            return parseReply(response, classResponse);
        }
    }
}
