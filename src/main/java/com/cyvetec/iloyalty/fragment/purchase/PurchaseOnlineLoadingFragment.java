/*
 * Shows the progress of connecting to a cashier for a scanned purchase, and lets the user confirm,
 * retry, cancel or fall back to offline entry. onActivityCreated obtains a retained
 * BackgroundLoadFragment, reads the arguments and asks it to request data for the QR code. Results
 * come back through onConnectSuccess, onConnectionEvent, onConnectFailed and onVolleyError. The
 * connected and failed handlers switch buttons, icons and title on the UI thread, and
 * attemptCount, raised by each retry, decides when retry turns into the offline option.
 */
package com.cyvetec.iloyalty.fragment.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.activity.purchase.PurchaseOffineActivity;
import com.cyvetec.iloyalty.data.query.ContentItemShopDao;
import com.cyvetec.iloyalty.data.query.device.PosSocketClient;
import com.cyvetec.iloyalty.fragment.BaseFragment;
import com.cyvetec.iloyalty.fragment.dialog.AlertDialogFragment;
import com.cyvetec.iloyalty.fragment.retain.BackgroundLoadFragment;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.VolleyErrorHandler;
import com.cyvetec.iloyalty.pojo.ApiResponse;
import com.cyvetec.iloyalty.pojo.ContentItemShop;
import com.cyvetec.iloyalty.pojo.LanguageObject;
import com.cyvetec.iloyalty.pojo.ProductInfo;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty.util.ScreenUtils;
import com.cyvetec.iloyalty_cn.R;

public class PurchaseOnlineLoadingFragment extends BaseFragment {
    private View rootView;
    private TextView titleText;
    private TextView contentText;
    private View tickIcon;
    private View crossIcon;
    private View cancelButton;
    private View confirmButton;
    private TextView retryButton;
    private ProgressBar progressBar;
    /**
     * Read from the arguments; its shop code selects the shop whose title fills the connecting and
     * connected messages.
     */
    private ProductInfo purchaseObject;

    private String qrCode;
    private String promotionId;
    private String couponNo;
    private BackgroundLoadFragment retainFragment;
    /**
     * Starts at 1 for the first request, and each press of the original retry listener adds one
     * before reconnecting.
     */
    private int attemptCount = 1;

    private LanguageObject failMessage;
    private String statusMessage;

    /**
     * Arguments must be present. The promotion id and coupon number are optional and stay null
     * when absent; a null promotion id makes confirm report 10052.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        purchaseObject = arguments.getParcelable("PURCHASE_ONLINE_OBJECT");
        qrCode = arguments.getString("PURCHASE_ONLINE_QRCODE");

        if (arguments.containsKey("PROMOTION_ID")) {
            promotionId = arguments.getString("PROMOTION_ID");
        }

        if (arguments.containsKey("COUPON_NO")) {
            couponNo = arguments.getString("COUPON_NO");
        }
    }

    /**
     * Sends the same qrCode from the arguments on every attempt, so retry repeats the original
     * request.
     */
    private void startConnection() {
        retainFragment.requestData(qrCode);
    }

    private void setupViews() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel is visible only in the connecting state. It asks the socket client to
                // disconnect, then closes the activity without setting a result.
                PosSocketClient.getInstance().requestDisconnect();
                getActivity().finish();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty treats null and "" alike, so a missing or blank promotion id
                // gives 10052 and any other id gives 10102.
                if (TextUtils.isEmpty(promotionId)) {
                    getActivity().setResult(10052);
                } else {
                    getActivity().setResult(10102);
                }

