// Stand-in for the Weibo 4.x SDK's AsyncWeiboRunner: Weibo's API is not available here, so every
// request is answered (posted on the main looper) with onWeiboException("Weibo is not available here").
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.exception.WeiboException;

public class AsyncWeiboRunner {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AsyncWeiboRunner(Context context) {
        this.context = context;
    }

    public void requestAsync(String url, WeiboParameters params, String httpMethod, final RequestListener listener) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onWeiboException(new WeiboException(WbSdk.NOT_AVAILABLE));
            }
        });
    }

    /** Blocking form: always fails the same way. */
    public String request(String url, WeiboParameters params, String httpMethod) throws WeiboException {
        throw new WeiboException(WbSdk.NOT_AVAILABLE);
    }
}
