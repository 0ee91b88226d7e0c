/*
 * Builds a WebView in code as the whole content view, then loads the URL found under the key that
 * getLinkKey returns.
 */
package com.cyvetec.iloyalty.activity.detail;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvetec.iloyalty.activity.BaseActivity;

/**
 * Plays an item's video by loading its link (BundleFactory.youtubeLinkBundle) in a full-screen
 * WebView.
 */
public class YouTubeActivity extends BaseActivity {

    /**
     * Subclasses override this to read their link under a different extra key.
     */
    protected String getLinkKey() {
        return "YOUTUBE_LINK";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // The player page needs JavaScript.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // With a WebViewClient set, links open inside this WebView instead of being handed to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(getLinkKey()));
    }
}
