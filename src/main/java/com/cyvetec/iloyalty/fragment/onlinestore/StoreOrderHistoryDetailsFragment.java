/*
 * Shows the details of one online-store order, fetched by its delivery number, and sets up action
 * buttons from that order's flags. onActivityCreated reads the arguments and asks the shared
 * OnlineStoreRetainFragment for the details. The reply arrives in onGetOrderHistoryResponse, which
 * keeps the first returned item and calls setupView, which then calls setupButton. The buttons
 * lead to a receipt request, a confirm dialog that cancels the order through onActivityResult, the
 * invoice page, or a permission-gated PDF download. Every view and click method reads item, so
 * nothing can run before the details reply.
 */
package com.cyvetec.iloyalty.fragment.onlinestore;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.activity.onlinestore.StoreQRCodeCaptureActivity;
import com.cyvetec.iloyalty.fragment.BaseFragment;
import com.cyvetec.iloyalty.helper.ErrorHandlingHelper;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.SharedPreferenceHelper;
import com.cyvetec.iloyalty.pojo.CancelOrder;
import com.cyvetec.iloyalty.pojo.LanguageObject;
import com.cyvetec.iloyalty.pojo.StoreOrderDetailsList;
import com.cyvetec.iloyalty.pojo.StoreOrderDetailsListItem;
import com.cyvetec.iloyalty.pojo.StoreOrderReceipt;
import com.cyvetec.iloyalty.util.ColorUtil;
import com.cyvetec.iloyalty.util.DataUtil;
import com.cyvetec.iloyalty.util.FragmentTransactionUtil;
import com.cyvetec.iloyalty.util.LogController;

import app.AppDataStore;
import app.ColorRes;
import app.R;
import broadcast.BroadcastHelper;
import dialog.AlertDialogFragment;
import retain.OnlineStoreRetainFragment;

public class StoreOrderHistoryDetailsFragment extends BaseFragment {
    /**
     * Order number from the "ORDER_NO" argument; used both to fetch the details and to cancel the
     * order.
     */
    private String deliveryNo;
    private TextView deliveryNoTextView;
    private TextView locationLabelTextView;
    private TextView locationTextView;
    private TextView statusTextView;
    private TextView expiryDateTextView;
    private LinearLayout llButton1;
    private LinearLayout llButton2;
    private Button iReceiptButton;
    private Button cancelButton;
    private Button redeemButton;
    private Button eInoviceButton;
    private Button downloadEInoviceButton;
    private WebView webView;
    private TextView mOrderHistorySubtitle;

    /**
     * The labels are filled once by getLabel. cancelInd comes from the "CANCEL_IND" argument and
     * is set to null after a successful cancel, so a later setupButton does not offer the cancel
     * button again.
     */
    private String pickupDateLabel, expectedDeliveryDateLabel, redeemLabel, buttonRedeemedLabel, cancelInd;
    private String orderStatusCode, cancelOrderLabel;

    private boolean isHomeDelivery;
    /**
     * Both receipt requests reply through onGetOrderReceiptResponse, so this flag is set before
     * each request to record which button started it.
     */
    private boolean isClickIReceipt;

    /**
     * Obtained in onActivityCreated and bound to this fragment; every API call in this class goes
     * through it.
     */
    private OnlineStoreRetainFragment onlineStoreRetainFragment;
    /**
     * Request code that onRequestPermissionsResult matches to resume the download after the user
     * answers.
     */
    private int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1111;

    /**
     * First item of the last successful details reply; it stays null until that reply arrives.
     */
    private StoreOrderDetailsListItem item = null;

