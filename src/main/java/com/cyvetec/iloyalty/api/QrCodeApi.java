/*
 * Builds two POST requests that carry a QR code string. One goes to the member QR history endpoint
 * and is answered with ApiResponse. The other goes to the promotion scan endpoint and is answered
 * with PromotionQRScanItem. Both send the same fields in the same order: the base member, device,
 * language, system and region fields, followed by qrCode. So they differ only in URL and response
 * type, and each call builds a fresh parameter list with nothing cached between calls.
 */
package com.cyvetec.iloyalty.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.cyvetec.iloyalty.DeviceInfo;
import com.cyvetec.iloyalty.EnvironmentConfig;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.RequestManager;
import com.cyvetec.iloyalty.pojo.ApiResponse;
import com.cyvetec.iloyalty.pojo.PromotionQRScanItem;
import com.galriro.library.impl.AndroidHttpParamFactory;
import com.galriro.library.impl.HttpParam;

import java.util.ArrayList;
import java.util.List;

public class QrCodeApi {

    private QrCodeApi() {}

    /**
     * A lazily created single instance, made on the first getInstance call.
     */
    private static class InstanceHolder {
        public static QrCodeApi instance = new QrCodeApi();
    }

    public static QrCodeApi getInstance() {
        return InstanceHolder.instance;
    }

    public Request<?> addQrCodeHistory(String cyvetecMemberId, String qrCode,
                                       Response.Listener<ApiResponse> listener,
                                       Response.ErrorListener errorListener) {
        // The path sits under api/member, unlike scanQrCode's api/promotion, while the body is
        // identical.
        String url = EnvironmentConfig.getServerUrl() + "api/member/memberAddQrcodeHistory.do";
        List<HttpParam> params = new ArrayList<>();
        params.add(AndroidHttpParamFactory.createHttpParam("cyvetecMemberId", cyvetecMemberId));  // Member ID
        params.add(AndroidHttpParamFactory.createHttpParam("uuid", DeviceInfo.androidId));
        params.add(AndroidHttpParamFactory.createHttpParam("language", LocaleHelper.getInstance().getCurrentLanguageCode()));
        params.add(AndroidHttpParamFactory.createHttpParam("systemType", "A"));  // Android
        params.add(AndroidHttpParamFactory.createHttpParam("location", EnvironmentConfig.getRegionCode()));  // Region
        // qrCode is added last and sent as the caller gives it, with no trimming or checks here.
        params.add(AndroidHttpParamFactory.createHttpParam("qrCode", qrCode));

        Request<?> request = RequestManager.getInstance().newJsonRequest(Request.Method.POST, ApiResponse.class, url, params, listener, errorListener);
        return request;
    }

    public Request<?> scanQrCode(String cyvetecMemberId, String qrCode,
                                       Response.Listener<PromotionQRScanItem> listener,
                                       Response.ErrorListener errorListener) {
        // The reply is parsed into PromotionQRScanItem, so this listener receives that type rather
        // than ApiResponse.
        String url = EnvironmentConfig.getServerUrl() + "api/promotion/qrCodeScan.do";
        List<HttpParam> params = new ArrayList<>();
        params.add(AndroidHttpParamFactory.createHttpParam("cyvetecMemberId", cyvetecMemberId));  // Member ID
        params.add(AndroidHttpParamFactory.createHttpParam("uuid", DeviceInfo.androidId));
        params.add(AndroidHttpParamFactory.createHttpParam("language", LocaleHelper.getInstance().getCurrentLanguageCode()));
        params.add(AndroidHttpParamFactory.createHttpParam("systemType", "A"));  // Android
        params.add(AndroidHttpParamFactory.createHttpParam("location", EnvironmentConfig.getRegionCode()));  // Region
        params.add(AndroidHttpParamFactory.createHttpParam("qrCode", qrCode));

        Request<?> request = RequestManager.getInstance().newJsonRequest(Request.Method.POST, PromotionQRScanItem.class, url, params, listener, errorListener);
        return request;
    }

}
