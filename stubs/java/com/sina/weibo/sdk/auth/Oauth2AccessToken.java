// Stand-in for the Weibo 4.x SDK's Oauth2AccessToken: a token string with its user id and expiry time
// (ms since the epoch, 0 = unknown). A session is valid when the token is non-empty and not past a known expiry.
package com.sina.weibo.sdk.auth;

import android.text.TextUtils;

public class Oauth2AccessToken {

    private String uid = "";
    private String token = "";
    private String refreshToken = "";
    private long expiresTime;

    public Oauth2AccessToken() {
    }

    public Oauth2AccessToken(String token, String expiresInSeconds) {
        this.token = token;
        setExpiresIn(expiresInSeconds);
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && (expiresTime == 0 || System.currentTimeMillis() < expiresTime);
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    /** Sets the expiry from a lifetime in seconds counted from now (ignored when not a number or 0). */
    public void setExpiresIn(String expiresInSeconds) {
        if (TextUtils.isEmpty(expiresInSeconds)) {
            return;
        }
        try {
            long seconds = Long.parseLong(expiresInSeconds.trim());
            if (seconds != 0) {
                expiresTime = System.currentTimeMillis() + seconds * 1000L;
            }
        } catch (NumberFormatException ignored) {
            // not a number: expiry stays unknown
        }
    }
}
