/*
 * Shows a member-specific contact page in a WebView. The page address needs the member sk. If
 * UserPreferences already holds one, the page loads at once. Otherwise a request is sent first,
 * and MemberSkListener passes the result back through handleMemberSkResponse. That method stores
 * the sk, loads the page and dismisses the progress shown before the request. loadContactUs runs
 * from onViewCreated, after webView has been looked up.
 */
package com.cyvetec.iloyalty.fragment.contact;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.EnvironmentConfig;
import com.cyvetec.iloyalty.fragment.BaseFragment;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.pojo.MemberSk;
import com.cyvetec.iloyalty.task.ApiCallTask;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty_cn.R;

public class ContactUsFragment extends BaseFragment {

    private WebView webView;

    /**
     * JavaScript and mixed-content settings are applied before any loadUrl call, so both loading
     * paths get them.
     */
    private void loadContactUs() {
        webView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // load the page only when the member sk is available, otherwise fetch it first
        String memberSk = UserPreferences.getInstance().getMemberSk();
        if (!TextUtils.isEmpty(memberSk)) {
            loadContactUsUrl(memberSk);
        } else {
            showProgress(false);
            // One MemberSkListener serves as the error listener and another as the success
            // listener; each reply is routed back into this fragment.
            new ApiCallTask(new MemberSkListener(), new MemberSkListener()).execute();
        }
    }

    /**
     * Callbacks are ignored once the fragment's detached flag is set, so a late reply never
     * touches a torn-down view.
     */
    public class MemberSkListener implements Response.ErrorListener, Response.Listener {
        public void onMemberSkResponse(MemberSk response) {
            Logger.log("[ContactUsFragment][GetMemberSk]response:" + response);

            if(!ContactUsFragment.this.detached) {
                ContactUsFragment.this.handleMemberSkResponse(response);
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if(!ContactUsFragment.this.detached) {
                ContactUsFragment.this.handleError(error);
            }
        }

        @Override
        public void onResponse(Object response) {
            // Assumes the request's response object is a MemberSk.
            onMemberSkResponse((MemberSk) response);
        }
    }

    private void handleError(VolleyError error) {
        dismissProgress();
    }

    private void handleMemberSkResponse(MemberSk response) {
        // An empty sk in the reply leaves the page unloaded and the stored value unchanged, but
        // progress is still dismissed below.
        if(!TextUtils.isEmpty(response.getMemberSk())) {
            UserPreferences.getInstance().setMemberSk(response.getMemberSk());
            loadContactUsUrl(response.getMemberSk());
        }
        dismissProgress();
    }

    private void loadContactUsUrl(String memberSk) {

        // The member sk is appended as the member_sk query parameter to the configured enquiry
        // address.
        String url = AppState.getInstance().getConfigValues().get(EnvironmentConfig.ConfigKey.CSENQUIRYURL) + "?member_sk="+ memberSk;
        Logger.log(url);
        if (url.startsWith("www")){
            url = "https://" + url;
        }

        webView.loadUrl(url);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.contact_us_layout, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        webView = (WebView) view.findViewById(R.id.wvContactUs);

        loadContactUs();
    }

}
