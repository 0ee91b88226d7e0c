package com.cyvetec.iloyalty.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.cyvetec.iloyalty.DeviceInfo;
import com.cyvetec.iloyalty.EnvironmentConfig;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.RequestManager;
import com.cyvetec.iloyalty.pojo.GPReward;
import com.cyvetec.iloyalty.pojo.PurchaseHistory;
import com.cyvetec.iloyalty.pojo.PurchaseHistoryRecord;
import com.galriro.library.impl.AndroidHttpParamFactory;
import com.galriro.library.impl.HttpParam;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Singleton that builds POST requests for the purchase history list, a single purchase record and
 * the GP reward.
 */
public class MemberApi2
{
    private MemberApi2()
    {

    }

    static public MemberApi2 getInstance()
    {
        // The instance is created once, on the first call, when InstanceHolder is initialised.
        return InstanceHolder.instance;
    }

    public Request<?> getPurchaseHistory(String cyvetecMemberId, Response.Listener<PurchaseHistory> listener, Response.ErrorListener errorListener)
    {
        // The base URL must end with a slash, since the path is appended directly.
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
     * Requests one purchase record, identified by its purchase time, sales memo and shop code
     * together.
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
        // A new SimpleDateFormat is made per call because that class is not thread-safe. The
        // output is 24-hour and zero-padded, uses the device's default time zone and carries no
        // zone suffix, so 2:07:09 PM becomes 14:07:09. A null date throws here. The key sent is
        // purchaseDatetime, which differs from the parameter's name.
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
     * The reply is parsed into GPReward; the same five parameters as getPurchaseHistory are sent,
     * in a different order.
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

    private static class InstanceHolder
    {
        /**
         * Built once, when this holder class is first initialised.
         */
        public static MemberApi2 instance = new MemberApi2();
    }
}