    /**
     * Queues item.einvoiceUrl as a PDF saved in the public Downloads folder. It runs at once when
     * storage permission is already held, or later from onRequestPermissionsResult.
     */
    private void callDownloadManager() {
        LogController.log("Download Invoice:" + item.einvoiceUrl);
        DownloadManager downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(item.einvoiceUrl));
        request.setMimeType("application/pdf");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.allowScanningByMediaScanner();
        request.setVisibleInDownloadsUi(true);
        request.setTitle(getString(R.string.invoice_download_title));
        // The millisecond timestamp in the name keeps repeated downloads of the same invoice from
        // using the same file name.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "ifancl_invoice_" + System.currentTimeMillis() + ".pdf");
        downloadManager.enqueue(request);
        Intent intent = new Intent();
        BroadcastHelper.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * The true flag asks for the iReceipt; callOrderReceiptApi sends false. Both replies arrive in
     * onGetOrderReceiptResponse.
     */
    private void callOrderIReceiptApi(String deliveryNo) {
        onlineStoreRetainFragment.getOrderReceipt(deliveryNo, true);
    }

    private void callOrderReceiptApi(String deliveryNo) {
        onlineStoreRetainFragment.getOrderReceipt(deliveryNo, false);
    }

    /**
     * Caches localized labels by key from the language map; onActivityCreated calls it before any
     * details reply can reach setupButton.
     */
    private void getLabel() {
        pickupDateLabel = DataUtil.getStringFromLanguageMap("order_pickup_date");
        expectedDeliveryDateLabel = DataUtil.getStringFromLanguageMap("order_delivery_date");
        redeemLabel = DataUtil.getStringFromLanguageMap("order_button_ready");
        buttonRedeemedLabel = DataUtil.getStringFromLanguageMap("order_button_redeemed");
        cancelOrderLabel = DataUtil.getStringFromLanguageMap("order_cancel_button");
    }

