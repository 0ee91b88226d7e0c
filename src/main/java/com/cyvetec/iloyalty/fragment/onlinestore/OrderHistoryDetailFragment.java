/*
 * Shows one online-store order and the actions allowed on it. onActivityCreated reads ORDER_NO,
 * ORDER_STATUS_CODE and CANCEL_IND from the arguments, loads the labels and asks an attached
 * OnlineStoreRetainFragment for the order detail. The public on...Response and on...Error methods
 * take the results of those requests. showOrderDetail fills the text views and web view, and
 * bindButtons decides which buttons appear. Button clicks open the e-invoice form, download the
 * e-invoice PDF, request a receipt, or ask to cancel. iReceiptRequested is set by the click and
 * read when the receipt arrives, and orderStatusCode is set to "CAN" once a cancel is confirmed.
 */
package com.cyvetec.iloyalty.fragment.onlinestore;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.activity.onlinestore.StoreQRCodeCaptureActivity;
import com.cyvetec.iloyalty.fragment.BaseFragment;
import com.cyvetec.iloyalty.fragment.dialog.AlertDialogFragment;
import com.cyvetec.iloyalty.fragment.retain.OnlineStoreRetainFragment;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.helper.VolleyErrorHandler;
import com.cyvetec.iloyalty.pojo.CancelOrder;
import com.cyvetec.iloyalty.pojo.LanguageObject;
import com.cyvetec.iloyalty.pojo.StoreOrderDetailsList;
import com.cyvetec.iloyalty.pojo.StoreOrderDetailsListItem;
import com.cyvetec.iloyalty.pojo.StoreOrderReceipt;
import com.cyvetec.iloyalty.util.FragmentUtils;
import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty_cn.R;

public class OrderHistoryDetailFragment extends BaseFragment {

    /**
     * Container into which the e-invoice form, the iReceipt page and the cancel redirect page are
     * added, each with back-stack handling requested.
     */
    private  static final  int FRAGMENT_CONTAINER = R.id.fragment_container;

    /**
     * Passed to the confirm dialog both as its target request code and via setRequestCode;
     * onActivityResult matches on it to start the cancel.
     */
    private static final int REQUEST_CANCEL_ORDER = 10601;


    private  WebView webView;

    private TextView deliveryNoTextView;
    private TextView locationLabelView;
    private  TextView locationView;
    private TextView statusView;
    private  TextView expiryDateView;

    private  LinearLayout buttonLayout1,buttonLayout2;
    private  Button cancelButton, redeemButton;

    private Button createEInvoiceButton,downloadEInvoiceButton,iReceiptButton;

    private TextView subtitleView;

    private OnlineStoreRetainFragment retainFragment;

    private String orderNo;
    private String orderStatusCode;
    private String cancelInd;
    /**
     * Records which button asked for the receipt: true for the iReceipt button, false for the
     * redeem button. onIReceiptResponse reads it to pick the next screen.
     */
    private  boolean iReceiptRequested;
    private String pickupDateLabel, deliveryDateLabel;
    private String readyLabel, redeemedLabel;
    private String cancelLabel;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        orderNo = bundle.getString("ORDER_NO");
        orderStatusCode = bundle.getString("ORDER_STATUS_CODE");
        cancelInd= bundle.getString("CANCEL_IND");
        // Labels are loaded before the detail request, because bindButtons reads them when the
        // response arrives.
        loadLabels();
        // The progress shown here is dismissed in onOrderDetailResponse or onOrderError.
        showProgress(false);
        // onCreateView has already bound the views at this point in the fragment lifecycle, so a
        // response that arrives can fill them.
        retainFragment = OnlineStoreRetainFragment.attachTo(getFragmentManager(), this);
        retainFragment.loadOrderDetail(orderNo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.store_history_details_fragment_layout, container, false);
        // display values
        deliveryNoTextView = (TextView) view.findViewById(R.id.store_history_details_fragment_layout_delivery_no_textview);
        locationLabelView = (TextView) view.findViewById(R.id.store_history_details_fragment_layout_location_label_textview);
        locationView = (TextView) view.findViewById(R.id.store_history_details_fragment_layout_location_textview);
        statusView = (TextView) view.findViewById(R.id.store_history_details_fragment_layout_status_textview);
        expiryDateView = (TextView) view.findViewById(R.id.store_history_details_fragment_layout_expiry_date_textview);

