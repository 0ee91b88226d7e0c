package com.cyvetec.iloyalty.api;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.cyvetec.iloyalty.AndroidApplication;
import com.cyvetec.iloyalty.DeviceInfo;
import com.cyvetec.iloyalty.EnvironmentConfig;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.RequestManager;
import com.cyvetec.iloyalty.pojo.ApiResponse;
import com.cyvetec.iloyalty.pojo.EmptyApiObject;
import com.cyvetec.iloyalty.pojo.MemberLogin;
import com.cyvetec.iloyalty.pojo.MemberSk;
import com.cyvetec.iloyalty.pojo.MemberValidate;
import com.cyvetec.iloyalty.pojo.TermsOfService;
import com.cyvetec.iloyalty.util.Logger;
import com.galriro.library.impl.AndroidHttpParamFactory;
import com.galriro.library.impl.HttpParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds member requests. All are POSTs to paths under getServerUrl(), and most carry systemType
 * "A", the region as location and the current language.
 */
public class MemberApi {

    private static class InstanceHolder{
        public static MemberApi INSTANCE = new MemberApi();
    }

    public static MemberApi getInstance(){
        return InstanceHolder.INSTANCE;
    }

    private MemberApi(){

    }

    /**
     * Identifies only the device; no member id is sent.
     */
    public Request<?> validateUuid(Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener){

        String apiUrl = EnvironmentConfig.getServerUrl() + "api/member/uuidValidate.do";

        List<HttpParam> params = new ArrayList<HttpParam>();

        params.add(AndroidHttpParamFactory.createHttpParam("uuid", DeviceInfo.androidId));
        params.add(AndroidHttpParamFactory.createHttpParam("language", LocaleHelper.getInstance().getCurrentLanguageCode()));
        params.add(AndroidHttpParamFactory.createHttpParam("systemType", "A"));
        params.add(AndroidHttpParamFactory.createHttpParam("location", EnvironmentConfig.getRegionCode()));

        return RequestManager.getInstance().newJsonRequest(Request.Method.POST, ApiResponse.class, apiUrl, params, listener, errorListener);
    }

    public Request<?> validateMember(CharSequence memberId, Response.Listener<MemberValidate> listener, Response.ErrorListener errorListener){

        String apiUrl = EnvironmentConfig.getServerUrl() + "api/member/validate.do";

        List<HttpParam> params = new ArrayList<HttpParam>();

        params.add(AndroidHttpParamFactory.createHttpParam("systemType", "A"));
        params.add(AndroidHttpParamFactory.createHttpParam("location", EnvironmentConfig.getRegionCode()));
        params.add(AndroidHttpParamFactory.createHttpParam("language", LocaleHelper.getInstance().getCurrentLanguageCode()));
        params.add(AndroidHttpParamFactory.createHttpParam("cyvetecMemberId", memberId));
        params.add(AndroidHttpParamFactory.createHttpParam("uuid", DeviceInfo.androidId));
        // Sent empty here, whereas login and replaceCard send the stored FCM id.
        params.add(AndroidHttpParamFactory.createHttpParam("userToken", ""));

        return RequestManager.getInstance().newJsonRequest(Request.Method.POST, MemberValidate.class, apiUrl, params, listener, errorListener);
    }

    public Request<?> login(CharSequence loginName, CharSequence password, Response.Listener<MemberLogin> listener, Response.ErrorListener errorListener){

        String apiUrl = EnvironmentConfig.getServerUrl() + "api/member/login.do";

        List<HttpParam> params = new ArrayList<HttpParam>();

        params.add(AndroidHttpParamFactory.createHttpParam("loginName", loginName));
        params.add(AndroidHttpParamFactory.createHttpParam("password", password));
        params.add(AndroidHttpParamFactory.createHttpParam("uuid", DeviceInfo.androidId));


        // Mode 0 is private. Until an FCM id has been saved, the token goes out as an empty
        // string.
        String fcmId = AndroidApplication.context.getSharedPreferences("FCM_SHARED_PREFERENCE", 0).getString("fcm_id", "");

        params.add(AndroidHttpParamFactory.createHttpParam("userToken",
                fcmId));

        params.add(AndroidHttpParamFactory.createHttpParam("language", LocaleHelper.getInstance().getCurrentLanguageCode()));
        params.add(AndroidHttpParamFactory.createHttpParam("systemType", "A"));
        params.add(AndroidHttpParamFactory.createHttpParam("location", EnvironmentConfig.getRegionCode()));

        Logger.log("userToken " + fcmId);

        return RequestManager.getInstance().newJsonRequest(Request.Method.POST, MemberLogin.class, apiUrl, params, listener, errorListener);
    }