                getActivity().finish();
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the screen to the connecting layout, with the title restored from
                // statusMessage and the spinner and content shown. Failure never overwrites
                // statusMessage, so this is still the connecting text.
                retryButton.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
                titleText.setText(statusMessage);
                contentText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                crossIcon.setVisibility(View.GONE);
                tickIcon.setVisibility(View.GONE);
                attemptCount++;
                startConnection();
            }
        });

        // The item is dereferenced without a check, so the key must exist in AppState's items
        // before this runs.
        LanguageObject languageObject = AppState.getInstance().getItemsByKey().get("qr_code_connecting_cashier");

        // statusMessage is kept so that retry can restore the connecting title. "%@" is replaced
        // by the localized shop title, or by the literal "(null)" when no shop matches the store
        // code.
        statusMessage = LocaleHelper.getInstance().localize(languageObject.getMessageEn(), languageObject.getMessageZh(), languageObject.getMessageSc());

        // An unknown shop code leaves shop null, which leads to the "(null)" branch.
        ContentItemShop shop = ContentItemShopDao.getInstance().getShopByCode(purchaseObject.getShopCode());

        if (shop != null) {
            statusMessage = statusMessage.replace("%@", LocaleHelper.getInstance().localize(shop.getTitleEn(), shop.getTitleZh(), shop.getTitleSc()));
        } else {
            statusMessage = statusMessage.replace("%@", "(null)");
        }

        titleText.setText(statusMessage);
        contentText.setText(R.string.qr_code_status_title);
    }

    /**
     * The updates are posted with runOnUiThread, so the connection callbacks may call this from
     * any thread, provided the fragment is still attached to an activity.
     */
    private void showConnectedState() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cancelButton.setVisibility(View.GONE);
                retryButton.setVisibility(View.GONE);
                confirmButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tickIcon.setVisibility(View.VISIBLE);
                crossIcon.setVisibility(View.GONE);

                // The success text overwrites statusMessage using the same %@ shop-title
                // substitution as the connecting text.
                LanguageObject languageObject = AppState.getInstance().getItemsByKey().get("qr_code_connected_cashier_success");

                statusMessage = LocaleHelper.getInstance().localize(languageObject.getMessageEn(), languageObject.getMessageZh(), languageObject.getMessageSc());

                ContentItemShop shop = ContentItemShopDao.getInstance().getShopByCode(purchaseObject.getShopCode());

                if (shop != null) {
                    statusMessage = statusMessage.replace("%@", LocaleHelper.getInstance().localize(shop.getTitleEn(), shop.getTitleZh(), shop.getTitleSc()));
                } else {
                    statusMessage = statusMessage.replace("%@", "(null)");
                }

                titleText.setText(statusMessage);
                contentText.setVisibility(View.GONE);
            }
        });
    }

    private void showFailedState() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no network, only the dialog is shown; the spinner, buttons and attemptCount
                // stay as they were.
                if (!ScreenUtils.checkNetwork()) {
                    Logger.log("tcpSocketServiceCallback no network");

                    AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(PurchaseOnlineLoadingFragment.this, 0, true);
                    AlertDialogFragment.setTitleRes(alertDialogFragment, R.string.system_message);

                    LanguageObject languageObject = AppState.getInstance().getItemsByKey().get("alert_offline_mode_introduction");
                    AlertDialogFragment.setMessageText(alertDialogFragment, LocaleHelper.getInstance().localize(languageObject.getMessageEn(), languageObject.getMessageZh(), languageObject.getMessageSc()));
                    AlertDialogFragment.setPositiveLabelRes(alertDialogFragment, R.string.ok);

                    alertDialogFragment.show(getFragmentManager(), AlertDialogFragment.class.getSimpleName());
                } else {
                    /**
                     * show try again if 1st and 2nd attempt
                     * show offline option if 3rd attempt
                     */
                    if (attemptCount >= 3) {
                        // Trace: the first request fails with attemptCount 1 and the second with
                        // 2, and both leave a plain retry. After the second retry the count is 3,
                        // so that failure relabels the button and replaces its listener with one
                        // that opens PurchaseOffineActivity and finishes. Nothing here restores
                        // the original retry listener afterwards.
                        retryButton.setVisibility(View.VISIBLE);
                        cancelButton.setVisibility(View.GONE);
                        confirmButton.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        tickIcon.setVisibility(View.GONE);
                        crossIcon.setVisibility(View.VISIBLE);

                        failMessage = AppState.getInstance().getItemsByKey().get("alert_purchase_connection_fail_retry");

                        // A missing item falls back to showing the key string itself as the title.
                        titleText.setText(failMessage != null ? LocaleHelper.getInstance().localize(failMessage.getMessageEn(), failMessage.getMessageZh(), failMessage.getMessageSc()) : "alert_purchase_connection_fail_retry");
                        contentText.setVisibility(View.GONE);

                        retryButton.setText(R.string.offline_mode_security_check);

                        retryButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), PurchaseOffineActivity.class);
                                getActivity().startActivity(intent);

                                getActivity().finish();
                            }
                        });
                    } else {
                        retryButton.setVisibility(View.VISIBLE);
                        cancelButton.setVisibility(View.GONE);
                        confirmButton.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        tickIcon.setVisibility(View.GONE);
                        crossIcon.setVisibility(View.VISIBLE);

                        failMessage = AppState.getInstance().getItemsByKey().get("alert_purchase_connection_fail_retry");

                        titleText.setText(failMessage != null ? LocaleHelper.getInstance().localize(failMessage.getMessageEn(), failMessage.getMessageZh(), failMessage.getMessageSc()) : "alert_purchase_connection_fail_retry");
                        contentText.setVisibility(View.GONE);
                    }
                }

            }
        });
    }

    public void onConnectSuccess() {
        Logger.log("tcpSocketServiceCallback success ");
        showConnectedState();
    }

    /**
     * Passes the error to the shared handler with the host activity and leaves this screen's views
     * unchanged.
     */
    public void onVolleyError(VolleyError error) {
        new VolleyErrorHandler().handleVolleyError(error, getActivity());
    }

    /**
     * Handled the same as onConnectSuccess, whatever the response contains.
     */
    public void onConnectionEvent(ApiResponse apiResponse) {
        showConnectedState();
    }

    /**
     * showFailedState reads attemptCount as it stands, so the retry count decides the layout
     * shown.
     */
    public void onConnectFailed() {
        Logger.log("tcpSocketServiceCallback failed ");
        showFailedState();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // retainFragment and qrCode must be set before startConnection. setupViews runs after
        // the request starts, and it also needs purchaseObject from readArguments.
        retainFragment = BackgroundLoadFragment.obtainInstance(getFragmentManager(), this);
        readArguments();
        startConnection();
        setupViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.purchase_online_loading_page, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cancelButton = rootView.findViewById(R.id.purchase_online_loading_page_cancel_btn);
        confirmButton = rootView.findViewById(R.id.purchase_online_loading_page_confirm_btn);
        retryButton = (TextView) rootView.findViewById(R.id.purchase_online_loading_page_retry_btn);
        progressBar = (ProgressBar) rootView.findViewById(R.id.purchase_online_progress_btn);
        tickIcon = rootView.findViewById(R.id.purchase_online_tick_btn);
        crossIcon = rootView.findViewById(R.id.purchase_online_cross_btn);
        titleText = ((TextView) rootView.findViewById(R.id.qrcode_title_text));
        contentText = ((TextView) rootView.findViewById(R.id.qrcode_content_text));
    }
}
