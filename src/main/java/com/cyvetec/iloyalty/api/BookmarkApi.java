/*
 * Builds Volley POST requests for a member's bookmarks and QR code history. Each method starts
 * from the server base URL in EnvironmentConfig and adds a shared set of form parameters: member
 * id, device Android id, current language code, the fixed system type and the region code. It then
 * adds any parameters of its own and hands the list to RequestManager.newJsonRequest, along with
 * the class the JSON reply is parsed into. Results and failures reach the caller only through the
 * two listeners passed in, and the built Request is returned.
 */
package com.cyvetec.iloyalty.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.cyvetec.iloyalty.DeviceInfo;
import com.cyvetec.iloyalty.EnvironmentConfig;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.RequestManager;
import com.cyvetec.iloyalty.pojo.BookmarkAdd;
import com.cyvetec.iloyalty.pojo.BookmarkRemove;
import com.cyvetec.iloyalty.pojo.MemberBookmark;
import com.cyvetec.iloyalty.pojo.QRCodeHistory;
import com.galriro.library.impl.AndroidHttpParamFactory;
import com.galriro.library.impl.HttpParam;

import java.util.ArrayList;
import java.util.List;

public class BookmarkApi {

    /**
     * Lazy holder: the single BookmarkApi is created the first time getInstance touches this
     * class, and never again.
     */
    private static class InstanceHolder {
         public static BookmarkApi INSTANCE = new BookmarkApi();
    }

    public static BookmarkApi getInstance(){
        return InstanceHolder.INSTANCE;
    }

    private BookmarkApi(){}

    /**
     * Needs both the bookmark id and the item id; the reply is parsed into BookmarkRemove and
     * given to listener, while failures go to errorListener.
     */
    public Request<?> removeBookmark(String memberId, int bookmarkId, int itemId, Response.Listener<BookmarkRemove> listener, Response.ErrorListener errorListener){

        String apiUrl = EnvironmentConfig.getServerUrl() + "api/member/memberRemoveBookmark_v2.do";

        List<HttpParam> params = new ArrayList<HttpParam>();

        params.add(AndroidHttpParamFactory.createHttpParam("cyvetecMemberId", memberId));
        // DeviceInfo.androidId is read on every call, so the request carries whatever value that
        // static field holds at that moment.
        params.add(AndroidHttpParamFactory.createHttpParam("uuid", DeviceInfo.androidId));
        params.add(AndroidHttpParamFactory.createHttpParam("language", LocaleHelper.getInstance().getCurrentLanguageCode()));
        // Every method here and in MemberApi sends this same fixed systemType value.
        params.add(AndroidHttpParamFactory.createHttpParam("systemType", "A"));
        params.add(AndroidHttpParamFactory.createHttpParam("location", EnvironmentConfig.getRegionCode()));
        params.add(AndroidHttpParamFactory.createHttpParam("bookmarkId", bookmarkId));
        params.add(AndroidHttpParamFactory.createHttpParam("itemId", itemId));

        return RequestManager.getInstance().newJsonRequest(Request.Method.POST, BookmarkRemove.class, apiUrl, params, listener, errorListener);
    }


    /**
     * Only the item id says what to bookmark; unlike removeBookmark there is no bookmark id, and
     * the reply is parsed into BookmarkAdd.
     */
    public Request<?> addBookmark(String memberId, int itemId, Response.Listener<BookmarkAdd> listener, Response.ErrorListener errorListener){

        String apiUrl = EnvironmentConfig.getServerUrl() + "api/member/memberAddBookmark.do";

        List<HttpParam> params = new ArrayList<HttpParam>();

        params.add(AndroidHttpParamFactory.createHttpParam("cyvetecMemberId", memberId));
        params.add(AndroidHttpParamFactory.createHttpParam("uuid", DeviceInfo.androidId));
        params.add(AndroidHttpParamFactory.createHttpParam("language", LocaleHelper.getInstance().getCurrentLanguageCode()));
        params.add(AndroidHttpParamFactory.createHttpParam("systemType", "A"));
        params.add(AndroidHttpParamFactory.createHttpParam("location", EnvironmentConfig.getRegionCode()));
        params.add(AndroidHttpParamFactory.createHttpParam("itemId", itemId));

        return RequestManager.getInstance().newJsonRequest(Request.Method.POST, BookmarkAdd.class, apiUrl, params, listener, errorListener);
    }

    /**
     * Sends only the shared parameters, so the member id alone selects which bookmarks come back
     * as a MemberBookmark.
     */
    public Request<?> getBookmarks(String memberId, Response.Listener<MemberBookmark> listener,
            Response.ErrorListener errorListener) {

            String apiUrl = EnvironmentConfig.getServerUrl() + "api/member/memberGetBookmark.do";

        List<HttpParam> params = new ArrayList<HttpParam>();

        params.add(AndroidHttpParamFactory.createHttpParam("cyvetecMemberId", memberId));
        params.add(AndroidHttpParamFactory.createHttpParam("uuid", DeviceInfo.androidId));
        params.add(AndroidHttpParamFactory.createHttpParam("language", LocaleHelper.getInstance().getCurrentLanguageCode()));
        params.add(AndroidHttpParamFactory.createHttpParam("systemType", "A"));
        params.add(AndroidHttpParamFactory.createHttpParam("location", EnvironmentConfig.getRegionCode()));

        return RequestManager.getInstance().newJsonRequest(Request.Method.POST, MemberBookmark.class, apiUrl, params, listener, errorListener);
    }


    /**
     * Same parameters as getBookmarks; only the endpoint and the QRCodeHistory reply type differ.
     */
    public Request<?> getQrcodeHistory(String memberId, Response.Listener<QRCodeHistory> listener,
            Response.ErrorListener errorListener) {

        String apiUrl = EnvironmentConfig.getServerUrl() + "api/member/memberGetQrcodeHistory.do";

        List<HttpParam> params = new ArrayList<HttpParam>();

        params.add(AndroidHttpParamFactory.createHttpParam("cyvetecMemberId", memberId));
        params.add(AndroidHttpParamFactory.createHttpParam("uuid", DeviceInfo.androidId));
        params.add(AndroidHttpParamFactory.createHttpParam("language", LocaleHelper.getInstance().getCurrentLanguageCode()));
        params.add(AndroidHttpParamFactory.createHttpParam("systemType", "A"));
        params.add(AndroidHttpParamFactory.createHttpParam("location", EnvironmentConfig.getRegionCode()));

        return RequestManager.getInstance().newJsonRequest(Request.Method.POST, QRCodeHistory.class, apiUrl, params, listener, errorListener);
    }
}