        subtitleView = (TextView) view.findViewById(R.id.store_history_subtitle);

        // buttons
        buttonLayout1 = (LinearLayout) view.findViewById(R.id.store_history_details_button_ll_1);
        buttonLayout2 = (LinearLayout) view.findViewById(R.id.store_history_details_button_ll_2);
        iReceiptButton = (Button) view.findViewById(R.id.store_history_details_i_receipt_btn);
        cancelButton = (Button) view.findViewById(R.id.store_history_details_cancel_btn);
        redeemButton = (Button) view.findViewById(R.id.store_history_details_redeem_btn);
        // invoice
        createEInvoiceButton = (Button) view.findViewById(R.id.store_history_details_create_e_invoice_btn);
        downloadEInvoiceButton = (Button) view.findViewById(R.id.store_history_details_download_e_invoice_btn);


        webView = (WebView) view.findViewById(R.id.store_history_details_fragment_layout_webview);

        return view;
    }

    private void loadLabels() {
        pickupDateLabel = ViewUtils.getLocalizedText("order_pickup_date");
        deliveryDateLabel = ViewUtils.getLocalizedText("order_delivery_date");
        readyLabel = ViewUtils.getLocalizedText("order_button_ready");
        redeemedLabel = ViewUtils.getLocalizedText("order_button_redeemed");
        cancelLabel = ViewUtils.getLocalizedText("order_cancel_button");
    }


    /**
     * showLoading and hideLoading differ only in the flag passed to loadOrderReceipt. The click
     * handlers set iReceiptRequested just before calling them, and onIReceiptResponse branches on
     * that field, so it has to be set before either call.
     */
    private void showLoading(String orderNo) {
        retainFragment.loadOrderReceipt(orderNo, false);
    }

    private void hideLoading(String orderNo) {
        retainFragment.loadOrderReceipt(orderNo, true);
    }

    private void showOrderDetail(final StoreOrderDetailsListItem detail) {

        // Buttons are bound first. The final row-hiding check in bindButtons depends only on
        // button visibility, not on the text views set below.
        bindButtons(detail);

        deliveryNoTextView.setText(ViewUtils.getLocalizedText("order_delivery_number")+" "+detail.deliveryNo);
        locationLabelView.setText(ViewUtils.getLocalizedText("order_delivery_location"));
        // A missing location hides both the label and the value instead of leaving an empty line.
        if (!TextUtils.isEmpty(detail.deliveryLocation)){
            locationView.setText(detail.deliveryLocation);
        }else{
            locationView.setVisibility(View.GONE);
            locationLabelView.setVisibility(View.GONE);
        }
        // Html.fromHtml renders the status value in the given colour after the localized title.
        statusView.setText(Html.fromHtml(ViewUtils.getLocalizedText("order_status_title")+
                " <font color='#FF5E56'>" + detail.deliveryStatus+"</font>"));
        // A null or empty einvoiceLine becomes an empty subtitle rather than leftover text.
        subtitleView.setText(TextUtils.isEmpty(detail.einvoiceLine)? "" :detail.einvoiceLine);
        expiryDateView.setText(detail.infoLine);

        // load html to webView
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The invoice HTML is loaded as data with no base URL, and the cache is turned off first
        // so each load renders the current text.
        webView.loadDataWithBaseURL(null, detail.invoiceText, "text/html","UTF-8", null);
    }

    /**
     * Sets up both button rows from the order's indicator fields, and only "Y" enables an action.
     * Redeem is only ever made visible here and cancel is hidden only in the default case, so
     * their hidden state, and the row check at the end, depend on how they start in the layout.
     */
    private void bindButtons(final StoreOrderDetailsListItem detail){
        if("Y".equals(detail.ireceiptInd)){
            iReceiptButton.setVisibility(View.VISIBLE);
            iReceiptButton.setText(ViewUtils.getLocalizedText("button_store_ireceipt"));
            iReceiptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iReceiptRequested = true;
                    hideLoading(detail.deliveryNo);
                }
            });
        }else{
            // INVISIBLE rather than GONE keeps the button's space and is the state the row check
            // at the end tests for.
            iReceiptButton.setVisibility(View.INVISIBLE);
            iReceiptButton.setClickable(false);
        }

        // Only the status codes PUP, RTP and EXP show redeem. PUP gets a grey, unclickable
        // "redeemed" button. RTP and EXP get a "ready" button that requests the receipt for the QR
        // flow. Every other code falls through to the cancel logic.
        switch (detail.deliveryStatusCode) {

            case "PUP":
                redeemButton.setVisibility(View.VISIBLE);
                redeemButton.setText(redeemedLabel);
                redeemButton.setBackground(getResources().getDrawable(R.drawable.online_store_grey_btn));
                redeemButton.setClickable(false);
                break;
            case "RTP":
            case "EXP":
                redeemButton.setVisibility(View.VISIBLE);
                redeemButton.setText(readyLabel);
                redeemButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cleared before the request so onIReceiptResponse opens the QR capture
                        // screen instead of the iReceipt page.
                        iReceiptRequested = false;
                        showLoading(detail.deliveryNo);
                    }
                });
                break;
            default:
                // show the cancel button only if cancelInd is Y and the order is not cancelled
                if (!TextUtils.isEmpty(cancelInd) && "Y".equals(cancelInd) && !"CAN".equals(orderStatusCode)) {
                    cancelButton.setVisibility(View.VISIBLE);
                    cancelButton.setText(cancelLabel);
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showCancelConfirm();
                        }
                    });
                } else {
                    cancelButton.setVisibility(View.INVISIBLE);
                    cancelButton.setOnClickListener(null);
                }

                break;
        }

        // create / change e-invoice button
        if(!TextUtils.isEmpty(detail.createInvoiceInd) && "Y".equals(detail.createInvoiceInd)){
            createEInvoiceButton.setVisibility(View.VISIBLE);
            createEInvoiceButton.setText(ViewUtils.getLocalizedText("order_history_create_einvoice"));
            createEInvoiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Bundle args = new Bundle();
                    args.putSerializable("EINVOICE_NAME",detail.einvoiceName);
                    args.putSerializable("EINVOICE_CONTENT",detail.einvoiceContent);
                    args.putSerializable("DELIVERY_NO",detail.deliveryNo);

                    Fragment fragment = new CreateEInvoiceFragment();
                    fragment.setArguments(args);
                    FragmentUtils.addFragment(getFragmentManager(), fragment, FRAGMENT_CONTAINER, true);
                }
            });
        }else{
            // Without a create flag, the change flag decides. Empty hides the button. Any non-"Y"
            // value shows a grey, unclickable "change" button. "Y" opens the same form with the
            // invoice's current name and content. For example, createInvoiceInd "N" with
            // changeInvoiceInd "N" gives a visible grey button.
            if(TextUtils.isEmpty(detail.changeInvoiceInd)){
                    createEInvoiceButton.setVisibility(View.INVISIBLE);
            }else{
                createEInvoiceButton.setVisibility(View.VISIBLE);
                createEInvoiceButton.setText(ViewUtils.getLocalizedText("order_history_change_einvoice"));
                if(!"Y".equals(detail.changeInvoiceInd)){
                    createEInvoiceButton.setBackground(getResources().getDrawable(R.drawable.online_store_grey_btn));
                    createEInvoiceButton.setClickable(false);
                }else{
                    createEInvoiceButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Bundle args = new Bundle();
                            args.putSerializable("EINVOICE_NAME",detail.einvoiceName);
                            args.putSerializable("EINVOICE_CONTENT",detail.einvoiceContent);
                            args.putSerializable("DELIVERY_NO",detail.deliveryNo);

                            Fragment fragment = new CreateEInvoiceFragment();
                            fragment.setArguments(args);
                            FragmentUtils.addFragment(getFragmentManager(), fragment, FRAGMENT_CONTAINER, true);
                        }
                    });
                }
            }
        }

        // download e-invoice button
        if(!TextUtils.isEmpty(detail.einvoiceUrl)){
            downloadEInvoiceButton.setVisibility(View.VISIBLE);
            downloadEInvoiceButton.setText(ViewUtils.getLocalizedText("order_history_download_einvoice"));

            downloadEInvoiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DownloadManager dm = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(detail.einvoiceUrl));
                    request.setMimeType("application/pdf");
                    dm.enqueue(request);


                    Intent i = new Intent();

                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);


                }
            });
        }else{
            downloadEInvoiceButton.setVisibility(View.INVISIBLE);
        }

        // hide a button row when none of its buttons is shown
        if(iReceiptButton.getVisibility() == View.INVISIBLE && cancelButton.getVisibility() == View.INVISIBLE
                && redeemButton.getVisibility() == View.INVISIBLE){
            buttonLayout1.setVisibility(View.GONE);
        }
        if(createEInvoiceButton.getVisibility() == View.INVISIBLE && downloadEInvoiceButton.getVisibility() == View.INVISIBLE){
            buttonLayout2.setVisibility(View.GONE);
        }

    }

    /**
     * Shows an OK/Cancel dialog targeted at this fragment. Its answer comes back through
     * onActivityResult with REQUEST_CANCEL_ORDER.
     */
    public void showCancelConfirm() {
        AlertDialogFragment fragment = AlertDialogFragment.newInstance(this, REQUEST_CANCEL_ORDER, true);
        AlertDialogFragment.setTitleRes(fragment, R.string.system_message);
        AlertDialogFragment.setMessageText(fragment, ViewUtils.getLocalizedText("alert_cancel_order"));
        AlertDialogFragment.setPositiveLabelRes(fragment, R.string.ok);
        AlertDialogFragment.setNegativeLabelRes(fragment, R.string.cancel);
        AlertDialogFragment.setRequestCode(fragment, REQUEST_CANCEL_ORDER);
        fragment.show(getFragmentManager(), AlertDialogFragment.class.getSimpleName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CANCEL_ORDER:
               	// Only an OK result with a non-null data intent starts the cancel. Any other
               	// result code does nothing.
               	if (data != null) {
                    switch (resultCode) {
                        case Activity.RESULT_OK:

                            showProgress(false);
                            retainFragment.cancelOrder(UserPreferences.getInstance().getMemberId(), orderNo);
                            // The status is marked cancelled as soon as the request is sent,
                            // before the server replies, so the reload after success no longer
                            // offers cancel.
                            orderStatusCode = "CAN";
                            break;
                    }
                }
                break;

            default:
                break;
        }
    }


    public void onOrderError(VolleyError error) {
        VolleyErrorHandler errorHandler = new VolleyErrorHandler();
        dismissProgress();
        errorHandler.handleVolleyError(error, getActivity());
    }

    public void onOrderDetailResponse(StoreOrderDetailsList baseObject) {

        dismissProgress();
        if (baseObject.getResultCode() == 0) {
            Logger.log(baseObject.toString());
            // Only the first item of the returned list is displayed, so a successful response is
            // expected to hold at least one item.
            showOrderDetail(baseObject.getItems().get(0));

        } else {

            String message = LocaleHelper.getInstance().localize(baseObject.getMessageEn(),
                    baseObject.getMessageZh(), baseObject.getMessageSc());

            showMessageDialog(getString(R.string.system_message), message,
                    getString(R.string.alert_button_ok), null, null, true);
        }
    }

    public void onIReceiptResponse(final StoreOrderReceipt baseObject) {
        Logger.log(baseObject.toString());
        // A non-zero result shows the server's message in the current language.
        boolean success = baseObject.getResultCode() == 0;
        if (success) {
            // Unlike the other response handlers, this one does not dismiss progress. The screen
            // it opens is chosen by the flag set at click time.
            if(! iReceiptRequested){
                Intent intent = new Intent(getActivity(), StoreQRCodeCaptureActivity.class);
                startActivity(intent);
            }else{
                Bundle args = new Bundle();
                // The receipt HTML goes to StoreOrderHistoryIReceiptFragment under the
                // ORDER_HISTORY_I_RECEIPT_WEB_CONTENT key.
                args.putString("ORDER_HISTORY_I_RECEIPT_WEB_CONTENT", baseObject.iReceiptText);
                Fragment fragment = new StoreOrderHistoryIReceiptFragment();
                fragment.setArguments(args);
                FragmentUtils.addFragment(getFragmentManager(), fragment, FRAGMENT_CONTAINER, true);
            }
        } else {
            String message = LocaleHelper.getInstance().localize(baseObject.getMessageEn(),
                    baseObject.getMessageZh(), baseObject.getMessageSc());

            showMessageDialog(getString(R.string.system_message), message,
                    getString(R.string.alert_button_ok), null, null, false);
        }
    }

    public void onCancelResponse(CancelOrder baseObject) {

        dismissProgress();
        if (baseObject.getResultCode() == 0) {
            // A redirect page wins over the in-place update. When it is empty, the detail is
            // reloaded and a success alert is shown.
            if(!TextUtils.isEmpty(baseObject.getPageRedirect())){
                // direct callers to the web page
                Fragment fragment = new StoreWebViewFragment();
                Bundle args = new Bundle();
                args.putString("CANCEL_ORDER_REDIRECT", baseObject.getPageRedirect());
                fragment.setArguments(args);

                // The redirect page is added through the activity's support fragment manager
                // rather than this fragment's manager.
                FragmentUtils.addFragment(getActivity().getSupportFragmentManager(), fragment, FRAGMENT_CONTAINER, true);
            }else{
                UserPreferences.getInstance().openEditor();

                // The message falls back to this key string itself when AppState has no entry for
                // the key. When an entry exists, its text is localized to the current language.
                String orderCanceledMsg = "alert_cancel_order_success";
                AlertDialogFragment successAlert = AlertDialogFragment.newInstance(true);
                AlertDialogFragment.setTitleRes(successAlert, R.string.system_message);


                AppState appState = AppState.getInstance();
                LanguageObject placeOrderSuccessObject = appState.getItemsByKey().get("alert_cancel_order_success");
                if (placeOrderSuccessObject != null) {
                    orderCanceledMsg = LocaleHelper.getInstance().localize(placeOrderSuccessObject.getMessageEn(),
                            placeOrderSuccessObject.getMessageZh(), placeOrderSuccessObject.getMessageSc());
                }

                FragmentManager fm = getFragmentManager();
                // Reattaching and reloading runs bindButtons again with orderStatusCode now "CAN",
                // which hides the cancel button.
                retainFragment = OnlineStoreRetainFragment.attachTo(fm, this);
                retainFragment.loadOrderDetail(orderNo);

                AlertDialogFragment.setMessageText(successAlert, orderCanceledMsg);
                AlertDialogFragment.setPositiveLabelRes(successAlert, R.string.alert_button_ok);
                successAlert.show(getFragmentManager(), AlertDialogFragment.class.getSimpleName());
            }

        } else {

            String message = LocaleHelper.getInstance().localize(baseObject.getMessageEn(),
                    baseObject.getMessageZh(), baseObject.getMessageSc());

            showMessageDialog(getString(R.string.system_message), message,
                    getString(R.string.alert_button_ok), null, null, false);
        }

    }

    public void onCancelError(VolleyError error) {
        dismissProgress();
        VolleyErrorHandler errorHandler = new VolleyErrorHandler();
        errorHandler.handleVolleyError(error, getActivity());
    }

    /**
     * This handler reports the failure but does not dismiss progress.
     */
    public void onEInvoiceError(VolleyError error) {

        VolleyErrorHandler errorHandler = new VolleyErrorHandler();
        errorHandler.handleVolleyError(error, getActivity());
    }

}