    public Request<?> sendSmsVerify(final String mobileNo, Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener){

        String apiUrl = EnvironmentConfig.getServerUrl() + "api/member/sendSMSVerify.do";

        List<HttpParam> params = new ArrayList<HttpParam>();

        // Only the number and the locale fields go out; no uuid or member id.
        params.add(AndroidHttpParamFactory.createHttpParam("mobile", mobileNo));

        params.add(AndroidHttpParamFactory.createHttpParam("systemType", "A"));
        params.add(AndroidHttpParamFactory.createHttpParam("location", EnvironmentConfig.getRegionCode()));
        params.add(AndroidHttpParamFactory.createHttpParam("language", LocaleHelper.getInstance().getCurrentLanguageCode()));

        return RequestManager.getInstance().newJsonRequest(Request.Method.POST, ApiResponse.class, apiUrl, params, listener, errorListener);
    }

    public Request<?> getMemberSk(String memberId, CharSequence defaultLanguage, Response.Listener<MemberSk> listener, Response.ErrorListener errorListener){
        String apiUrl = EnvironmentConfig.getServerUrl() + "api/member/getMemberSk.do";

        List<HttpParam> params = new ArrayList<HttpParam>();

        params.add(AndroidHttpParamFactory.createHttpParam("cyvetecMemberId", memberId));
        params.add(AndroidHttpParamFactory.createHttpParam("uuid", DeviceInfo.androidId));
        // Sent as defaultLanguage instead of language, so the caller picks it rather than the
        // current locale.
        params.add(AndroidHttpParamFactory.createHttpParam("defaultLanguage", defaultLanguage));
        params.add(AndroidHttpParamFactory.createHttpParam("systemType", "A"));
        params.add(AndroidHttpParamFactory.createHttpParam("location", EnvironmentConfig.getRegionCode()));

        return RequestManager.getInstance().newJsonRequest(Request.Method.POST, MemberSk.class, apiUrl, params, listener, errorListener);
    }

    /**
     * The old language goes as defaultLanguage and the new one as updateLanguage.
     */
    public Request<?> changeLanguage(String memberId, CharSequence defaultLanguage, CharSequence updateLanguage, Response.Listener<EmptyApiObject> listener, Response.ErrorListener errorListener){
        String apiUrl = EnvironmentConfig.getServerUrl() + "api/member/changeLanguage.do";

        List<HttpParam> params = new ArrayList<HttpParam>();

        params.add(AndroidHttpParamFactory.createHttpParam("cyvetecMemberId", memberId));
        params.add(AndroidHttpParamFactory.createHttpParam("uuid", DeviceInfo.androidId));
        params.add(AndroidHttpParamFactory.createHttpParam("defaultLanguage", defaultLanguage));
        params.add(AndroidHttpParamFactory.createHttpParam("updateLanguage", updateLanguage));
        params.add(AndroidHttpParamFactory.createHttpParam("systemType", "A"));
        params.add(AndroidHttpParamFactory.createHttpParam("location", EnvironmentConfig.getRegionCode()));

        return RequestManager.getInstance().newJsonRequest(Request.Method.POST, EmptyApiObject.class, apiUrl, params, listener, errorListener);
    }

