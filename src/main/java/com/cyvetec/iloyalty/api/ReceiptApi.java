/*
 * Builds four POST requests through RequestManager's JSON builder: the socket port, the member's
 * receipt preferences, saving those preferences, and registering for push. fetchSocketPort sends
 * no fields at all. The other three send the base member, device, language, system and region
 * fields, and saveReceiptOptions adds two Y/N flags. Each method returns the built request and
 * keeps no state of its own.
 */
package com.cyvetec.iloyalty.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.cyvetec.iloyalty.DeviceInfo;
import com.cyvetec.iloyalty.EnvironmentConfig;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.RequestManager;
import com.cyvetec.iloyalty.pojo.ApiResponse;
import com.cyvetec.iloyalty.pojo.ReceiptPreference;
import com.cyvetec.iloyalty.pojo.SocketPort;
import com.galriro.library.impl.AndroidHttpParamFactory;
import com.galriro.library.impl.HttpParam;

import java.util.ArrayList;
import java.util.List;

public class ReceiptApi {

    private ReceiptApi() {}

    /**
     * A lazily created single instance, made on the first getInstance call.
     */
    private static class InstanceHolder {
        public static ReceiptApi instance = new ReceiptApi();
    }

    public static ReceiptApi getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Takes no member ID and passes a null parameter list, so the request carries no form fields.
     * The reply is read into SocketPort.
     */
    public Request<?> fetchSocketPort(Response.Listener<SocketPort> listener,
                                      Response.ErrorListener errorListener) {
        String url = EnvironmentConfig.getServerUrl() + "api/setting/getSocketPort.do";
        Request<?> request = RequestManager.getInstance().newJsonRequest(Request.Method.POST, SocketPort.class, url, null, listener, errorListener);
        return request;
    }

    /**
     * The reply is parsed into ReceiptPreference. The fields sent match registerPushToken exactly,
     * and only the path and response type differ.
     */
    public Request<?> fetchReceipt(String cyvetecMemberId,
                                   Response.Listener<ReceiptPreference> listener,
                                   Response.ErrorListener errorListener) {
        String url = EnvironmentConfig.getServerUrl() + "api/member/getReceipt.do";
        List<HttpParam> params = new ArrayList<>();
        params.add(AndroidHttpParamFactory.createHttpParam("cyvetecMemberId", cyvetecMemberId));  // Member ID
        params.add(AndroidHttpParamFactory.createHttpParam("uuid", DeviceInfo.androidId));
        params.add(AndroidHttpParamFactory.createHttpParam("language", LocaleHelper.getInstance().getCurrentLanguageCode()));
        params.add(AndroidHttpParamFactory.createHttpParam("systemType", "A"));  // Android
        params.add(AndroidHttpParamFactory.createHttpParam("location", EnvironmentConfig.getRegionCode()));  // Region

        Request<?> request = RequestManager.getInstance().newJsonRequest(Request.Method.POST, ReceiptPreference.class, url, params, listener, errorListener);
        return request;
    }

    /**
     * Both flags are sent on every call. They go right after the device ID, ahead of the language.
     */
    public Request<?> saveReceiptOptions(String cyvetecMemberId, boolean printReceipt, boolean emailReceipt,
                                         Response.Listener<ApiResponse> listener,
                                         Response.ErrorListener errorListener) {
        String url = EnvironmentConfig.getServerUrl() + "api/member/setReceipt.do";
        List<HttpParam> params = new ArrayList<>();
        params.add(AndroidHttpParamFactory.createHttpParam("cyvetecMemberId", cyvetecMemberId));  // Member ID
        params.add(AndroidHttpParamFactory.createHttpParam("uuid", DeviceInfo.androidId));
        // Booleans are sent as text flags: true becomes "Y" and false becomes "N". So print on
        // with email off sends printReceipt=Y and emailReceipt=N.
        params.add(AndroidHttpParamFactory.createHttpParam("printReceipt", printReceipt ? "Y":"N"));
        params.add(AndroidHttpParamFactory.createHttpParam("emailReceipt", emailReceipt ? "Y":"N"));
        params.add(AndroidHttpParamFactory.createHttpParam("language", LocaleHelper.getInstance().getCurrentLanguageCode()));
        params.add(AndroidHttpParamFactory.createHttpParam("systemType", "A"));  // Android
        params.add(AndroidHttpParamFactory.createHttpParam("location", EnvironmentConfig.getRegionCode()));  // Region

        Request<?> request = RequestManager.getInstance().newJsonRequest(Request.Method.POST, ApiResponse.class, url, params, listener, errorListener);
        return request;
    }

    /**
     * Sends the five base fields to the push setToken path and reads a plain ApiResponse.
     */
    public Request<?> registerPushToken(String cyvetecMemberId,
                                        Response.Listener<ApiResponse> listener,
                                        Response.ErrorListener errorListener) {
        String url = EnvironmentConfig.getServerUrl() + "api/push/setToken.do";
        List<HttpParam> params = new ArrayList<>();
        params.add(AndroidHttpParamFactory.createHttpParam("cyvetecMemberId", cyvetecMemberId));  // Member ID
        params.add(AndroidHttpParamFactory.createHttpParam("uuid", DeviceInfo.androidId));
        params.add(AndroidHttpParamFactory.createHttpParam("language", LocaleHelper.getInstance().getCurrentLanguageCode()));
        params.add(AndroidHttpParamFactory.createHttpParam("systemType", "A"));  // Android
        params.add(AndroidHttpParamFactory.createHttpParam("location", EnvironmentConfig.getRegionCode()));  // Region

        Request<?> request = RequestManager.getInstance().newJsonRequest(Request.Method.POST, ApiResponse.class, url, params, listener, errorListener);
        return request;
    }

}
