/*
 * Shows an iReceipt as HTML, taken from the "ORDER_HISTORY_I_RECEIPT_WEB_CONTENT" argument that
 * StoreOrderHistoryDetailsFragment sets. onCreateView binds the WebView, and onActivityCreated
 * then loads the HTML with caching off. The WebView stays hidden until the page finishes loading.
 */
package com.cyvetec.iloyalty.fragment.onlinestore;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import android.support.annotation.Nullable;

import com.cyvetec.iloyalty.fragment.BaseFragment;

import com.cyvetec.iloyalty_cn.R;

public class StoreOrderHistoryIReceiptFragment extends BaseFragment {
    private WebView webView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String htmlContent = getArguments().getString("ORDER_HISTORY_I_RECEIPT_WEB_CONTENT");
        // Hidden first so that onPageFinished shows the receipt only once it is fully loaded.
        webView.setVisibility(View.GONE);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Shows the WebView once the loaded receipt page has finished.
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_ireceipt, container, false);
        webView = view.findViewById(R.id.iReceiptWebView);
        return view;
    }
}
