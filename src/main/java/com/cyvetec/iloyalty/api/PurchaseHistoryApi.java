/*
 * Builds a POST request for the receipt of one past purchase. The purchase is identified by its
 * purchase time, sales memo and shop code, sent alongside the usual member, device, language,
 * system and region fields. The purchase time is formatted to text before sending, and the reply
 * is read as PurchaseHistoryReceipt.
 */
package com.cyvetec.iloyalty.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.cyvetec.iloyalty.DeviceInfo;
import com.cyvetec.iloyalty.EnvironmentConfig;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.RequestManager;
import com.cyvetec.iloyalty.pojo.PurchaseHistoryReceipt;
import com.galriro.library.impl.AndroidHttpParamFactory;
import com.galriro.library.impl.HttpParam;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PurchaseHistoryApi {

    private PurchaseHistoryApi() {}

    /**
     * A lazily created single instance, made on the first getInstance call.
     */
    private static class InstanceHolder {
        public static PurchaseHistoryApi instance = new PurchaseHistoryApi();
    }

    public static PurchaseHistoryApi getInstance() {
        return InstanceHolder.instance;
    }

    public Request<?> fetchPurchaseHistory(String cyvetecMemberId, Date purchaseDatetime,
                                           String salesMemo, String shopCode,
                                           Response.Listener<PurchaseHistoryReceipt> listener,
                                           Response.ErrorListener errorListener) {
        String url = EnvironmentConfig.getServerUrl() + "api/member/purchaseHistoryReceipt.do";
        // A new formatter is made per call because SimpleDateFormat keeps mutable state and is not
        // thread-safe. It uses the device's default time zone, so the text sent is local
        // wall-clock time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        List<HttpParam> params = new ArrayList<>();
        params.add(AndroidHttpParamFactory.createHttpParam("cyvetecMemberId", cyvetecMemberId));  // Member ID
        params.add(AndroidHttpParamFactory.createHttpParam("uuid", DeviceInfo.androidId));
        params.add(AndroidHttpParamFactory.createHttpParam("language", LocaleHelper.getInstance().getCurrentLanguageCode()));
        params.add(AndroidHttpParamFactory.createHttpParam("systemType", "A"));  // Android
        params.add(AndroidHttpParamFactory.createHttpParam("location", EnvironmentConfig.getRegionCode()));  // Region
        // HH is the 24-hour clock, so a purchase at 2:05:09 pm is sent with the time part
        // "14:05:09".
        params.add(AndroidHttpParamFactory.createHttpParam("purchaseDatetime", dateFormat.format(purchaseDatetime)));
        params.add(AndroidHttpParamFactory.createHttpParam("salesMemo", salesMemo));
        params.add(AndroidHttpParamFactory.createHttpParam("shopCode", shopCode));

        Request<?> request = RequestManager.getInstance().newJsonRequest(Request.Method.POST, PurchaseHistoryReceipt.class, url, params, listener, errorListener);
        return request;
    }

}
