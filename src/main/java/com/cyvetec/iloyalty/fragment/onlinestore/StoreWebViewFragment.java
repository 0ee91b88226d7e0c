/*
 * Shows a web page inside the app, starting from the CANCEL_ORDER_REDIRECT argument, with
 * JavaScript and pinch zoom turned on. Links open in the same WebView. A close label in the host
 * activity's action bar asks for confirmation before leaving. The dialog uses request code 1001,
 * which onActivityResult matches: OK finishes the activity and cancel dismisses the dialog.
 * onCreateView must set webView before onActivityCreated uses it, and onDestroy hides the shared
 * close label again.
 */
package com.cyvetec.iloyalty.fragment.onlinestore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.fragment.BaseFragment;
import com.cyvetec.iloyalty.fragment.dialog.AlertDialogFragment;
import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty_cn.R;

public class StoreWebViewFragment extends BaseFragment {
    private WebView webView;
    private TextView closeButton;
    private AlertDialogFragment alertDialog;

    private void setupCloseButton() {
        // Without an attached activity, the cast and lookup below would fail, so setup is skipped.
        if (!isAdded()) {
            return;
        }
        // The label belongs to the host activity's action bar, not to this fragment's layout. That
        // is why onDestroy hides it again.
        closeButton = ((BaseActionBarActivity) getActivity()).actionBarItemText;
        closeButton.setVisibility(View.VISIBLE);
        String img = ViewUtils.getLocalizedText("inappbrowser_button_close");
        closeButton.setText(img);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is created with this fragment and code 1001, the same pairing that
                // onActivityResult checks.
                alertDialog = AlertDialogFragment.newInstance(StoreWebViewFragment.this, 1001, true);
                AlertDialogFragment.setTitleRes(alertDialog, R.string.system_message);
                AlertDialogFragment.setMessageText(alertDialog,
                        ViewUtils.getLocalizedText("inappbrowser_alert_close"));
                AlertDialogFragment.setPositiveLabelRes(alertDialog, R.string.ok);
                AlertDialogFragment.setNegativeLabelRes(alertDialog, R.string.alert_button_cancel);
                alertDialog.show(getFragmentManager(), AlertDialogFragment.class.getSimpleName());
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String redirectUrl = getArguments().getString("CANCEL_ORDER_REDIRECT");

        // Set web view client to allow redirection
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every clicked URL in this same view and returns true, so navigation stays
                // inside the app instead of opening an external browser.
                view.loadUrl(url);
                return true;
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        webView.loadUrl(redirectUrl);
        // Starts the page at 200 percent zoom.
        webView.setInitialScale(200);

        // Show close button
        setupCloseButton();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                // OK
                getActivity().finish();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Cancel
                if (alertDialog != null && alertDialog.getDialog() != null) {
                    alertDialog.dismiss();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.store_web_view_layout, container, false);
        webView = (WebView) view.findViewById(R.id.web_view);
        return view;
    }

    @Override
    public void onDestroy() {
        if (closeButton != null) {
            closeButton.setVisibility(View.GONE);
        }
        super.onDestroy();
    }
}
