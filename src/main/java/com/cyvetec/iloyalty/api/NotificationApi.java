package com.cyvetec.iloyalty.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.cyvetec.iloyalty.DeviceInfo;
import com.cyvetec.iloyalty.EnvironmentConfig;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.RequestManager;
import com.cyvetec.iloyalty.pojo.ApiResponse;
import com.cyvetec.iloyalty.pojo.MessageList;
import com.cyvetec.iloyalty.pojo.NotificationRead;
import com.galriro.library.impl.AndroidHttpParamFactory;
import com.galriro.library.impl.HttpParam;

import java.util.ArrayList;
import java.util.List;

/**
 * notification API
 */
public class NotificationApi
{
    /**
     * Private so that the only instance is the one held by InstanceHolder.
     */
    private NotificationApi()
    {
    }

    /**
     * Get the singleton instance of the NotificationApi
     * @return the singleton instance
     */
    static public NotificationApi getInstance()
    {
        // InstanceHolder is loaded on the first call here, so the instance is created lazily, and
        // JVM class initialisation makes that creation happen once even across threads.
        return InstanceHolder.instance;
    }

    /**
     * request API server to mark the notification as read
     */
    public Request<?> markNotificationRead(String cyvetecMemberId, int messageId, Response.Listener<NotificationRead> listener, Response.ErrorListener errorListener)
    {
        // The path is appended with no separator, so the server URL must end with a slash.
        String url = EnvironmentConfig.getServerUrl() + "api/notification/read.do";

        List<HttpParam> params = new ArrayList<HttpParam>();

        params.add(AndroidHttpParamFactory.createHttpParam("cyvetecMemberId", cyvetecMemberId));
        // DeviceInfo.androidId is read when the request is built, so it has to be set before any
        // call.
        params.add(AndroidHttpParamFactory.createHttpParam("uuid", DeviceInfo.androidId));
        params.add(AndroidHttpParamFactory.createHttpParam("language", LocaleHelper.getInstance().getCurrentLanguageCode()));
        // Every request in this class sends the same systemType and region location, plus the
        // current language code.
        params.add(AndroidHttpParamFactory.createHttpParam("systemType", "A"));
        params.add(AndroidHttpParamFactory.createHttpParam("location", EnvironmentConfig.getRegionCode()));
        // messageId is an int here but a String in deleteNotification; both are sent under the
        // same key.
        params.add(AndroidHttpParamFactory.createHttpParam("messageId", messageId));
        // readInd differs per call: Y here, blank for the list, N for the unread count.
        params.add(AndroidHttpParamFactory.createHttpParam("readInd", "Y"));

        // The JSON reply is parsed into NotificationRead and passed to listener; failures go to
        // errorListener.
        Request<?> request = RequestManager.getInstance().newJsonRequest(
                Request.Method.POST,
                NotificationRead.class,
                url,
                params,
                listener,
                errorListener);

        return request;
    }

    /**
     * request API server to obtain the notification list
     */
    public Request<?> getNotifications(String cyvetecMemberId, Response.Listener<MessageList> listener, Response.ErrorListener errorListener)
    {
        String url = EnvironmentConfig.getServerUrl() + "api/notification/list.do";

        List<HttpParam> params = new ArrayList<HttpParam>();

        params.add(AndroidHttpParamFactory.createHttpParam("cyvetecMemberId", cyvetecMemberId));
        params.add(AndroidHttpParamFactory.createHttpParam("uuid", DeviceInfo.androidId));
        params.add(AndroidHttpParamFactory.createHttpParam("language", LocaleHelper.getInstance().getCurrentLanguageCode()));
        params.add(AndroidHttpParamFactory.createHttpParam("systemType", "A"));
        params.add(AndroidHttpParamFactory.createHttpParam("location", EnvironmentConfig.getRegionCode()));
        // readInd is still sent as a key here, with an empty value.
        params.add(AndroidHttpParamFactory.createHttpParam("readInd", ""));

        Request<?> request = RequestManager.getInstance().newJsonRequest(
                Request.Method.POST,
                MessageList.class,
                url,
                params,
                listener,
                errorListener);

        return request;
    }

    /**
     * request API server to delete the notification
     */
    public Request<?> deleteNotification(String messageId, String cyvetecMemberId, Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener)
    {
        String url = EnvironmentConfig.getServerUrl() + "api/notification/delete.do";

        List<HttpParam> params = new ArrayList<HttpParam>();

        params.add(AndroidHttpParamFactory.createHttpParam("cyvetecMemberId", cyvetecMemberId));
        params.add(AndroidHttpParamFactory.createHttpParam("uuid", DeviceInfo.androidId));
        params.add(AndroidHttpParamFactory.createHttpParam("language", LocaleHelper.getInstance().getCurrentLanguageCode()));
        params.add(AndroidHttpParamFactory.createHttpParam("systemType", "A"));
        params.add(AndroidHttpParamFactory.createHttpParam("location", EnvironmentConfig.getRegionCode()));
        params.add(AndroidHttpParamFactory.createHttpParam("messageId", messageId));

        Request<?> request = RequestManager.getInstance().newJsonRequest(
                Request.Method.POST,
                ApiResponse.class,
                url,
                params,
                listener,
                errorListener);

        return request;
    }

    /**
     * request API server to obtain the unread notification count
     */
    public Request<?> getUnreadCount(String cyvetecMemberId, Response.Listener<NotificationRead> listener, Response.ErrorListener errorListener)
    {
        String url = EnvironmentConfig.getServerUrl() + "api/notification/getUnreadCount.do";

        List<HttpParam> params = new ArrayList<HttpParam>();

        params.add(AndroidHttpParamFactory.createHttpParam("cyvetecMemberId", cyvetecMemberId));
        params.add(AndroidHttpParamFactory.createHttpParam("uuid", DeviceInfo.androidId));
        params.add(AndroidHttpParamFactory.createHttpParam("language", LocaleHelper.getInstance().getCurrentLanguageCode()));
        params.add(AndroidHttpParamFactory.createHttpParam("systemType", "A"));
        params.add(AndroidHttpParamFactory.createHttpParam("location", EnvironmentConfig.getRegionCode()));
        params.add(AndroidHttpParamFactory.createHttpParam("readInd", "N"));

        // The unread count reply uses the same NotificationRead type as markNotificationRead.
        Request<?> request = RequestManager.getInstance().newJsonRequest(
                Request.Method.POST,
                NotificationRead.class,
                url,
                params,
                listener,
                errorListener);

        return request;
    }

    /**
     * holder for the singleton instance
     */
    private static class InstanceHolder
    {
        /**
         * Built once, when this holder class is first initialised.
         */
        public static NotificationApi instance = new NotificationApi();
    }
}
