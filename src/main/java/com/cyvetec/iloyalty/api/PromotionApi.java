/*
 * Builds requests for promotion actions: recording a visit, choosing a coupon, submitting answers
 * and redeeming at a shop. The first three POST a list of HttpParam fields through
 * RequestManager's JSON builder and read the reply as ApiResponse. Shop redemption instead builds
 * a GET query string with formatParam and reads DeliveryInfo. Each of the four calls adds the
 * member ID, device ID, current language code, system type and region, read when the request is
 * built. The class holds no state besides its singleton.
 */
package com.cyvetec.iloyalty.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.cyvetec.iloyalty.DeviceInfo;
import com.cyvetec.iloyalty.EnvironmentConfig;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.RequestManager;
import com.cyvetec.iloyalty.pojo.ApiResponse;
import com.cyvetec.iloyalty.pojo.DeliveryInfo;
import com.galriro.library.impl.AndroidHttpParamFactory;
import com.galriro.library.impl.HttpParam;

import java.util.ArrayList;
import java.util.List;

public class PromotionApi {

    private PromotionApi() {}

    /**
     * A lazily created single instance, made on the first getInstance call.
     */
    private static class InstanceHolder {
        public static PromotionApi instance = new PromotionApi();
    }

    public static PromotionApi getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Turns one pair into "name=value&", inserting the value as it is. redeemAtShop joins these by
     * plain concatenation, so every pair, the last one included, ends in "&". For name "shopId"
     * and value "S9" it returns "shopId=S9&". A null value becomes the text "null" through Java
     * string concatenation.
     */
    private String formatParam(String name, String value) {
        return name + "=" + value + "&";
    }

    /**
     * Posts promotionId and sectionId to the visit endpoint along with the base fields.
     * promotionId goes right after the device ID, and sectionId goes last.
     */
    public Request<?> visitPromotion(String cyvetecMemberId, String promotionId, int sectionId,
                                     Response.Listener<ApiResponse> listener,
                                     Response.ErrorListener errorListener) {
        String url = EnvironmentConfig.getServerUrl() + "api/promotion/visit.do";
        List<HttpParam> params = new ArrayList<>();
        params.add(AndroidHttpParamFactory.createHttpParam("cyvetecMemberId", cyvetecMemberId));  // Member ID
        params.add(AndroidHttpParamFactory.createHttpParam("uuid", DeviceInfo.androidId));
        params.add(AndroidHttpParamFactory.createHttpParam("promotionId", promotionId));
        params.add(AndroidHttpParamFactory.createHttpParam("language", LocaleHelper.getInstance().getCurrentLanguageCode()));
        params.add(AndroidHttpParamFactory.createHttpParam("systemType", "A"));  // Android
        params.add(AndroidHttpParamFactory.createHttpParam("location", EnvironmentConfig.getRegionCode()));  // Region
        params.add(AndroidHttpParamFactory.createHttpParam("sectionId", sectionId));

        Request<?> request = RequestManager.getInstance().newJsonRequest(Request.Method.POST, ApiResponse.class, url, params, listener, errorListener);
        return request;
    }

    /**
     * Posts the chosen couponNo together with its promotionId, both passed through as given. The
     * reply is read as a plain ApiResponse.
     */
    public Request<?> selectCoupon(String cyvetecMemberId, String promotionId, String couponNo,
                                     Response.Listener<ApiResponse> listener,
                                     Response.ErrorListener errorListener) {
        String url = EnvironmentConfig.getServerUrl() + "api/promotion/couponSelect.do";
        List<HttpParam> params = new ArrayList<>();
        params.add(AndroidHttpParamFactory.createHttpParam("cyvetecMemberId", cyvetecMemberId));  // Member ID
        params.add(AndroidHttpParamFactory.createHttpParam("uuid", DeviceInfo.androidId));
        params.add(AndroidHttpParamFactory.createHttpParam("promotionId", promotionId));
        params.add(AndroidHttpParamFactory.createHttpParam("couponNo", couponNo));
        params.add(AndroidHttpParamFactory.createHttpParam("language", LocaleHelper.getInstance().getCurrentLanguageCode()));
        params.add(AndroidHttpParamFactory.createHttpParam("systemType", "A"));  // Android
        params.add(AndroidHttpParamFactory.createHttpParam("location", EnvironmentConfig.getRegionCode()));  // Region

        Request<?> request = RequestManager.getInstance().newJsonRequest(Request.Method.POST, ApiResponse.class, url, params, listener, errorListener);
        return request;
    }

    // the third argument is not sent
    public Request<?> submitAnswer(String cyvetecMemberId, String promotionId,
                                   String sectionAnswers, String answers,
                                   Response.Listener<ApiResponse> listener,
                                   Response.ErrorListener errorListener) {
        String url = EnvironmentConfig.getServerUrl() + "api/promotion/answer.do";
        List<HttpParam> params = new ArrayList<>();
        params.add(AndroidHttpParamFactory.createHttpParam("cyvetecMemberId", cyvetecMemberId));  // Member ID
        params.add(AndroidHttpParamFactory.createHttpParam("uuid", DeviceInfo.androidId));
        params.add(AndroidHttpParamFactory.createHttpParam("promotionId", promotionId));
        // answers is the only answer field sent. It travels as one string, so any structure inside
        // it must already be encoded by the caller.
        params.add(AndroidHttpParamFactory.createHttpParam("answers", answers));
        params.add(AndroidHttpParamFactory.createHttpParam("language", LocaleHelper.getInstance().getCurrentLanguageCode()));
        params.add(AndroidHttpParamFactory.createHttpParam("systemType", "A"));  // Android
        params.add(AndroidHttpParamFactory.createHttpParam("location", EnvironmentConfig.getRegionCode()));  // Region

        Request<?> request = RequestManager.getInstance().newJsonRequest(Request.Method.POST, ApiResponse.class, url, params, listener, errorListener);
        return request;
    }

    /**
     * Unlike the other calls, this one is a GET: all fields travel in the query string and no body
     * parameters are passed. The response is read as DeliveryInfo rather than ApiResponse.
     */
    public Request<?> redeemAtShop(String cyvetecMemberId, String promotionId, String shopId,
                                   Response.Listener<DeliveryInfo> listener,
                                   Response.ErrorListener errorListener) {
        String url = EnvironmentConfig.getServerUrl() + "api/promotion/shopRedeem.do";
        // Starts empty and grows by one formatParam pair per field. The order of the lines below
        // is the order of the pairs in the query.
        String params = "";
        params += formatParam("cyvetecMemberId", cyvetecMemberId); // Member ID
        params += formatParam("uuid", DeviceInfo.androidId);
        params += formatParam("language", LocaleHelper.getInstance().getCurrentLanguageCode());
        params += formatParam("systemType", "A");  // Android
        params += formatParam("location", EnvironmentConfig.getRegionCode());  // Region
        params += formatParam("promotionId", promotionId);
        params += formatParam("shopId", shopId);

        // With member M1, promotion P1 and shop S9, the URL ends
        // "shopRedeem.do?cyvetecMemberId=M1&uuid=...&promotionId=P1&shopId=S9&". The last pair keeps
        // its "&".
        String fullUrl = url + "?" + params;

        // A null parameter list is passed because every field is already in fullUrl.
        Request<?> request = RequestManager.getInstance().newJsonRequest(Request.Method.GET, DeliveryInfo.class, fullUrl, null, listener, errorListener);
        return request;
    }

}
