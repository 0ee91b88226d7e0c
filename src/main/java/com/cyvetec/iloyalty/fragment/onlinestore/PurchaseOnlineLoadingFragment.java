/*
 * Shows the progress of connecting to a shop's cashier with a QR code and switches the screen
 * between connecting, connected and failed states. onActivityCreated obtains a
 * BackgroundLoadFragment bound to this fragment, reads the product and QR code arguments, starts
 * the request and then fills in the connecting text. The outcome comes back through
 * onSocketSuccess or onSocketFailed, which post their view changes with runOnUiThread. retryCount
 * and statusMessage are shared between the retry button and the failure handler: a retry restores
 * statusMessage as the title, and repeated failures turn the retry button into a route to the
 * offline purchase screen.
 */
package com.cyvetec.iloyalty.fragment.onlinestore;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.activity.purchase.PurchaseOffineActivity;
import com.cyvetec.iloyalty.data.query.ContentItemShopDao;
import com.cyvetec.iloyalty.data.query.device.PosSocketClient;
import com.cyvetec.iloyalty.fragment.BaseFragment;
import com.cyvetec.iloyalty.fragment.dialog.AlertDialogFragment;
import com.cyvetec.iloyalty.fragment.retain.BackgroundLoadFragment;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.pojo.ContentItemShop;
import com.cyvetec.iloyalty.pojo.LanguageObject;
import com.cyvetec.iloyalty.pojo.ProductInfo;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty.util.ScreenUtils;
import com.cyvetec.iloyalty_cn.R;

public class PurchaseOnlineLoadingFragment extends BaseFragment {
    private View rootView;

    // loading page
    private TextView retryButton;

    private ProgressBar progressBar;

    private TextView titleText;

    private TextView contentText;

    private View cancelButton;

    private View confirmButton;

    private View tickIcon;

    private View crossIcon;

    /**
     * Supplies the shop code used to look up the shop title shown in the status text.
     */
    private ProductInfo purchaseOnlineObject;

    private BackgroundLoadFragment loader;

    /**
     * Counts attempts, starting at 1 for the first connection and raised by each retry tap;
     * showConnectionFailure compares it with 3.
     */
    private int retryCount = 1;

    private String qrCode;

    private LanguageObject alertInfo;

    /**
     * Holds the connecting text after setupViews, and the retry button restores it as the title;
     * showConnectedState overwrites it with the success text.
     */
    private String statusMessage;

    /**
     * Expects a bundle carrying both keys; a null bundle from getArguments would throw here.
     */
    private void readArguments() {
        Bundle args = this.getArguments();
        purchaseOnlineObject = args.getParcelable("PURCHASE_ONLINE_OBJECT");
        qrCode = args.getString("PURCHASE_ONLINE_QRCODE");
    }

    /**
     * Sends the stored QR code through the loader, so readArguments and the loader have to be set
     * first, which onActivityCreated does in that order.
     */
    private void startConnection() {
        loader.requestData(qrCode);
    }

