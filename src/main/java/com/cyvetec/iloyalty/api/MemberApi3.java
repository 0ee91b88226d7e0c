package com.cyvetec.iloyalty.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.cyvetec.iloyalty.DeviceInfo;
import com.cyvetec.iloyalty.EnvironmentConfig;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.RequestManager;
import com.cyvetec.iloyalty.pojo.ApiResponse;
import com.cyvetec.iloyalty.pojo.UserProfile;
import com.galriro.library.impl.AndroidHttpParamFactory;
import com.galriro.library.impl.HttpParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Member profile calls, held as a lazily created singleton in the same way as OnlineStoreApi. Each
 * request posts the member id, the device id as uuid, language, systemType "A" and the region code
 * as location.
 */
public class MemberApi3 {
    private MemberApi3() { }

    public static MemberApi3 getInstance(){
        return InstanceHolder.instance;
    }
    private static class InstanceHolder {
        public static MemberApi3 instance = new MemberApi3();
    }

    public Request<?> getProfile(String cyvetecMemberId ,Response.Listener<UserProfile> listener, Response.ErrorListener errorListener) {
        final String url = EnvironmentConfig.getServerUrl() + "api/member/profile.do";

        final List<HttpParam> httpParams = new ArrayList<>();
        httpParams.add(AndroidHttpParamFactory.createHttpParam("cyvetecMemberId", cyvetecMemberId));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("uuid", DeviceInfo.androidId));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("language", LocaleHelper.getInstance().getCurrentLanguageCode()));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("systemType", "A"));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("location", EnvironmentConfig.getRegionCode()));

        return RequestManager.getInstance().newJsonRequest(Request.Method.POST, UserProfile.class, url, httpParams, listener, errorListener);
    }

    /**
     * The three passwords are posted as given. This method does not compare newPassword with
     * retypeNewPassword; both are sent for the server to handle.
     */
    public Request<?> changePassword(String cyvetecMemberId, CharSequence oldPassword, CharSequence newPassword, CharSequence retypeNewPassword, Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener) {
        final String url = EnvironmentConfig.getServerUrl() + "api/member/changePassword.do";

        final List<HttpParam> httpParams = new ArrayList<>();
        httpParams.add(AndroidHttpParamFactory.createHttpParam("cyvetecMemberId", cyvetecMemberId));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("uuid", DeviceInfo.androidId));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("oldPassword", oldPassword));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("newPassword", newPassword));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("retypeNewPassword", retypeNewPassword));

        httpParams.add(AndroidHttpParamFactory.createHttpParam("language", LocaleHelper.getInstance().getCurrentLanguageCode()));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("systemType", "A"));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("location", EnvironmentConfig.getRegionCode()));

        return RequestManager.getInstance().newJsonRequest(Request.Method.POST, ApiResponse.class, url, httpParams, listener, errorListener);
    }

    /**
     * Several arguments go out under other keys: mobileNo as mobile, skinTypeCode as skinType,
     * genderCode as gender, and monthCode and yearCode as monthOfBirth and yearOfBirth.
     */
    public Request<?> updateProfile(String cyvetecMemberId, CharSequence firstName, CharSequence lastName, CharSequence mobileNo, CharSequence email, String skinTypeCode, String genderCode, String location,CharSequence city, String monthCode, String yearCode, String smsCode, Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener) {
        final String url = EnvironmentConfig.getServerUrl() + "api/member/updateProfile.do";

        final List<HttpParam> httpParams = new ArrayList<>();
        httpParams.add(AndroidHttpParamFactory.createHttpParam("cyvetecMemberId", cyvetecMemberId));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("uuid", DeviceInfo.androidId));

        httpParams.add(AndroidHttpParamFactory.createHttpParam("firstName", firstName));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("lastName", lastName));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("mobile", mobileNo));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("email", email));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("skinType", skinTypeCode));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("gender", genderCode));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("monthOfBirth", monthCode));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("yearOfBirth", yearCode));

        httpParams.add(AndroidHttpParamFactory.createHttpParam("language", LocaleHelper.getInstance().getCurrentLanguageCode()));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("systemType", "A"));
        // The location key carries the region code from EnvironmentConfig, not the location
        // argument of this method.
        httpParams.add(AndroidHttpParamFactory.createHttpParam("location", EnvironmentConfig.getRegionCode()));

        // The location argument is sent as country, separate from the region code above.
        httpParams.add(AndroidHttpParamFactory.createHttpParam("country", location));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("city", city));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("smsCode", smsCode));

        return RequestManager.getInstance().newJsonRequest(Request.Method.POST, ApiResponse.class, url, httpParams, listener, errorListener);
    }
}