    /**
     * Many CharSequence and String parameters sit side by side, so a swapped argument still
     * compiles; keep the order.
     */
    public Request<?> register(String memberId, CharSequence lastName, CharSequence firstName, CharSequence mobile, CharSequence email, CharSequence confirmEmail, CharSequence title, CharSequence password, CharSequence confirmPassword, String skinType, String residence, CharSequence district, String birthMonth, String birthYear, String referralCode, String smsCode, Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener){

        String apiUrl = EnvironmentConfig.getServerUrl() + "api/member/register.do";

        List<HttpParam> params = new ArrayList<HttpParam>();

        // TextUtils.isEmpty is true for both null and "", so either one sends the placeholder
        // "new_member".
        if(!TextUtils.isEmpty(memberId))
            params.add(AndroidHttpParamFactory.createHttpParam("cyvetecMemberId", memberId));
        else
            params.add(AndroidHttpParamFactory.createHttpParam("cyvetecMemberId", "new_member"));

        Logger.log("memeberId " + memberId);
        params.add(AndroidHttpParamFactory.createHttpParam("uuid", DeviceInfo.androidId));
        params.add(AndroidHttpParamFactory.createHttpParam("lastName", lastName));
        params.add(AndroidHttpParamFactory.createHttpParam("firstName", firstName));
        params.add(AndroidHttpParamFactory.createHttpParam("mobile", mobile));
        params.add(AndroidHttpParamFactory.createHttpParam("email", email));
        // Both the value and its retyped copy are sent; they are not compared here.
        params.add(AndroidHttpParamFactory.createHttpParam("retypeEmail", confirmEmail));
        // Server names differ from the argument names: title goes as gender, residence as country,
        // district as city.
        params.add(AndroidHttpParamFactory.createHttpParam("gender", title));
        params.add(AndroidHttpParamFactory.createHttpParam("password", password));
        params.add(AndroidHttpParamFactory.createHttpParam("retypePassword", confirmPassword));
        params.add(AndroidHttpParamFactory.createHttpParam("skinType", skinType));
        params.add(AndroidHttpParamFactory.createHttpParam("country", residence));
        params.add(AndroidHttpParamFactory.createHttpParam("city", district));
        params.add(AndroidHttpParamFactory.createHttpParam("monthOfBirth", birthMonth));
        params.add(AndroidHttpParamFactory.createHttpParam("yearOfBirth", birthYear));
        params.add(AndroidHttpParamFactory.createHttpParam("referralCode", referralCode));
        params.add(AndroidHttpParamFactory.createHttpParam("language", LocaleHelper.getInstance().getCurrentLanguageCode()));
        params.add(AndroidHttpParamFactory.createHttpParam("systemType", "A"));
        params.add(AndroidHttpParamFactory.createHttpParam("location", EnvironmentConfig.getRegionCode()));
        params.add(AndroidHttpParamFactory.createHttpParam("smsCode", smsCode));

        return RequestManager.getInstance().newJsonRequest(Request.Method.POST, ApiResponse.class, apiUrl, params, listener, errorListener);

    }

    public Request<?> resetPassword(CharSequence memberId, CharSequence email, Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener){
        String apiUrl = EnvironmentConfig.getServerUrl() + "api/member/resetPassword.do";

        List<HttpParam> params = new ArrayList<HttpParam>();

        // The member id goes out as identifier, beside the email; no uuid is sent.
        params.add(AndroidHttpParamFactory.createHttpParam("identifier", memberId));
        params.add(AndroidHttpParamFactory.createHttpParam("email", email));
        params.add(AndroidHttpParamFactory.createHttpParam("language", LocaleHelper.getInstance().getCurrentLanguageCode()));
        params.add(AndroidHttpParamFactory.createHttpParam("systemType", "A"));
        params.add(AndroidHttpParamFactory.createHttpParam("location", EnvironmentConfig.getRegionCode()));

        return RequestManager.getInstance().newJsonRequest(Request.Method.POST, ApiResponse.class, apiUrl, params, listener, errorListener);
    }

    public Request<?> replaceCard(String memberId, Response.Listener<TermsOfService> listener, Response.ErrorListener errorListener){

        String apiUrl = EnvironmentConfig.getServerUrl() + "api/member/cardReplace.do";

        List<HttpParam> params = new ArrayList<HttpParam>();

        // Same "new_member" fallback as register.
        if(!TextUtils.isEmpty(memberId))
            params.add(AndroidHttpParamFactory.createHttpParam("cyvetecMemberId", memberId));
        else
            params.add(AndroidHttpParamFactory.createHttpParam("cyvetecMemberId", "new_member"));


        params.add(AndroidHttpParamFactory.createHttpParam("uuid", DeviceInfo.androidId));
        // The token is read at call time, so the latest saved FCM id is sent.
        params.add(AndroidHttpParamFactory.createHttpParam("userToken",
                AndroidApplication.context.getSharedPreferences("FCM_SHARED_PREFERENCE", 0).getString("fcm_id", "")));
        params.add(AndroidHttpParamFactory.createHttpParam("language", LocaleHelper.getInstance().getCurrentLanguageCode()));
        params.add(AndroidHttpParamFactory.createHttpParam("systemType", "A"));
        params.add(AndroidHttpParamFactory.createHttpParam("location", EnvironmentConfig.getRegionCode()));

        // The reply is parsed as TermsOfService.
        return RequestManager.getInstance().newJsonRequest(Request.Method.POST, TermsOfService.class, apiUrl, params, listener, errorListener);
    }
}
