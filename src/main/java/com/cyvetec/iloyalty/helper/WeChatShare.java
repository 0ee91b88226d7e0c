/*
 * Sends a web page link to a WeChat chat through the WeChat open SDK. share builds an API handle,
 * registers the app id, wraps link, title and message in a request, and reports whether the SDK
 * accepted it.
 */
package com.cyvetec.iloyalty.helper;

import android.app.Activity;
import android.widget.Toast;

import com.cyvetec.iloyalty_cn.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares a web page to a WeChat chat through the WeChat open SDK, which hands the message to the
 * WeChat app and refuses where it isn't installed.
 */
public class WeChatShare {

    public interface ShareCallback {
        void onResult(boolean success);
    }

    /**
     * Created eagerly and holds no state, so every caller of getInstance gets this same object.
     */
    private static final WeChatShare instance = new WeChatShare();

    public static WeChatShare getInstance() {
        return instance;
    }

    private WeChatShare() {
    }

    public void share(Activity activity, String title, String message, String imageUrl, String link,
                      boolean showDialog, ShareCallback callback) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, activity.getString(R.string.wechat_app_id), true);
        api.registerApp(activity.getString(R.string.wechat_app_id));
        WXMediaMessage media = new WXMediaMessage(new WXWebpageObject(link));
        media.title = title;
        media.description = message;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Uses the current time in milliseconds to tag the request, so calls made in different
        // milliseconds get different transaction strings.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = media;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        // The callback runs right away with this return value, which only tells whether the SDK
        // accepted the request.
        boolean success = api.sendReq(req);
        if (!success) {
            Toast.makeText(activity, R.string.share_fail_prompt, Toast.LENGTH_SHORT).show();
        }
        // The callback is optional; a null one means only the failure toast reports the result.
        if (callback != null) {
            callback.onResult(success);
        }
    }
}
