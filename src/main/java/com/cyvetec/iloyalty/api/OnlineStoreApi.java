/*
 * Builds and sends the online store's HTTP calls for a member: delivery addresses, item lists and
 * status, order validation and submission, order history and details, receipts, cancellation,
 * e-invoices and the accessibility check. Every request method adds the current language from
 * LocaleHelper, the region code from EnvironmentConfig as location, and systemType "A". It puts
 * EnvironmentConfig.getServerUrl() in front of the path and then hands off to the RequestManager
 * singleton along with the caller's listener pair. Three transports are used: GET with a query
 * string built by appendParam, POST with a list of HttpParam entries for typed replies, and POST
 * with a Gson-serialized request object through addStringRequest, whose reply reaches the listener
 * as a raw String. Only the methods declared to return Request<?> give the built request back to
 * the caller.
 */
package com.cyvetec.iloyalty.api;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.cyvetec.iloyalty.DeviceInfo;
import com.cyvetec.iloyalty.EnvironmentConfig;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.RequestManager;
import com.cyvetec.iloyalty.pojo.ApiResponse;
import com.cyvetec.iloyalty.pojo.CancelOrder;
import com.cyvetec.iloyalty.pojo.DeliveryAddress;
import com.cyvetec.iloyalty.pojo.DeliveryAddressList;
import com.cyvetec.iloyalty.pojo.StoreDeliveryDate;
import com.cyvetec.iloyalty.pojo.StoreDeliveryTime;
import com.cyvetec.iloyalty.pojo.StoreItemList;
import com.cyvetec.iloyalty.pojo.StoreItemStatusList;
import com.cyvetec.iloyalty.pojo.StoreOrderDetailsList;
import com.cyvetec.iloyalty.pojo.StoreOrderHistoryList;
import com.cyvetec.iloyalty.pojo.StoreOrderReceipt;
import com.cyvetec.iloyalty.pojo.request.RequestAddDeliveryAddress;
import com.cyvetec.iloyalty.pojo.request.RequestEditDeliveryAddress;
import com.cyvetec.iloyalty.pojo.request.RequestRemoveDeliveryAddress;
import com.cyvetec.iloyalty.pojo.request.RequestSetDeliveryAddress;
import com.cyvetec.iloyalty.pojo.request.RequestStoreValidateOrder;
import com.cyvetec.iloyalty.pojo.request.RequestStoreValidateOrder.ValidateStoreItemDetail;
import com.cyvetec.iloyalty.pojo.request.RequestSubmitOrder;
import com.cyvetec.iloyalty.pojo.request.RequestSubmitOrder.SubmitOrderItemDetail;
import com.cyvetec.iloyalty.util.Logger;
import com.google.gson.Gson;
import com.galriro.library.impl.AndroidHttpParamFactory;
import com.galriro.library.impl.HttpParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class OnlineStoreApi {

    /**
     * Private, so the only instance is the one InstanceHolder creates and callers must go through
     * getInstance.
     */
    private OnlineStoreApi(){}
    private StoreItemList storeItemList = new StoreItemList();

    /**
     * Returns the same shared instance on every call; it is created on first use rather than when
     * this class loads.
     */
    public static OnlineStoreApi getInstance(){
        return InstanceHolder.instance;
    }
    /**
     * Formats one query pair followed by '&' so that pairs can be concatenated directly. For
     * example, appendParam("systemType", "A") gives "systemType=A&". Because each pair carries its
     * own separator, a finished query string ends with '&'. Key and value are joined exactly as
     * passed, with nothing added or changed between them.
     */
    private String appendParam(String key, String value){
        return key + "=" + value + "&";
    }

    /**
     * Reads the member's saved delivery addresses for one delivery option with a GET. addAddress
     * uses the same path with POST. No uuid is sent on this call. RequestManager parses the reply
     * into DeliveryAddressList before it reaches listener.
     */
    public Request<?> getAddress(String cyvetecMemberId, int deliveryOptionId, Response.Listener<DeliveryAddressList> listener, Response.ErrorListener errorListener) {
        final String url = EnvironmentConfig.getServerUrl() + "api/online_store/member/address.do";
        String param = "";
        param = param + appendParam("cyvetecMemberId", cyvetecMemberId);
        param = param + appendParam("language", LocaleHelper.getInstance().getCurrentLanguageCode());
        param = param + appendParam("systemType", "A");
        param = param + appendParam("location", EnvironmentConfig.getRegionCode());
        param = param + appendParam("deliveryOptionId", Integer.toString(deliveryOptionId));
        // With member id M1 and option 3 this gives
        // address.do?cyvetecMemberId=M1&language=<code>&systemType=A&location=<region>&deliveryOptionId=3&
        // with the trailing ampersand kept.
        final String urlParam = url + "?" + param;

        // The parameter list is null because every value is already in the URL.
        return RequestManager.getInstance().newJsonRequest(Request.Method.GET, DeliveryAddressList.class, urlParam, null, listener, errorListener);
    }


    /**
     * Posts the history request as HttpParam entries instead of a query string. Unlike the GET
     * calls above, this form also carries the device's Android id under the key uuid.
     */
    public Request<?> getOrderHistory(String cyvetecMemberId, Response.Listener<StoreOrderHistoryList> listener, Response.ErrorListener errorListener) {
        final String url = EnvironmentConfig.getServerUrl() + "api/online_store/v2/orderHistory.do";

        final List<HttpParam> httpParams = new ArrayList<>();
        httpParams.add(AndroidHttpParamFactory.createHttpParam("cyvetecMemberId", cyvetecMemberId));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("uuid", DeviceInfo.androidId));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("language", LocaleHelper.getInstance().getCurrentLanguageCode()));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("systemType", "A"));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("location", EnvironmentConfig.getRegionCode()));

        return RequestManager.getInstance().newJsonRequest(Request.Method.POST, StoreOrderHistoryList.class, url, httpParams, listener, errorListener);
    }
    /**
     * isInvoice comes after the two listeners and only picks which of the two endpoints is called.
     * The query parameters are identical for both, and the reply is parsed as StoreOrderReceipt
     * either way.
     */
    public Request<?> getOrderReceipt(String cyvetecMemberId, String deliveryNo, Response.Listener<StoreOrderReceipt> listener, Response.ErrorListener errorListener, boolean isInvoice) {
        final String url;
        if (isInvoice) {
            url = EnvironmentConfig.getServerUrl() + "api/online_store/orderIReceipt.do";
        }else{
            url = EnvironmentConfig.getServerUrl() + "api/online_store/orderReceipt.do";
        }

        String param = "";
        param = param + appendParam("cyvetecMemberId", cyvetecMemberId);
        param = param + appendParam("language", LocaleHelper.getInstance().getCurrentLanguageCode());
        param = param + appendParam("systemType", "A");
        param = param + appendParam("location", EnvironmentConfig.getRegionCode());
        param = param + appendParam("deliveryNo", deliveryNo);
        final String urlParam = url + "?" + param;

        return RequestManager.getInstance().newJsonRequest(Request.Method.GET, StoreOrderReceipt.class, urlParam, null, listener, errorListener);
    }

    /**
     * Posts a category request for store items, with uuid and an optional purchaseItemInd filter.
     * The reply is parsed into StoreItemList.
     */
    public Request<?> getStoreItemList(String cyvetecMemberId, String categoryId, String purchaseItemInd, Response.Listener<StoreItemList> listener, Response.ErrorListener errorListener) {
        final String url = EnvironmentConfig.getServerUrl() + "api/online_store/v2/list.do";

        final List<HttpParam> httpParams = new ArrayList<>();
        httpParams.add(AndroidHttpParamFactory.createHttpParam("cyvetecMemberId", cyvetecMemberId));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("uuid", DeviceInfo.androidId));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("language", LocaleHelper.getInstance().getCurrentLanguageCode()));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("systemType", "A"));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("location", EnvironmentConfig.getRegionCode()));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("categoryId", categoryId));
        // TextUtils.isEmpty is true for both null and "", so in those cases the purchaseItemInd
        // key is left out entirely rather than sent blank. categoryId, by contrast, is always
        // added.
        if (!TextUtils.isEmpty(purchaseItemInd)) {
            httpParams.add(AndroidHttpParamFactory.createHttpParam("purchaseItemInd", purchaseItemInd));
        }

        // Logs every value sent, one line each. purchaseItemInd is logged even when it was left
        // out above, so it can show up here as null or empty.
        Logger.logWithTag("getStoreItemList", "cyvetecMemberId : " + cyvetecMemberId);
        Logger.logWithTag("getStoreItemList", "uuid : " + DeviceInfo.androidId);
        Logger.logWithTag("getStoreItemList", "language : " + LocaleHelper.getInstance().getCurrentLanguageCode());
        Logger.logWithTag("getStoreItemList", "systemType : A");
        Logger.logWithTag("getStoreItemList", "location : " + EnvironmentConfig.getRegionCode());
        Logger.logWithTag("getStoreItemList", "categoryId : " + categoryId);
        Logger.logWithTag("getStoreItemList", "purchaseItemInd : " + purchaseItemInd);

        return RequestManager.getInstance().newJsonRequest(Request.Method.POST, StoreItemList.class, url, httpParams, listener, errorListener);
    }

    /**
     * Posts deliveryNo with the heading, name and content strings exactly as given, plus uuid, to
     * the generateEinvoice endpoint. The outcome comes back as the generic ApiResponse.
     */
    public Request<?> generateEinvoice(String cyvetecMemberId, String deliveryNo, String einvoiceHeading, String einvoiceName, String einvoiceContent, Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener) {
        final String url = EnvironmentConfig.getServerUrl() + "api/online_store/v2/generateEinvoice.do";

        final List<HttpParam> httpParams = new ArrayList<>();
        httpParams.add(AndroidHttpParamFactory.createHttpParam("cyvetecMemberId", cyvetecMemberId));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("uuid", DeviceInfo.androidId));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("language", LocaleHelper.getInstance().getCurrentLanguageCode()));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("systemType", "A"));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("location", EnvironmentConfig.getRegionCode()));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("deliveryNo", deliveryNo));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("einvoiceHeading", einvoiceHeading));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("einvoiceName", einvoiceName));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("einvoiceContent", einvoiceContent));

        return RequestManager.getInstance().newJsonRequest(Request.Method.POST, ApiResponse.class, url, httpParams, listener, errorListener);
    }

    /**
     * Posts a new address as a JSON body to the same path getAddress reads with GET. All the
     * address fields are copied from mDeliveryAddress, which must therefore be non-null. No
     * address id is set here. The caller's deliveryAddressOptionId is stored as deliveryOptionId.
     */
    public void addAddress(String memberId, DeliveryAddress mDeliveryAddress, int deliveryAddressOptionId, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        final String url = EnvironmentConfig.getServerUrl() + "api/online_store/member/address.do";
        RequestAddDeliveryAddress requestAddDeliveryAddress = new RequestAddDeliveryAddress();

        requestAddDeliveryAddress.cyvetecMemberId = memberId;
        requestAddDeliveryAddress.language = LocaleHelper.getInstance().getCurrentLanguageCode();
        requestAddDeliveryAddress.location = EnvironmentConfig.getRegionCode();
        requestAddDeliveryAddress.systemType = "A";

        requestAddDeliveryAddress.name = mDeliveryAddress.name;
        requestAddDeliveryAddress.phone = mDeliveryAddress.phone;
        requestAddDeliveryAddress.addressLine1 = mDeliveryAddress.addressLine1;
        requestAddDeliveryAddress.addressLine2 = mDeliveryAddress.addressLine2;
        requestAddDeliveryAddress.province = mDeliveryAddress.province;
        requestAddDeliveryAddress.city = mDeliveryAddress.city;
        requestAddDeliveryAddress.area = mDeliveryAddress.area;
        requestAddDeliveryAddress.street = mDeliveryAddress.street;
        requestAddDeliveryAddress.deliveryOptionId = deliveryAddressOptionId;

        // Gson turns the request object's fields into a JSON string. The server's reply is handed
        // to listener as an unparsed String, so callers decode it themselves.
        Gson gson = new Gson();
        String param = gson.toJson(requestAddDeliveryAddress, RequestAddDeliveryAddress.class);
        try {
            // If addStringRequest throws JSONException, only the stack trace is printed and the
            // method returns normally. Neither listener is called from this path.
            RequestManager.getInstance().addStringRequest(Request.Method.POST, url, param, listener, errorListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the address identified by deliveryAddress.addressId through the separate editAddress
     * path. Unlike addAddress, it copies the address id and sends no delivery option id.
     * deliveryAddress must be non-null.
     */
    public void editAddress(String memberId, DeliveryAddress deliveryAddress, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        final String url = EnvironmentConfig.getServerUrl() + "api/online_store/member/editAddress.do";
        RequestEditDeliveryAddress requestEditDeliveryAddress = new RequestEditDeliveryAddress();

        requestEditDeliveryAddress.cyvetecMemberId = memberId;
        requestEditDeliveryAddress.language = LocaleHelper.getInstance().getCurrentLanguageCode();
        requestEditDeliveryAddress.location = EnvironmentConfig.getRegionCode();
        requestEditDeliveryAddress.systemType = "A";

        requestEditDeliveryAddress.addressId = deliveryAddress.addressId;
        requestEditDeliveryAddress.name = deliveryAddress.name;
        requestEditDeliveryAddress.phone = deliveryAddress.phone;
        requestEditDeliveryAddress.addressLine1 = deliveryAddress.addressLine1;
        requestEditDeliveryAddress.addressLine2 = deliveryAddress.addressLine2;
        requestEditDeliveryAddress.province = deliveryAddress.province;
        requestEditDeliveryAddress.city = deliveryAddress.city;
        requestEditDeliveryAddress.area = deliveryAddress.area;
        requestEditDeliveryAddress.street = deliveryAddress.street;

        Gson gson = new Gson();
        String param = gson.toJson(requestEditDeliveryAddress, RequestEditDeliveryAddress.class);
        // Logs the complete JSON body before the request is queued.
        Logger.log("[editAddress]jsonString:" + param);
        try {
            // A JSONException here is handled the same way as in addAddress: the stack trace is
            // printed and no listener runs.
            RequestManager.getInstance().addStringRequest(Request.Method.POST, url, param, listener, errorListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds an existing address, by addressId only, to a delivery date and a time slot (its value
     * and its display text). All three objects must be non-null, since their fields are read
     * without checks.
     */
    public void setAddress(String memberId, DeliveryAddress mDeliveryAddress, StoreDeliveryDate mStoreDeliveryDate, StoreDeliveryTime mStoreDeliveryTime, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Of mDeliveryAddress, only addressId is read; its name, phone and location fields are not
        // sent by this call.
        final String url = EnvironmentConfig.getServerUrl() + "api/online_store/member/setAddress.do";
        RequestSetDeliveryAddress requestSetDeliveryAddress = new RequestSetDeliveryAddress();

        requestSetDeliveryAddress.cyvetecMemberId = memberId;
        requestSetDeliveryAddress.language = LocaleHelper.getInstance().getCurrentLanguageCode();
        requestSetDeliveryAddress.location = EnvironmentConfig.getRegionCode();
        requestSetDeliveryAddress.systemType = "A";

        requestSetDeliveryAddress.addressId = mDeliveryAddress.addressId;
        requestSetDeliveryAddress.deliveryDateValue = mStoreDeliveryDate.deliveryDate;
        requestSetDeliveryAddress.deliveryTimeValue = mStoreDeliveryTime.value;
        requestSetDeliveryAddress.deliveryTimeDesc = mStoreDeliveryTime.deliveryTime;

        Gson gson = new Gson();
        String param = gson.toJson(requestSetDeliveryAddress, RequestSetDeliveryAddress.class);
        // Logs the JSON body before sending it.
        Logger.log("[editAddress]jsonString:" + param);
        try {
            // A JSONException here is printed and swallowed, and neither listener is notified.
            RequestManager.getInstance().addStringRequest(Request.Method.POST, url, param, listener, errorListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * checkoutId is boxed and may be null. Gson leaves null fields out of the JSON by default, so
     * a null checkout id or e-invoice value drops the key rather than sending null. The item
     * details go out as a JSON array in list order.
     */
    public void submitOrder(String cyvetecMemberId, Integer checkoutId, List<SubmitOrderItemDetail> orderItemDetails, String einvoiceType, String einvoiceCustom, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Posts the order as a JSON body to the v2 submitOrder path. The reply reaches listener as
        // a raw String.
        final String url = EnvironmentConfig.getServerUrl() + "api/online_store/v2/submitOrder.do";
        RequestSubmitOrder requestSubmitOrder = new RequestSubmitOrder();

        requestSubmitOrder.cyvetecMemberId = cyvetecMemberId;
        requestSubmitOrder.language = LocaleHelper.getInstance().getCurrentLanguageCode();
        requestSubmitOrder.location = EnvironmentConfig.getRegionCode();
        requestSubmitOrder.systemType = "A";

        requestSubmitOrder.checkoutId = checkoutId;
        requestSubmitOrder.einvoiceType = einvoiceType;
        requestSubmitOrder.einvoiceCustom = einvoiceCustom;
        // The caller's list reference is stored as it is. Its contents are read when toJson runs
        // below, which happens before this method returns, so later changes to the list do not
        // alter the body that was sent.
        requestSubmitOrder.storeItemDetails = orderItemDetails;

        Gson gson = new Gson();
        String param = gson.toJson(requestSubmitOrder, RequestSubmitOrder.class);
        // Logs the full order body, including every item detail.
        Logger.log("[submitOrder]jsonString:" + param);
        try {
            RequestManager.getInstance().addStringRequest(Request.Method.POST, url, param, listener, errorListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the current status of store items with a GET that includes uuid. itemCodes goes out as
     * a single value under the key itemIds; this method neither joins nor splits codes, so any
     * formatting of several codes is up to the caller.
     */
    public void getItemStatus(String memberId, String itemCodes, Response.Listener<StoreItemStatusList> listener, Response.ErrorListener errorListener) {
        final String url = EnvironmentConfig.getServerUrl() + "api/online_store/itemStatus.do";
        String param = "";
        param = param + appendParam("cyvetecMemberId", memberId);
        param = param + appendParam("uuid", DeviceInfo.androidId);
        param = param + appendParam("language", LocaleHelper.getInstance().getCurrentLanguageCode());
        param = param + appendParam("systemType", "A");
        param = param + appendParam("location", EnvironmentConfig.getRegionCode());
        param = param + appendParam("itemIds", itemCodes);
        final String urlParam = url + "?" + param;
        // The Request produced by newJsonRequest is not returned, because this method is void. The
        // caller only hears back through the listeners.
        RequestManager.getInstance().newJsonRequest(Request.Method.GET, StoreItemStatusList.class, urlParam, null, listener, errorListener);
    }

    /**
     * Posts the item details as a JSON array under validateStoreItemDetails, keeping the list
     * order. The verdict arrives at listener as a raw String. No uuid is included and no Request
     * is returned.
     */
    public void validateOrder(String memberId, List<ValidateStoreItemDetail> validateItemDetails, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        final String url = EnvironmentConfig.getServerUrl() + "api/online_store/validateOrder.do";
        Gson gson = new Gson();
        RequestStoreValidateOrder requestStoreValidateOrder = new RequestStoreValidateOrder();
        requestStoreValidateOrder.cyvetecMemberId = memberId;
        requestStoreValidateOrder.language = LocaleHelper.getInstance().getCurrentLanguageCode();
        requestStoreValidateOrder.location = EnvironmentConfig.getRegionCode();
        requestStoreValidateOrder.systemType = "A";
        requestStoreValidateOrder.validateStoreItemDetails = validateItemDetails;

        // If validateItemDetails is null, Gson by default leaves the key out of the body instead
        // of writing null.
        String param = gson.toJson(requestStoreValidateOrder, RequestStoreValidateOrder.class);
        // Logs the full JSON body before sending it.
        Logger.log("[OnlineStoreApiManager]jsonString:" + param);
        try {
            // A JSONException here is printed and swallowed, and no listener runs.
            RequestManager.getInstance().addStringRequest(Request.Method.POST, url, param, listener, errorListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries the accessibility endpoint with a GET and parses the reply into the generic
     * ApiResponse. No uuid is sent.
     */
    public Request<?> getAccessibility(String cyvetecMemberId, Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener) {
        final String url = EnvironmentConfig.getServerUrl() + "api/online_store/accessibility.do";
        String param = "";
        param = param + appendParam("cyvetecMemberId", cyvetecMemberId);
        param = param + appendParam("language", LocaleHelper.getInstance().getCurrentLanguageCode());
        param = param + appendParam("systemType", "A");
        param = param + appendParam("location", EnvironmentConfig.getRegionCode());
        // The version value is a fixed literal. It does not change with the current build or
        // locale.
        param = param + appendParam("version", "2.2.2");
        final String urlParam = url + "?" + param;

        return RequestManager.getInstance().newJsonRequest(Request.Method.GET, ApiResponse.class, urlParam, null, listener, errorListener);
    }

    /**
     * Posts deliveryNo with uuid to the v2 cancelOrder endpoint and parses the reply into
     * CancelOrder. The Request is returned to the caller.
     */
    public Request<?> cancelOrder(String cyvetecMemberId, String deliveryNo, Response.Listener<CancelOrder> listener, Response.ErrorListener errorListener) {
        final String url = EnvironmentConfig.getServerUrl() + "api/online_store/v2/cancelOrder.do";

        final List<HttpParam> httpParams = new ArrayList<>();
        httpParams.add(AndroidHttpParamFactory.createHttpParam("cyvetecMemberId", cyvetecMemberId));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("uuid", DeviceInfo.androidId));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("language", LocaleHelper.getInstance().getCurrentLanguageCode()));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("systemType", "A"));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("location", EnvironmentConfig.getRegionCode()));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("deliveryNo", deliveryNo));

        return RequestManager.getInstance().newJsonRequest(Request.Method.POST, CancelOrder.class, url, httpParams, listener, errorListener);
    }

    /**
     * Posts any number of address ids in a single body to the deleteAddress path. Gson writes the
     * list as a JSON array, so an empty list is sent as [] and a null list drops the key.
     */
    public void removeAddress(String memberId, List<Integer> addressIds, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        Logger.log("[OnlineStoreApiManager]removeAddress");
        final String url = EnvironmentConfig.getServerUrl() + "api/online_store/member/deleteAddress.do";
        Gson gson = new Gson();
        RequestRemoveDeliveryAddress requestRemoveDeliveryAddress = new RequestRemoveDeliveryAddress();
        requestRemoveDeliveryAddress.cyvetecMemberId = memberId;
        requestRemoveDeliveryAddress.language = LocaleHelper.getInstance().getCurrentLanguageCode();
        requestRemoveDeliveryAddress.location = EnvironmentConfig.getRegionCode();
        requestRemoveDeliveryAddress.systemType = "A";
        requestRemoveDeliveryAddress.addressIds = addressIds;

        String param = gson.toJson(requestRemoveDeliveryAddress, RequestRemoveDeliveryAddress.class);
        // Logs the serialized id list before the request is queued.
        Logger.log("[OnlineStoreApiManager]removeAddress jsonString:" + param);
        try {
            // A JSONException here is printed and swallowed, and neither listener runs.
            RequestManager.getInstance().addStringRequest(Request.Method.POST, url, param, listener, errorListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts deliveryNo with uuid to the v2 orderDetail endpoint and parses the reply into
     * StoreOrderDetailsList. The built Request is returned to the caller.
     */
    public Request<?> getOrderDetail(String memberId, String deliveryNo, Response.Listener<StoreOrderDetailsList> listener, Response.ErrorListener errorListener) {
        final String url = EnvironmentConfig.getServerUrl() + "api/online_store/v2/orderDetail.do";

        final List<HttpParam> httpParams = new ArrayList<>();
        httpParams.add(AndroidHttpParamFactory.createHttpParam("cyvetecMemberId", memberId));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("uuid", DeviceInfo.androidId));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("language", LocaleHelper.getInstance().getCurrentLanguageCode()));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("systemType", "A"));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("location", EnvironmentConfig.getRegionCode()));
        httpParams.add(AndroidHttpParamFactory.createHttpParam("deliveryNo", deliveryNo));

        return RequestManager.getInstance().newJsonRequest(Request.Method.POST, StoreOrderDetailsList.class, url, httpParams, listener, errorListener);
    }

    /**
     * Lazy holder: the JVM initializes this nested class only when getInstance first reads
     * instance, and class initialization runs once even under concurrent calls. As a result,
     * exactly one OnlineStoreApi is created.
     */
    private static class InstanceHolder {
        public static OnlineStoreApi instance = new OnlineStoreApi();
    }
}
