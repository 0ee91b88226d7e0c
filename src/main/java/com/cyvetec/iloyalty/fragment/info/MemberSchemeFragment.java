package com.cyvetec.iloyalty.fragment.info;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.EnvironmentConfig;
import com.cyvetec.iloyalty.fragment.BaseFragment;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty_cn.R;

/**
 * Shows the member scheme as HTML taken from the config values, in the current app language.
 */
public class MemberSchemeFragment extends BaseFragment {
	// Views --------------------------------------------------
	/** The root view */
	private View rootView;

	/** The web view to display the html */
	private WebView webView;

	// Variables --------------------------------------------------
	/** The content of the html to be displayed */
	private String html;

	/**
	 * Bind the views
	 */
	private void bindViews() {
		webView = (WebView) rootView.findViewById(R.id.webview_layout);
	}

	/**
	 * Build the html content with the configuration
	 */
	private void buildHtml() {
		html = "<html>";
		html += "<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">";
		html += "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\">";
		html += "<body>";
		// The EN, ZH and SC config entries are read as Strings, so any other type throws
		// ClassCastException. The chosen entry is inserted unescaped as HTML.
		html += LocaleHelper.getInstance().localize(
				AppState
						.getInstance()
						.getConfigValues()
						.get(EnvironmentConfig.ConfigKey.MEMBERSCHEME_EN),
				AppState
						.getInstance()
						.getConfigValues()
						.get(EnvironmentConfig.ConfigKey.MEMBERSCHEME_ZH),
				AppState
						.getInstance()
						.getConfigValues()
						.get(EnvironmentConfig.ConfigKey.MEMBERSCHEME_SC));
		html += "</body></html>";
	}

	/**
	 * Load the web view by the html content
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void loadWebView() {
		webView.getSettings().setJavaScriptEnabled(true);
		// The charset appears in both the mime type and the meta tag so that Chinese text renders
		// correctly.
		webView.loadDataWithBaseURL(null, html, "text/html; charset=utf-8", "UTF-8", null);
	}

	// Activity Call Backs
	// --------------------------------------------------

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Depends on bindViews having run in onViewCreated; otherwise webView is still null here.
		buildHtml();
		loadWebView();
	}

	// Fragment Call Backs
	// --------------------------------------------------

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		rootView = inflater.inflate(R.layout.webview_fragment_layout,
				container, false);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Safe to look up views only now, since rootView is inflated in onCreateView.
		bindViews();
	}
}
