/*
 * Opens a store page in a WebView using a URL, HTTP method, parameter string and callback prefix
 * taken from the host activity's intent, and returns the chosen store to that activity as JSON.
 * onCreateView reads the extras. onActivityCreated configures the WebView and issues the POST or
 * GET. A loaded URL that starts with the callback prefix and carries code, name and addr values
 * yields the result JSON. For POST, the finished callback page's markup also goes to a JavaScript
 * bridge that parses JSON text from it. Both paths end in finishWithResult.
 */
package com.cyvetec.iloyalty.fragment.onlinestore;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvetec.iloyalty.fragment.BaseFragment;
import com.cyvetec.iloyalty_cn.R;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class StoreRedirectWebFragment extends BaseFragment {

    private WebView webView;
    private String url;
    private String method;
    private String params;
    /**
     * Replaced in onCreateView and null if that extra is absent; every use goes through
     * TextUtils.isEmpty first.
     */
    private String callbackUrl = "";

    /**
     * Finishes the activity, returning the json as result when present.
     *
     * @param json the json
     */
    private void finishWithResult(final JSONObject json) {
        // The activity's own intent carries the result. With a null json no result is set, so the
        // caller gets whatever result code the activity already held.
        final Intent intent = getActivity().getIntent();
        if (json != null) {
            intent.putExtra("REDIRECT_RESPONSE_JSON", json.toString());
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
        getActivity().finish();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Needed for the javascript: URL injected in onPageFinished.
        webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            @Nullable
            public WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
                // Runs for every resource the page requests. For example, params "a=1&b=2" and a
                // callback "…?code=S1&name=N&addr=X&a=1" produce a=1, a b entry taken from the
                // callback URL (which has none), plus storeid S1, storename N and address X. Any
                // exception is swallowed and loading continues.
                if (!TextUtils.isEmpty(callbackUrl) && url.startsWith(callbackUrl)) {
                    try {
                        final Uri uri = Uri.parse(url);
                        final String storeId = uri.getQueryParameter("code");
                        final String storeName = uri.getQueryParameter("name");
                        final String address = uri.getQueryParameter("addr");
                        if(!TextUtils.isEmpty(storeId)&&!TextUtils.isEmpty(storeName)&&!TextUtils.isEmpty(address)){
                            final JSONObject resultJSON = new JSONObject();
                            // The placeholder host only lets the params string be read as a query
                            // string; the values themselves come from the callback URL.
                            for(String name:Uri.parse("http://test.com?"+params).getQueryParameterNames()){
                                resultJSON.put(name,uri.getQueryParameter(name));
                            }
                            resultJSON.put("storeid",storeId);
                            resultJSON.put("storename",storeName);
                            resultJSON.put("address",address);
                            finishWithResult(resultJSON);
                        }
                    } catch (final Exception e) {
                    }
                }
                // The request always proceeds normally, even after the result has been sent.
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Returning false keeps every navigation inside this WebView.
                return false;
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
                // The callback page is hidden and its markup, wrapped in head tags, is passed to
                // processHTML so the parser gets a single enclosing element.
                if (!TextUtils.isEmpty(callbackUrl) && url.startsWith(callbackUrl) && "POST".equals(method.toUpperCase())) {
                    webView.setVisibility(View.INVISIBLE);
                    webView.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                }
            }
        });

        // The name must match window.HTMLOUT in the injected script.
        this.webView.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");

        // Enable zooming
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setDisplayZoomControls(false);
        this.webView.getSettings().setSupportZoom(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (method.equals("POST")) {
            this.webView.postUrl(this.url, params.getBytes(Charset.defaultCharset()));
        } else if(method.equals("GET")){
            this.webView.loadUrl(this.url.concat(this.url.contains("?") ? "&" : "?").concat(params));
        }
        this.webView.setInitialScale(200);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.store_web_view_layout, container, false);
        this.webView = (WebView) view.findViewById(R.id.web_view);
        this.method = getActivity().getIntent().getStringExtra("REDIRECT_METHOD");
        this.url = getActivity().getIntent().getStringExtra("REDIRECT_URL");
        this.params = getActivity().getIntent().getStringExtra("REDIRECT_PARAMS");
        this.callbackUrl = getActivity().getIntent().getStringExtra("CALLBACK_URL");
        return view;
    }

    /**
     * Its annotated method is callable from page scripts through the HTMLOUT name.
     */
    class MyJavaScriptInterface {

        @JavascriptInterface
        public void processHTML(final String html) throws IOException, JSONException, XmlPullParserException {
            final XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
            xmlPullParserFactory.setNamespaceAware(true);
            final XmlPullParser xpp = xmlPullParserFactory.newPullParser();
            xpp.setInput(new StringReader(html));
            int eventType = xpp.getEventType();
            JSONObject resultJSON = null;
            try {
                // Each text node is tried as JSON and failures are ignored, so the result is the
                // last text that parses. A markup error stops the walk but keeps what was already
                // found.
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.TEXT: {
                            try {
                                resultJSON = new JSONObject(xpp.getText());
                            } catch (final JSONException e) {
                            }
                            break;
                        }
                    }
                    eventType = xpp.next();
                }
            } catch (final XmlPullParserException e) {
            }
            // If no text parsed, this finishes the activity without setting RESULT_OK.
            finishWithResult(resultJSON);
        }
    }
}