    /**
     * Arranges two rows: iReceipt, redeem and cancel in the first; create/change eInvoice and
     * download in the second. A row is hidden when none of its buttons is shown.
     */
    private void setupButton(){
        /* iReceipt Button */
        if("Y".equals(item.iReceiptInd)){
            // Shown only when iReceiptInd is exactly "Y"; any other value, including null, hides
            // it and makes it unclickable.
            iReceiptButton.setVisibility(View.VISIBLE);
            iReceiptButton.setText(DataUtil.getStringFromLanguageMap("button_store_ireceipt"));
            iReceiptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before the request so the reply opens the iReceipt page rather than the
                    // scanner.
                    isClickIReceipt = true;
                    callOrderIReceiptApi(item.deliveryNo);
                }
            });

        }else{
            iReceiptButton.setVisibility(View.INVISIBLE);
            iReceiptButton.setClickable(false);
        }

        // Switching on a String throws NullPointerException when deliveryStatusCode is null. "EXP"
        // and "RTP" get an active redeem button, "PUP" gets a grey unclickable one, and any other
        // code may get the cancel button.
        switch (item.deliveryStatusCode){
            case "EXP":
            case "RTP":
                /* Ready For Instore Button */
                redeemButton.setVisibility(View.VISIBLE);
                redeemButton.setText(redeemLabel);
                redeemButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // False makes the receipt reply start StoreQRCodeCaptureActivity.
                        isClickIReceipt = false;
                        callOrderReceiptApi(item.deliveryNo);
                    }
                });
                break;
            case "PUP":
                /* Picked Up Button (Unclickable) */
                redeemButton.setVisibility(View.VISIBLE);
                redeemButton.setText(buttonRedeemedLabel);
                redeemButton.setBackground(getResources().getDrawable(R.drawable.button_grey));
                redeemButton.setClickable(false);
                break;
            default:
                /* Other statuses may show the Cancel button */
                if (!TextUtils.isEmpty(cancelInd)) {
                    if ("Y".equals(cancelInd)) {
                        cancelButton.setVisibility(View.VISIBLE);
                        cancelButton.setText(cancelOrderLabel);
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The user's answer comes back through onActivityResult with
                                // request code 10601.
                                showCancelAlert();
                            }
                        });
                    }
                }
                break;
        }

        /* eInvoice Button */
        if(!TextUtils.isEmpty(item.createInvoiceInd) && "Y".equals(item.createInvoiceInd)) {
            eInoviceButton.setVisibility(View.VISIBLE);
            eInoviceButton.setText(DataUtil.getStringFromLanguageMap("order_history_create_einvoice"));
            eInoviceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /* Click to eInvoice page */
                    Bundle bundle = new Bundle();
                    // Only the create flow sends EINVOICE_TYPE; the change flow below sends the
                    // other three keys without it.
                    bundle.putSerializable("EINVOICE_TYPE", item.einvoiceHeading);
                    bundle.putSerializable("EINVOICE_NAME", item.einvoiceName);
                    bundle.putSerializable("EINVOICE_CONTENT", item.einvoiceContent);
                    bundle.putSerializable("DELIVERY_NO", item.deliveryNo);
                    Fragment fragment = new StoreOrderHistoryInvoiceFragment();
                    fragment.setArguments(bundle);
                    FragmentTransactionUtil.fragmentRedirect(getFragmentManager(), fragment, R.id.fragment_container, true);
                }
            });
        }else if(!TextUtils.isEmpty(item.changeInvoiceInd)){
            eInoviceButton.setVisibility(View.VISIBLE);
            eInoviceButton.setText(DataUtil.getStringFromLanguageMap("order_history_change_einvoice"));
            if("Y".equals(item.changeInvoiceInd)) {
                /* Click to eInvoice page */
                eInoviceButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("EINVOICE_NAME", item.einvoiceName);
                        bundle.putSerializable("EINVOICE_CONTENT", item.einvoiceContent);
                        bundle.putSerializable("DELIVERY_NO", item.deliveryNo);
                        Fragment fragment = new StoreOrderHistoryInvoiceFragment();
                        fragment.setArguments(bundle);
                        FragmentTransactionUtil.fragmentRedirect(getFragmentManager(), fragment, R.id.fragment_container, true);
                    }
                });
            }else{
                /* Change eInovice button(Unclickable) */
                eInoviceButton.setBackground(getResources().getDrawable(R.drawable.button_grey));
                eInoviceButton.setClickable(false);
            }
        }else{
            eInoviceButton.setVisibility(View.INVISIBLE);
        }

        /* Download eInvoice button */
        if(!TextUtils.isEmpty(item.einvoiceUrl)) {
            downloadEInoviceButton.setVisibility(View.VISIBLE);
            downloadEInoviceButton.setText(DataUtil.getStringFromLanguageMap("order_history_download_einvoice"));
            downloadEInoviceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without storage permission, the click asks for it and stops here; the
                    // download then starts from onRequestPermissionsResult once the permission is
                    // granted.
                    if (ContextCompat.checkSelfPermission(v.getContext(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                        return;
                    }
                    callDownloadManager();
                }
            });
        }else{
            downloadEInoviceButton.setVisibility(View.INVISIBLE);
        }

        // A row collapses to GONE only when all its buttons are INVISIBLE. For example, empty
        // createInvoiceInd, changeInvoiceInd and einvoiceUrl hide the whole second row. This
        // method only hides rows and never shows them again.
        if(iReceiptButton.getVisibility() == View.INVISIBLE && cancelButton.getVisibility() == View.INVISIBLE && redeemButton.getVisibility() == View.INVISIBLE){
            llButton1.setVisibility(View.GONE);
        }

        if(eInoviceButton.getVisibility() == View.INVISIBLE && downloadEInoviceButton.getVisibility() == View.INVISIBLE){
            llButton2.setVisibility(View.GONE);
        }
    }

    /**
     * Requires the views from onCreateView and a non-null item. It sets up the buttons first, then
     * fills the text fields and the invoice HTML.
     */
    private void setupView() {
        setupButton();
        deliveryNoTextView.setText(DataUtil.getStringFromLanguageMap("order_delivery_number") + " " + item.deliveryNo);
        locationLabelTextView.setText(DataUtil.getStringFromLanguageMap("order_delivery_location"));

        // The location label and its value are hidden together when there is no location.
        if(!TextUtils.isEmpty(item.deliveryLocation)){
            locationTextView.setText(item.deliveryLocation);
        }else {
            locationTextView.setVisibility(View.GONE);
            locationLabelTextView.setVisibility(View.GONE);
        }

        // Builds a small HTML string with the status in the highlight color. For example, the
        // title "Status:", color "#FF0000" and status "Shipped" give "Status: <font
        // color='#FF0000'>Shipped</font>", which Html.fromHtml renders in color.
        String orderStatusHex = ColorUtil.getColorHexFromResource(requireContext(), ColorRes.order_status_highlight);
        String statusHTML = String.format("%s <font color='%s'>%s</font>",
                DataUtil.getStringFromLanguageMap("order_status_title"),
                orderStatusHex, item.deliveryStatus);
        statusTextView.setText(Html.fromHtml(statusHTML));

        // A null or empty einvoiceLine becomes an empty subtitle.
        mOrderHistorySubtitle.setText(TextUtils.isEmpty(item.einvoiceLine) ? "" : item.einvoiceLine );
        expiryDateTextView.setText(item.infoLine);

        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The invoice HTML is loaded with no base URL and with caching off, so each load uses the
        // current item's text.
        webView.loadDataWithBaseURL(null, item.invoiceText, "text/html", "UTF-8", null);
    }

    /**
     * getArguments() must be non-null here. The loading dialog stays up until one of the details
     * callbacks dismisses it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        item = null;

        //call api
        deliveryNo = getArguments().getString("ORDER_NO");
        orderStatusCode = getArguments().getString("ORDER_STATUS_CODE");
        cancelInd = getArguments().getString("CANCEL_IND");
        getLabel();

        showLoadingDialog(false);
        // The retain fragment is bound to this fragment before the request, so the reply comes
        // back here.
        onlineStoreRetainFragment = OnlineStoreRetainFragment.getInstance(getFragmentManager(), this);
        onlineStoreRetainFragment.getOrderDetails(deliveryNo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10601 is the code showCancelAlert gives the confirm dialog. The cancel request is sent
        // only for RESULT_OK with non-null data; a refusal or null data does nothing.
        switch (requestCode) {
            case 10601:
                if (data != null) {
                    switch (resultCode) {
                        case Activity.RESULT_OK:
                            showLoadingDialog(false);
                            onlineStoreRetainFragment.cancelOrder(SharedPreferenceHelper.getInstance().getMemberId(),deliveryNo);
                            // Set to "CAN" as soon as the request is sent, before its reply
                            // arrives.
                            orderStatusCode = "CAN";
                            break;
                        case Activity.RESULT_CANCELED:
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Closes the loading dialog opened by the cancel request, then passes the error to
     * ErrorHandlingHelper.
     */
    public void onCancelOrderErrorResponse(VolleyError volleyError) {
        dismissLoadingDialog();
        ErrorHandlingHelper errorHandlingHelper = new ErrorHandlingHelper();
        errorHandlingHelper.errorHandle(volleyError, this.getActivity());
    }

    /**
     * Status 0 is success. With no redirect, the cart is cleared, a success alert is shown and the
     * details are fetched again. With a redirect, its URL is passed to
     * StoreOrderHistoryCancelWebFragment. Any other status shows the localized error message.
     */
    public void onCancelOrderResponse(CancelOrder cancelOrder) {
        dismissLoadingDialog();
        if (cancelOrder.getStatus() == 0) {
            if(TextUtils.isEmpty(cancelOrder.getPageRedirect())) {
                SharedPreferenceHelper.getInstance().removeShoppingCartList();
                AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(true);
                AlertDialogFragment.setTitle(alertDialogFragment, R.string.alert_title);
                // If the language map has no entry for this key, the key itself is shown as the
                // message.
                LanguageObject languageObject = (LanguageObject) AppDataStore.getInstance().getLanguageMap().get("alert_cancel_order_success");
                String message;
                if (languageObject != null) {
                    message = LocaleHelper.getInstance().getLocaleText(languageObject.getMessageEN(), languageObject.getMessageZH(), languageObject.getMessageSC());
                } else {
                    message = "alert_cancel_order_success";
                }

                // Clearing cancelInd and hiding the button keeps the cancel button hidden after
                // the fresh details run setupButton again.
                cancelInd = null;
                cancelButton.setVisibility(View.INVISIBLE);
                onlineStoreRetainFragment = OnlineStoreRetainFragment.getInstance(getFragmentManager(), this);
                onlineStoreRetainFragment.getOrderDetails(deliveryNo);

                AlertDialogFragment.setMessage(alertDialogFragment, message);
                AlertDialogFragment.setPositiveButton(alertDialogFragment, R.string.button_ok);
                alertDialogFragment.show(getFragmentManager(), AlertDialogFragment.class.getSimpleName());
            }else{
                Fragment fragment = new StoreOrderHistoryCancelWebFragment();
                Bundle bundle = new Bundle();
                bundle.putString("CANCEL_ORDER_REDIRECT", cancelOrder.getPageRedirect());
                fragment.setArguments(bundle);
                FragmentTransactionUtil.fragmentRedirect(getActivity().getSupportFragmentManager(),
                        fragment, R.id.fragment_container, true);
            }
        } else {
            showAlertDialog(getString(R.string.alert_title),
                    LocaleHelper.getInstance().getLocaleText(
                            cancelOrder.getErrMsgEn(),
                            cancelOrder.getErrMsgZh(),
                            cancelOrder.getErrMsgSc()),
                    getString(R.string.button_ok),
                    null, null, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds every view that setupView and setupButton use; this must happen before the details
        // reply is handled.
        View view = inflater.inflate(R.layout.fragment_store_order_history_details, container, false);
        deliveryNoTextView = view.findViewById(R.id.deliveryNoTextView);
        locationLabelTextView = view.findViewById(R.id.locationLabelTextView);
        locationTextView = view.findViewById(R.id.locationTextView);
        statusTextView = view.findViewById(R.id.statusTextView);
        expiryDateTextView = view.findViewById(R.id.expiryDateTextView);
        mOrderHistorySubtitle = view.findViewById(R.id.tv_order_history_subtitle);

        llButton1 = view.findViewById(R.id.ll_buttons_part_1);
        llButton2 = view.findViewById(R.id.ll_buttons_part_2);
        iReceiptButton = view.findViewById(R.id.iReceiptButton);
        cancelButton = view.findViewById(R.id.cancelButton);
        redeemButton = view.findViewById(R.id.redeemButton);
        eInoviceButton = view.findViewById(R.id.eInoviceButton);
        downloadEInoviceButton = view.findViewById(R.id.downloadEInoviceButton);
        webView = view.findViewById(R.id.webView);
        return view;
    }

    public void onGetOrderHistoryErrorResponse(VolleyError volleyError) {
        ErrorHandlingHelper errorHandlingHelper = new ErrorHandlingHelper();
        dismissLoadingDialog();
        errorHandlingHelper.errorHandle(volleyError, this.getActivity());
    }

    public void onGetOrderHistoryResponse(StoreOrderDetailsList storeOrderDetailsList) {
        dismissLoadingDialog();
        // Accepts only status 0 with at least one item; a failed status or an empty list shows the
        // localized error instead.
        if (storeOrderDetailsList.getStatus() == 0
                && storeOrderDetailsList.getStoreOrderDetailsListItems() != null
                && !storeOrderDetailsList.getStoreOrderDetailsListItems().isEmpty()) {
            LogController.log(storeOrderDetailsList.toString());
            // Only the first item is shown; any further items are ignored.
            item = storeOrderDetailsList.getStoreOrderDetailsListItems().get(0);
            setupView();
        } else {
            showAlertDialog(getString(R.string.alert_title),
                    LocaleHelper.getInstance().getLocaleText(
                            storeOrderDetailsList.getErrMsgEn(),
                            storeOrderDetailsList.getErrMsgZh(),
                            storeOrderDetailsList.getErrMsgSc()),
                    getString(R.string.button_ok),
                    null, null, true);
        }
    }

    /**
     * Receipt requests do not open the loading dialog, so unlike the other error handlers this one
     * has nothing to dismiss.
     */
    public void onGetOrderReceiptErrorResponse(VolleyError volleyError) {
        ErrorHandlingHelper errorHandlingHelper = new ErrorHandlingHelper();
        errorHandlingHelper.errorHandle(volleyError, this.getActivity());
    }

    public void onGetOrderReceiptResponse(StoreOrderReceipt receipt) {
        LogController.log(receipt.toString());
        // On status 0, isClickIReceipt picks the target: the iReceipt HTML goes to
        // StoreOrderHistoryIReceiptFragment, otherwise the QR scanner starts.
        if (receipt.getStatus() == 0) {
            if(isClickIReceipt){
                Bundle bundle = new Bundle();
                bundle.putString("ORDER_HISTORY_I_RECEIPT_WEB_CONTENT", receipt.iReceiptText);
                Fragment fragment = new StoreOrderHistoryIReceiptFragment();
                fragment.setArguments(bundle);
                FragmentTransactionUtil.fragmentRedirect(getFragmentManager(),
                        fragment, R.id.fragment_container, true);
            }else {
                // No receipt data is passed to the scanner activity; only the successful status is
                // used.
                Intent captureIntent = new Intent(getActivity(), StoreQRCodeCaptureActivity.class);
                startActivity(captureIntent);
            }
        }else{
            showAlertDialog(getString(R.string.alert_title),
                    LocaleHelper.getInstance().getLocaleText(
                            receipt.getErrMsgEn(),
                            receipt.getErrMsgZh(),
                            receipt.getErrMsgSc()),
                    getString(R.string.button_ok),
                    null, null, false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogController.log("[onRequestPermissionsResult]requestCoode:" + requestCode);
        if (requestCode == PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE) {
            // An empty grantResults array, as when the request is interrupted, counts as denied
            // and shows the alert.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callDownloadManager();
            } else {
                // Request code 0 is not handled in onActivityResult, so this alert is purely
                // informative.
                AlertDialogFragment alertDialogFragment = AlertDialogFragment.newTargetedInstance(this, 0, true);
                AlertDialogFragment.setTitle(alertDialogFragment, R.string.alert_title);
                AlertDialogFragment.setMessage(alertDialogFragment, getString(R.string.permission_storage_denied));
                AlertDialogFragment.setPositiveButton(alertDialogFragment, R.string.button_confirm);
                AlertDialogFragment.setRequestCode(alertDialogFragment, 0);
                alertDialogFragment.show(getFragmentManager(), AlertDialogFragment.class.getSimpleName());
            }
        }
    }

    public void showCancelAlert() {
        // The dialog targets this fragment with code 10601, so its result returns to
        // onActivityResult.
        AlertDialogFragment alertDialogFragment = AlertDialogFragment.newTargetedInstance(this, 10601, true);
        AlertDialogFragment.setTitle(alertDialogFragment, R.string.alert_title);
        AlertDialogFragment.setMessage(alertDialogFragment, DataUtil.getStringFromLanguageMap("alert_cancel_order"));
        AlertDialogFragment.setPositiveButton(alertDialogFragment, R.string.button_confirm);
        AlertDialogFragment.setNegativeButton(alertDialogFragment, R.string.button_cancel);
        AlertDialogFragment.setRequestCode(alertDialogFragment, 10601);
        alertDialogFragment.show(getFragmentManager(), AlertDialogFragment.class.getSimpleName());
    }
}
