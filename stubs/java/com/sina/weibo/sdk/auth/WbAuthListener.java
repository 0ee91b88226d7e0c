// Stand-in for the Weibo 4.x SDK's WbAuthListener: the outcome of a sign-in (success, cancel, failure).
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
