/*
 * Fetches and displays the receipt for one purchase, identified by the purchase date, sales memo
 * and shop code passed as fragment arguments. On activity creation it reads those arguments and
 * attaches a DatedRetainFragment, which requests the receipt for the current member. The loader
 * then calls showReceipt with the HTML to render in a WebView, or showError on failure.
 */
package com.cyvetec.iloyalty.fragment.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.fragment.BaseFragment;
import com.cyvetec.iloyalty.fragment.retain.DatedRetainFragment;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.helper.VolleyErrorHandler;
import com.cyvetec.iloyalty.pojo.PurchaseHistoryReceipt;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty_cn.R;

import java.util.Date;

public class PurchaseHistoryReceiptFragment extends BaseFragment {
	private View rootView;
	private WebView receiptWebView;

	private Date purchaseDate;
	private String salesMemo;
	private String shopCode;
	private DatedRetainFragment receiptLoader;

    
	private void readArguments() {
		Bundle bundle = getArguments();
		// The date arrives as epoch milliseconds under PURCHASE_DATE_TIME and is logged raw before
		// conversion.
		Logger.log("bundle.getLong(BundleManager.PURCHASE_DATE_TIME) " + bundle.getLong("PURCHASE_DATE_TIME") );
		// Bundle.getLong returns 0 for a missing key, which would give a date at the epoch.
		this.purchaseDate = new Date(bundle.getLong("PURCHASE_DATE_TIME"));
        this.salesMemo = bundle.getString("SALES_MEMO");
        this.shopCode = bundle.getString("SHOP_CODE");
	}
	public void showError(VolleyError error) {
		VolleyErrorHandler volleyErrorHandler = new VolleyErrorHandler();
		volleyErrorHandler.handleVolleyError(error, getActivity());
	}

	public void showReceipt(PurchaseHistoryReceipt receipt) {
		// The HTML string is loaded directly, with UTF-8 given as its encoding.
		receiptWebView.loadDataWithBaseURL(null, receipt.getItem(), "text/html", "UTF-8", null);
		//change to view to fulfill the width
        WebSettings settings = receiptWebView.getSettings();
		// With a wide viewport and overview mode, the page is zoomed out so its full width fits
		// the view.
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		readArguments();
		// Attached before the request so that the loader has this fragment to call back with
		// showReceipt or showError.
		receiptLoader = DatedRetainFragment.attachTo(getFragmentManager(), this);
		receiptLoader.requestDated(UserPreferences.getInstance().getMemberId(), this.purchaseDate, this.salesMemo, this.shopCode);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.purchase_history_receipt_fragment_layout, container, false);
        return rootView;
    }

	@Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
		// Set in onViewCreated, which runs before onActivityCreated starts the request, so
		// showReceipt has a view to load into.
		receiptWebView = (WebView) rootView.findViewById(R.id.receipt_webview);
    }
}
