/*
 * Builds POST requests that fetch a member's personalized data: the personal home screen, and
 * personalized content either whole or for one section. All three build the same base fields fresh
 * on each call: member ID, device ID, current language code, system type and region. They pass
 * these to RequestManager's JSON request builder along with the class the reply is read into. The
 * two content methods hit the same endpoint and expect the same type, and differ only in whether
 * sectionId is added. Each method returns the request without keeping a reference to it.
 */
package com.cyvetec.iloyalty.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.cyvetec.iloyalty.DeviceInfo;
import com.cyvetec.iloyalty.EnvironmentConfig;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.RequestManager;
import com.cyvetec.iloyalty.pojo.MemberContentPersonalization;
import com.cyvetec.iloyalty.pojo.MemberPersonHome;
import com.galriro.library.impl.AndroidHttpParamFactory;
import com.galriro.library.impl.HttpParam;

import java.util.ArrayList;
import java.util.List;

public class MemberPersonApi {

    private MemberPersonApi() {}

    /**
     * A lazily created single instance, made when getInstance first touches this nested class.
     */
    private static class InstanceHolder {
        public static MemberPersonApi instance = new MemberPersonApi();
    }

    public static MemberPersonApi getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Uses the same endpoint and response type as fetchPersonContent, with sectionId appended as
     * the last field after the region.
     */
    public Request<?> fetchPersonContentBySection(String cyvetecMemberId, int sectionId,
                                                  Response.Listener<MemberContentPersonalization> listener,
                                                  Response.ErrorListener errorListener) {
        String url = EnvironmentConfig.getServerUrl() + "api/member/memberPersonContent.do";
        List<HttpParam> params = new ArrayList<>();
        params.add(AndroidHttpParamFactory.createHttpParam("cyvetecMemberId", cyvetecMemberId));  // Member ID
        params.add(AndroidHttpParamFactory.createHttpParam("uuid", DeviceInfo.androidId));
        // The language is read from LocaleHelper when the request is built. A request built before
        // a language switch still carries the old code.
        params.add(AndroidHttpParamFactory.createHttpParam("language", LocaleHelper.getInstance().getCurrentLanguageCode()));
        params.add(AndroidHttpParamFactory.createHttpParam("systemType", "A"));  // Android
        params.add(AndroidHttpParamFactory.createHttpParam("location", EnvironmentConfig.getRegionCode()));  // Region
        params.add(AndroidHttpParamFactory.createHttpParam("sectionId", sectionId));

        Request<?> request = RequestManager.getInstance().newJsonRequest(Request.Method.POST, MemberContentPersonalization.class, url, params, listener, errorListener);
        return request;
    }

    /**
     * Sends only the five base fields, and reads the reply into MemberPersonHome instead of
     * MemberContentPersonalization.
     */
    public Request<?> fetchPersonHome(String cyvetecMemberId,
                                      Response.Listener<MemberPersonHome> listener,
                                      Response.ErrorListener errorListener) {
        String url = EnvironmentConfig.getServerUrl() + "api/member/memberPersonHome.do";
        List<HttpParam> params = new ArrayList<>();
        params.add(AndroidHttpParamFactory.createHttpParam("cyvetecMemberId", cyvetecMemberId));  // Member ID
        params.add(AndroidHttpParamFactory.createHttpParam("uuid", DeviceInfo.androidId));
        params.add(AndroidHttpParamFactory.createHttpParam("language", LocaleHelper.getInstance().getCurrentLanguageCode()));
        params.add(AndroidHttpParamFactory.createHttpParam("systemType", "A"));  // Android
        params.add(AndroidHttpParamFactory.createHttpParam("location", EnvironmentConfig.getRegionCode()));  // Region

        Request<?> request = RequestManager.getInstance().newJsonRequest(Request.Method.POST, MemberPersonHome.class, url, params, listener, errorListener);
        return request;
    }

    /**
     * Shares its endpoint with fetchPersonContentBySection but leaves out sectionId. Otherwise the
     * body matches it field for field.
     */
    public Request<?> fetchPersonContent(String cyvetecMemberId,
                                         Response.Listener<MemberContentPersonalization> listener,
                                         Response.ErrorListener errorListener) {
        String url = EnvironmentConfig.getServerUrl() + "api/member/memberPersonContent.do";
        List<HttpParam> params = new ArrayList<>();
        params.add(AndroidHttpParamFactory.createHttpParam("cyvetecMemberId", cyvetecMemberId));  // Member ID
        params.add(AndroidHttpParamFactory.createHttpParam("uuid", DeviceInfo.androidId));
        params.add(AndroidHttpParamFactory.createHttpParam("language", LocaleHelper.getInstance().getCurrentLanguageCode()));
        params.add(AndroidHttpParamFactory.createHttpParam("systemType", "A"));  // Android
        params.add(AndroidHttpParamFactory.createHttpParam("location", EnvironmentConfig.getRegionCode()));  // Region

        Request<?> request = RequestManager.getInstance().newJsonRequest(Request.Method.POST, MemberContentPersonalization.class, url, params, listener, errorListener);
        return request;
    }

}
