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
 * Shows the data policy as HTML taken from the config values, in the current app language.
 */
public class DataPolicyFragment extends BaseFragment {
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
		// Each config value is read as a String, so a non-String value throws ClassCastException.
		// The chosen text goes into the body as raw HTML markup.
		html += LocaleHelper.getInstance().localize(
				AppState
						.getInstance()
						.getConfigValues()
						.get(EnvironmentConfig.ConfigKey.DATAPOLICY_EN),
				AppState
						.getInstance()
						.getConfigValues()
						.get(EnvironmentConfig.ConfigKey.DATAPOLICY_ZH),
				AppState
						.getInstance()
						.getConfigValues()
						.get(EnvironmentConfig.ConfigKey.DATAPOLICY_SC));
		html += "</body></html>";
	}

	/**
	 * Load the web view by the html content
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void loadWebView() {
		webView.getSettings().setJavaScriptEnabled(true);
		// UTF-8 is declared both here and in the meta tag so that Chinese text renders correctly.
		webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
	}

	// Activity Call Backs
	// --------------------------------------------------

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Must run after onViewCreated, which binds webView; loadWebView dereferences it.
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

		// rootView is assigned in onCreateView, which always runs before this.
		bindViews();
	}
}
