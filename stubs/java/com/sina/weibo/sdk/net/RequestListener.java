// Stand-in for the Weibo 4.x SDK's RequestListener: the outcome of an AsyncWeiboRunner request.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {
    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
