/*
 * Builds Volley POST requests for member accounts: sign-in and validation, registration,
 * passwords, profiles, card replacement, language settings, purchases and rewards. Every method
 * appends a path to EnvironmentConfig's server URL and fills a fresh list of form parameters. It
 * passes that list with a reply class to RequestManager.newJsonRequest and returns the Request it
 * builds. Most calls add the same context parameters: device Android id, system type, region code
 * and a LocaleHelper language code, though a few leave some of these out. No state is kept between
 * calls apart from the lazily created singleton.
 */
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
import com.cyvetec.iloyalty.pojo.GPReward;
import com.cyvetec.iloyalty.pojo.MemberLogin;
import com.cyvetec.iloyalty.pojo.MemberSk;
import com.cyvetec.iloyalty.pojo.MemberValidate;
import com.cyvetec.iloyalty.pojo.PurchaseHistory;
import com.cyvetec.iloyalty.pojo.PurchaseHistoryRecord;
import com.cyvetec.iloyalty.pojo.TermsOfService;
import com.cyvetec.iloyalty.pojo.UserProfile;
import com.cyvetec.iloyalty.util.Logger;
import com.galriro.library.impl.AndroidHttpParamFactory;
import com.galriro.library.impl.HttpParam;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MemberApi {

    /**
     * Holder idiom: the one MemberApi instance is built on the first getInstance call.
     */
    private static class InstanceHolder{
        public static MemberApi INSTANCE = new MemberApi();
    }

    public static MemberApi getInstance(){
        return InstanceHolder.INSTANCE;
    }

    /**
     * Private, so the holder's instance is the only one.
     */
    private MemberApi(){

    }

    /**
     * Checks the device rather than a member: only the Android id and the language, system and
     * region context are sent, and the reply is a plain ApiResponse.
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

    /**
     * Takes the member id as a CharSequence, so a text field's value can be passed directly; the
     * reply is parsed into MemberValidate.
     */
    public Request<?> validateMember(CharSequence memberId, Response.Listener<MemberValidate> listener, Response.ErrorListener errorListener){

        String apiUrl = EnvironmentConfig.getServerUrl() + "api/member/validate.do";

        List<HttpParam> params = new ArrayList<HttpParam>();

        params.add(AndroidHttpParamFactory.createHttpParam("systemType", "A"));
        params.add(AndroidHttpParamFactory.createHttpParam("location", EnvironmentConfig.getRegionCode()));
        params.add(AndroidHttpParamFactory.createHttpParam("language", LocaleHelper.getInstance().getCurrentLanguageCode()));
        params.add(AndroidHttpParamFactory.createHttpParam("cyvetecMemberId", memberId));
        params.add(AndroidHttpParamFactory.createHttpParam("uuid", DeviceInfo.androidId));
        // userToken is sent empty here, whereas login and replaceCard send the stored fcm_id
        // value.
        params.add(AndroidHttpParamFactory.createHttpParam("userToken", ""));

        return RequestManager.getInstance().newJsonRequest(Request.Method.POST, MemberValidate.class, apiUrl, params, listener, errorListener);
    }

    /**
     * Besides the login name and password, sends the device uuid and the stored fcm_id as
     * userToken; the reply is parsed into MemberLogin.
     */
    public Request<?> login(CharSequence loginName, CharSequence password, Response.Listener<MemberLogin> listener, Response.ErrorListener errorListener){

        String apiUrl = EnvironmentConfig.getServerUrl() + "api/member/login.do";

        List<HttpParam> params = new ArrayList<HttpParam>();

        params.add(AndroidHttpParamFactory.createHttpParam("loginName", loginName));
        params.add(AndroidHttpParamFactory.createHttpParam("password", password));
        params.add(AndroidHttpParamFactory.createHttpParam("uuid", DeviceInfo.androidId));


        // Reads fcm_id from the FCM_SHARED_PREFERENCE preferences file (mode 0 is MODE_PRIVATE).
        // If nothing has been stored yet, the default empty string is sent and login still
        // proceeds.
        String fcmId = AndroidApplication.context.getSharedPreferences("FCM_SHARED_PREFERENCE", 0).getString("fcm_id", "");

        params.add(AndroidHttpParamFactory.createHttpParam("userToken",
                fcmId));

        params.add(AndroidHttpParamFactory.createHttpParam("language", LocaleHelper.getInstance().getCurrentLanguageCode()));
        params.add(AndroidHttpParamFactory.createHttpParam("systemType", "A"));
        params.add(AndroidHttpParamFactory.createHttpParam("location", EnvironmentConfig.getRegionCode()));

        Logger.log("userToken " + fcmId);

        return RequestManager.getInstance().newJsonRequest(Request.Method.POST, MemberLogin.class, apiUrl, params, listener, errorListener);
    }

    /**
     * Posts the mobile number to the SMS verification endpoint with only the system, region and
     * language context; no member id or uuid is included.
     */
    public Request<?> sendSmsVerify(final String mobileNo, Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener){

        String apiUrl = EnvironmentConfig.getServerUrl() + "api/member/sendSMSVerify.do";

        List<HttpParam> params = new ArrayList<HttpParam>();

        params.add(AndroidHttpParamFactory.createHttpParam("mobile", mobileNo));

        params.add(AndroidHttpParamFactory.createHttpParam("systemType", "A"));
        params.add(AndroidHttpParamFactory.createHttpParam("location", EnvironmentConfig.getRegionCode()));
        params.add(AndroidHttpParamFactory.createHttpParam("language", LocaleHelper.getInstance().getCurrentLanguageCode()));

        return RequestManager.getInstance().newJsonRequest(Request.Method.POST, ApiResponse.class, apiUrl, params, listener, errorListener);
    }

    /**
     * Sends the caller's defaultLanguage instead of the LocaleHelper language code used by most
     * other calls; ApiCallTask passes the code of the stored user locale here.
     */
    public Request<?> getMemberSk(String memberId, CharSequence defaultLanguage, Response.Listener<MemberSk> listener, Response.ErrorListener errorListener){
        String apiUrl = EnvironmentConfig.getServerUrl() + "api/member/getMemberSk.do";

        List<HttpParam> params = new ArrayList<HttpParam>();

        params.add(AndroidHttpParamFactory.createHttpParam("cyvetecMemberId", memberId));
        params.add(AndroidHttpParamFactory.createHttpParam("uuid", DeviceInfo.androidId));
        params.add(AndroidHttpParamFactory.createHttpParam("defaultLanguage", defaultLanguage));
        params.add(AndroidHttpParamFactory.createHttpParam("systemType", "A"));
        params.add(AndroidHttpParamFactory.createHttpParam("location", EnvironmentConfig.getRegionCode()));

        return RequestManager.getInstance().newJsonRequest(Request.Method.POST, MemberSk.class, apiUrl, params, listener, errorListener);
    }

    /**
     * Carries both the current defaultLanguage and the requested updateLanguage, with no separate
     * language parameter; the reply is parsed into EmptyApiObject.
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
     * Registers a member from the sign-up form. Several arguments go out under other names:
     * confirmEmail as retypeEmail, title as gender, residence as country, district as city, and
     * birthMonth and birthYear as monthOfBirth and yearOfBirth. Renaming a parameter must keep
     * these server-side names.
     */
    public Request<?> register(String memberId, CharSequence lastName, CharSequence firstName, CharSequence mobile, CharSequence email, CharSequence confirmEmail, CharSequence title, CharSequence password, CharSequence confirmPassword, String skinType, String residence, CharSequence district, String birthMonth, String birthYear, String referralCode, String smsCode, Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener){

        String apiUrl = EnvironmentConfig.getServerUrl() + "api/member/register.do";

        List<HttpParam> params = new ArrayList<HttpParam>();

        // TextUtils.isEmpty is true for both null and an empty string. So memberId null or "" both
        // post the fixed placeholder new_member as the member id.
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
        params.add(AndroidHttpParamFactory.createHttpParam("retypeEmail", confirmEmail));
        params.add(AndroidHttpParamFactory.createHttpParam("gender", title));
        params.add(AndroidHttpParamFactory.createHttpParam("password", password));
        // Both password fields, like the two email fields, are sent exactly as given; this method
        // does not compare them.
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
        // smsCode is passed through as given, with no check here.
        params.add(AndroidHttpParamFactory.createHttpParam("smsCode", smsCode));

        return RequestManager.getInstance().newJsonRequest(Request.Method.POST, ApiResponse.class, apiUrl, params, listener, errorListener);

    }

    /**
     * Resets a password by identifier plus email. The memberId argument goes out under the name
     * identifier, and unlike most calls no uuid is included.
     */
    public Request<?> resetPassword(CharSequence memberId, CharSequence email, Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener){
        String apiUrl = EnvironmentConfig.getServerUrl() + "api/member/resetPassword.do";

        List<HttpParam> params = new ArrayList<HttpParam>();

        params.add(AndroidHttpParamFactory.createHttpParam("identifier", memberId));
        params.add(AndroidHttpParamFactory.createHttpParam("email", email));
        params.add(AndroidHttpParamFactory.createHttpParam("language", LocaleHelper.getInstance().getCurrentLanguageCode()));
        params.add(AndroidHttpParamFactory.createHttpParam("systemType", "A"));
        params.add(AndroidHttpParamFactory.createHttpParam("location", EnvironmentConfig.getRegionCode()));

        return RequestManager.getInstance().newJsonRequest(Request.Method.POST, ApiResponse.class, apiUrl, params, listener, errorListener);
    }

    /**
     * Requests a replacement card. It uses the same new_member fallback as register and sends the
     * stored fcm_id as userToken; the reply is parsed into TermsOfService, not ApiResponse.
     */
    public Request<?> replaceCard(String memberId, Response.Listener<TermsOfService> listener, Response.ErrorListener errorListener){

        String apiUrl = EnvironmentConfig.getServerUrl() + "api/member/cardReplace.do";

        List<HttpParam> params = new ArrayList<HttpParam>();

        if(!TextUtils.isEmpty(memberId))
            params.add(AndroidHttpParamFactory.createHttpParam("cyvetecMemberId", memberId));
        else
            params.add(AndroidHttpParamFactory.createHttpParam("cyvetecMemberId", "new_member"));


        params.add(AndroidHttpParamFactory.createHttpParam("uuid", DeviceInfo.androidId));
        // The preference is read fresh on each call, so a value stored later is picked up on the
        // next call.
        params.add(AndroidHttpParamFactory.createHttpParam("userToken",
                AndroidApplication.context.getSharedPreferences("FCM_SHARED_PREFERENCE", 0).getString("fcm_id", "")));
        params.add(AndroidHttpParamFactory.createHttpParam("language", LocaleHelper.getInstance().getCurrentLanguageCode()));
        params.add(AndroidHttpParamFactory.createHttpParam("systemType", "A"));
        params.add(AndroidHttpParamFactory.createHttpParam("location", EnvironmentConfig.getRegionCode()));

        return RequestManager.getInstance().newJsonRequest(Request.Method.POST, TermsOfService.class, apiUrl, params, listener, errorListener);
    }

    /**
     * Lists the member's purchases with the member id and standard context; the reply is a
     * PurchaseHistory.
     */
    public Request<?> getPurchaseHistory(String cyvetecMemberId, Response.Listener<PurchaseHistory> listener, Response.ErrorListener errorListener)
    {
        String url = EnvironmentConfig.getServerUrl() + "api/member/purchaseHistory.do";

        List<HttpParam> params = new ArrayList<HttpParam>();

        params.add(AndroidHttpParamFactory.createHttpParam("systemType", "A"));
        params.add(AndroidHttpParamFactory.createHttpParam("location", EnvironmentConfig.getRegionCode()));
        params.add(AndroidHttpParamFactory.createHttpParam("language", LocaleHelper.getInstance().getCurrentLanguageCode()));
        params.add(AndroidHttpParamFactory.createHttpParam("cyvetecMemberId", cyvetecMemberId));
        params.add(AndroidHttpParamFactory.createHttpParam("uuid", DeviceInfo.androidId));

        Request<?> request = RequestManager.getInstance().newJsonRequest(
                Request.Method.POST,
                PurchaseHistory.class,
                url,
                params,
                listener,
                errorListener);

        return request;
    }

    /**
     * Fetches one purchase record, identified together by member id, purchase time, sales memo and
     * shop code; the reply is a PurchaseHistoryRecord.
     */
    public Request<?> getPurchaseHistoryItem(
            String cyvetecMemberId,
            Date purchasedDatetime,
            String salesMemo,
            String shopCode,
            Response.Listener<PurchaseHistoryRecord> listener,
            Response.ErrorListener errorListener)
    {
        String url = EnvironmentConfig.getServerUrl() + "api/member/purchaseHistoryItem.do";

        List<HttpParam> params = new ArrayList<HttpParam>();

        params.add(AndroidHttpParamFactory.createHttpParam("systemType", "A"));
        params.add(AndroidHttpParamFactory.createHttpParam("location", EnvironmentConfig.getRegionCode()));
        params.add(AndroidHttpParamFactory.createHttpParam("language", LocaleHelper.getInstance().getCurrentLanguageCode()));
        params.add(AndroidHttpParamFactory.createHttpParam("cyvetecMemberId", cyvetecMemberId));
        params.add(AndroidHttpParamFactory.createHttpParam("uuid", DeviceInfo.androidId));
        // A new formatter is created on each call and uses the device's default time zone and
        // locale. HH is 24-hour, so 3:05:07 pm local time is sent as 15:05:07 after the yyyy-MM-dd
        // date part. A null date makes format throw before any request is built.
        params.add(AndroidHttpParamFactory.createHttpParam("purchaseDatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(purchasedDatetime)));
        params.add(AndroidHttpParamFactory.createHttpParam("salesMemo", salesMemo));
        params.add(AndroidHttpParamFactory.createHttpParam("shopCode", shopCode));

        Request<?> request = RequestManager.getInstance().newJsonRequest(
                Request.Method.POST,
                PurchaseHistoryRecord.class,
                url,
                params,
                listener,
                errorListener);

        return request;
    }

    /**
     * Looks up GP reward data with only the member id and standard context; the reply is a
     * GPReward.
     */
    public Request<?> getGpReward(String cyvetecMemberId, Response.Listener<GPReward> listener, Response.ErrorListener errorListener)
    {
        String url = EnvironmentConfig.getServerUrl() + "api/member/gpReward.do";

        List<HttpParam> params = new ArrayList<HttpParam>();

        params.add(AndroidHttpParamFactory.createHttpParam("cyvetecMemberId", cyvetecMemberId));
        params.add(AndroidHttpParamFactory.createHttpParam("uuid", DeviceInfo.androidId));
        params.add(AndroidHttpParamFactory.createHttpParam("language", LocaleHelper.getInstance().getCurrentLanguageCode()));
        params.add(AndroidHttpParamFactory.createHttpParam("systemType", "A"));
        params.add(AndroidHttpParamFactory.createHttpParam("location", EnvironmentConfig.getRegionCode()));

        Request<?> request = RequestManager.getInstance().newJsonRequest(
                Request.Method.POST,
                GPReward.class,
                url,
                params,
                listener,
                errorListener);

        return request;
    }

    /**
     * Reads the member's profile with the standard parameters; the reply is parsed into
     * UserProfile.
     */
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
     * Posts the old password and the new one twice; this method does not compare newPassword with
     * retypeNewPassword before sending.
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
     * Updates profile fields in one request. Unlike register it sends no password or referral
     * code. The caller's skinTypeCode, genderCode, monthCode and yearCode go out as skinType,
     * gender, monthOfBirth and yearOfBirth.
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
        // This location parameter is always the region code from EnvironmentConfig, never the
        // location argument.
        httpParams.add(AndroidHttpParamFactory.createHttpParam("location", EnvironmentConfig.getRegionCode()));

        // The location argument is sent under the name country, separate from the region value
        // posted as location just above.
        httpParams.add(AndroidHttpParamFactory.createHttpParam("country", location));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("city", city));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("smsCode", smsCode));

        return RequestManager.getInstance().newJsonRequest(Request.Method.POST, ApiResponse.class, url, httpParams, listener, errorListener);
    }
}