    private void setupViews() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // close socket and purchase activity
                PosSocketClient.getInstance().requestDisconnect();
                getActivity().finish();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Only showConnectedState makes this button visible; the retry tap and the failure
                // handler hide it. It closes the activity with result 10052 for the caller.
                getActivity().setResult(10052);
                getActivity().finish();
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Puts the screen back into the connecting state, with the title restored from
                // statusMessage, then counts the attempt before reconnecting.
                retryButton.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
                titleText.setText(statusMessage);
                contentText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                crossIcon.setVisibility(View.GONE);
                tickIcon.setVisibility(View.GONE);
                retryCount++;
                startConnection();
            }
        });

        // Localize the status text
        LanguageObject item = AppState.getInstance().getItemsByKey().get("qr_code_connecting_cashier");
        statusMessage = LocaleHelper.getInstance().
                                    localize(item.getMessageEn(), item.getMessageZh(), item.getMessageSc());
        ContentItemShop contentItemShop = ContentItemShopDao.getInstance().getShopByCode(purchaseOnlineObject.getShopCode());
        // Any %@ in the localized text is replaced with the shop title in the current language;
        // when no shop matches the code, the literal (null) is inserted instead.
        statusMessage = contentItemShop != null ?
                statusMessage.replace("%@", LocaleHelper.getInstance().localize(contentItemShop.getTitleEn(),
                        contentItemShop.getTitleZh(), contentItemShop.getTitleSc())) :
                statusMessage.replace("%@", "(null)");
        titleText.setText(statusMessage);
        contentText.setText(R.string.qr_code_status_title);
    }

    private void showConnectedState() {

        // Posted to the UI thread because view updates have to happen there.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cancelButton.setVisibility(View.GONE);
                retryButton.setVisibility(View.GONE);
                confirmButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tickIcon.setVisibility(View.VISIBLE);
                crossIcon.setVisibility(View.GONE);
                // Recomputes statusMessage from the success item, with the same %@ shop-title
                // substitution as setupViews.
                LanguageObject item = AppState.getInstance().getItemsByKey().get("qr_code_connected_cashier_success");
                statusMessage = LocaleHelper.getInstance().
                        localize(item.getMessageEn(), item.getMessageZh(), item.getMessageSc());
                ContentItemShop contentItemShop = ContentItemShopDao.getInstance().getShopByCode(purchaseOnlineObject.getShopCode());

                if (contentItemShop != null) {
                    statusMessage = statusMessage.replace("%@",
                            LocaleHelper.getInstance().localize(contentItemShop.getTitleEn(), contentItemShop.getTitleZh(), contentItemShop.getTitleSc()));
                } else {
                    statusMessage = statusMessage.replace("%@", "(null)");
                }

                titleText.setText(statusMessage);
                contentText.setVisibility(View.GONE);
            }

        });
    }

    private void showConnectionFailure() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without a network no view state changes; only an alert about offline mode is
                // shown.
                if(!ScreenUtils.checkNetwork()) {
                    Logger.log("tcpSocketServiceCallback no network");
                    AlertDialogFragment dialog = AlertDialogFragment.newInstance(PurchaseOnlineLoadingFragment.this, 0, true);
                    AlertDialogFragment.setTitleRes(dialog, R.string.system_message);
                    LanguageObject item = AppState.getInstance().getItemsByKey().get("alert_offline_mode_introduction");
                    AlertDialogFragment.setMessageText(dialog,
                            LocaleHelper.getInstance().localize(item.getMessageEn(), item.getMessageZh(), item.getMessageSc()));
                    AlertDialogFragment.setPositiveLabelRes(dialog, R.string.ok);
                    dialog.show(getFragmentManager(), AlertDialogFragment.class.getSimpleName());
                }
                else {
                    // Trace: the first attempt fails with retryCount 1 and the next with 2, and
                    // each gives a plain retry; after two retries the count is 3, so the retry
                    // button becomes the offline-mode button.
                    if (retryCount >= 3) {
                        retryButton.setVisibility(View.VISIBLE);
                        cancelButton.setVisibility(View.GONE);
                        confirmButton.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        tickIcon.setVisibility(View.GONE);
                        crossIcon.setVisibility(View.VISIBLE);

                        // If the localized item is missing, the raw key is shown as the title
                        // instead.
                        alertInfo = AppState.getInstance().getItemsByKey().get("alert_purchase_connection_fail_retry");
                        if (alertInfo != null) {
                            titleText.setText(LocaleHelper.getInstance().
                                    localize(alertInfo.getMessageEn(), alertInfo.getMessageZh(), alertInfo.getMessageSc()));
                        } else {
                            titleText.setText("alert_purchase_connection_fail_retry");
                        }

                        contentText.setVisibility(View.GONE);
                        // Relabels the same retry button and replaces its listener, so from then
                        // on it opens PurchaseOffineActivity and closes this activity instead of
                        // reconnecting.
                        retryButton.setText(R.string.offline_mode_security_check);
                        retryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                Intent intent = new Intent(getActivity(), PurchaseOffineActivity.class);
                                getActivity().startActivity(intent);
                                getActivity().finish();
                            }
                        });
                    } else {

                        // Same failure layout as above, but the retry button keeps the reconnect
                        // listener set in setupViews.
                        retryButton.setVisibility(View.VISIBLE);
                        cancelButton.setVisibility(View.GONE);
                        confirmButton.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        tickIcon.setVisibility(View.GONE);
                        crossIcon.setVisibility(View.VISIBLE);

                        alertInfo = AppState.getInstance().getItemsByKey().get("alert_purchase_connection_fail_retry");
                        if (alertInfo != null) {
                            titleText.setText(LocaleHelper.getInstance().
                                    localize(alertInfo.getMessageEn(),
                                            alertInfo.getMessageZh(), alertInfo.getMessageSc()));
                        } else {
                            titleText.setText("alert_purchase_connection_fail_retry");
                        }

                        contentText.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Public hooks for the connection result; each only logs and hands off to the UI-thread
     * update.
     */
    public void onSocketSuccess() {
        Logger.log("tcpSocketServiceCallback success ");
        showConnectedState();
    }


    public void onSocketFailed() {
        Logger.log("tcpSocketServiceCallback failed ");
        showConnectionFailure();
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loader is obtained before startConnection, which uses it; the views that setupViews
        // needs are already bound by onViewCreated.
        loader = BackgroundLoadFragment.obtainInstance(getFragmentManager(), PurchaseOnlineLoadingFragment.this);
        readArguments();
        startConnection();
        setupViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.purchase_online_loading_page, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable final Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        // Binds the views used by setupViews and the state methods; this runs before
        // onActivityCreated.
        cancelButton = rootView.findViewById(R.id.purchase_online_loading_page_cancel_btn);
        confirmButton = rootView.findViewById(R.id.purchase_online_loading_page_confirm_btn);
        retryButton = (TextView) rootView.findViewById(R.id.purchase_online_loading_page_retry_btn);
        progressBar = (ProgressBar) rootView.findViewById(R.id.purchase_online_progress_btn);
        tickIcon = rootView.findViewById(R.id.purchase_online_tick_btn);
        crossIcon = rootView.findViewById(R.id.purchase_online_cross_btn);
        titleText = (TextView) rootView.findViewById(R.id.qrcode_title_text);
        contentText = (TextView) rootView.findViewById(R.id.qrcode_content_text);
    }

}
