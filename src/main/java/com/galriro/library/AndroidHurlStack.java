/*
 * Volley HTTP stack that sets a User-Agent header on each connection the parent HurlStack opens;
 * the URL rewriter and SSL socket factory go to the parent unchanged.
 */
package com.galriro.library;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.SSLSocketFactory;

/**
 * HurlStack that sends the given User-Agent; an empty one leaves the platform's.
 */
public class AndroidHurlStack extends HurlStack {
    private final String userAgent;

    public AndroidHurlStack(UrlRewriter urlRewriter, SSLSocketFactory sslSocketFactory, String userAgent) {
        super(urlRewriter, sslSocketFactory);
        this.userAgent = userAgent;
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = super.createConnection(url);
        // Null and empty both count as unset; the null test comes first so length() is never
        // called on null.
        if (userAgent != null && userAgent.length() > 0) {
            connection.setRequestProperty("User-Agent", userAgent);
        }
        return connection;
    }
}
