/*
 * Drives the screen that links a scanned QR code to a store's point-of-sale cashier and shows the
 * outcome. onActivityCreated reads the till and QR code from the arguments, asks the retained
 * PurchaseOnlineRetainFragment to connect, then wires the buttons and sets the connecting title.
 * Results come back through the public onReceive and onCouponSelect methods, which switch the
 * views to a success state (tick and confirm button) or a failure state (cross and retry button).
 * The connectTime counter is shared by the retry button and the failure handler, and it decides
 * when retry is replaced by a route to PurchaseOffineActivity.
 */
package com.cyvetec.iloyalty.fragment.onlinestore;

import app.AppDataStore;
import app.R;

import content.ContentManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.activity.purchase.PurchaseOffineActivity;
import com.cyvetec.iloyalty.fragment.BaseFragment;
import com.cyvetec.iloyalty.helper.ErrorHandlingHelper;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.pojo.BaseAPIObject;
import com.cyvetec.iloyalty.pojo.ContentItem;
import com.cyvetec.iloyalty.pojo.LanguageObject;
import com.cyvetec.iloyalty.pojo.TillId;
import com.cyvetec.iloyalty.util.DeviceUtil;
import com.cyvetec.iloyalty.util.LogController;

import dialog.AlertDialogFragment;

import retain.PurchaseOnlineRetainFragment;

import session.PurchaseSession;

public class StoreRedeemOnlineFragment extends BaseFragment {
    /**
     * Obtained in onActivityCreated with this fragment passed in; connectToPOS relies on it to
     * make the actual connection.
     */
    private PurchaseOnlineRetainFragment purchaseOnlineRetainFragment;
    private View baseLayout;
    /**
     * Filled by getBundle from the arguments; its store code is used to name the store in the
     * connecting and success titles.
     */
    private TillId tillId;
    private TextView retryBtn;
    private View cancelBtn;
    private View confirmBtn;
    private String qrCode;
    private View tickImage;
    private View crossImage;
    private ProgressBar progressBar;
    /**
     * Holds the last title built for the screen. The retry handler writes it back into
     * titleTextView, so after a failure the connecting title returns, because the failure handler
     * sets the view text directly and leaves this field alone.
     */
    private String titleText;
    /**
     * Counts connection attempts. It starts at 1 for the attempt made in onActivityCreated, each
     * retry tap raises it, and the failure handler compares it with 3.
     */
    private int connectTime = 1;
    private TextView titleTextView;
    private TextView contentTextView;
    /**
     * Only the failure handler uses this field, storing the looked-up retry message here rather
     * than in a local.
     */
    private LanguageObject languageObject;

    /**
     * Requires arguments that carry both keys. It must run before connectToPOS, which sends
     * qrCode, and before setupView, which reads tillId.getStoreCode().
     */
    private void getBundle() {
        Bundle extraBundle = getArguments();
        tillId = extraBundle.getParcelable("PURCHASE_ONLINE_OBJECT");
        qrCode = extraBundle.getString("PURCHASE_ONLINE_QRCODE");
    }
    /**
     * Starts an attempt without touching the views; the caller must first put the screen into its
     * waiting state, as the retry handler does.
     */
    private void connectToPOS()
    {
        purchaseOnlineRetainFragment.connect(qrCode);
    }

    /**
     * Public entry point that is not called within this class; it forwards to the shared success
     * handling.
     */
    public void onReceiveTCPSocketResult()
    {
        LogController.log("tcpSocketServiceCallback success ");
        connectionSuccessHandling();
    }

    /**
     * Public entry point that is not called within this class; it forwards to the shared failure
     * handling.
     */
    public void onReceiveTCPSocketErrorResult()
    {
        LogController.log("tcpSocketServiceCallback failed ");
        connectionFailedHandling();
    }
    /**
     * The response object is not inspected: any coupon-select response is shown as a successful
     * connection.
     */
    public void onCouponSelectResponse(BaseAPIObject baseAPIObject)
    {
        connectionSuccessHandling();
    }

    private void connectionSuccessHandling()
    {
        // View changes are posted to the main thread because these handlers can be reached from a
        // result callback, and Android only lets views be changed on that thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cancelBtn.setVisibility(View.GONE);
                retryBtn.setVisibility(View.GONE);
                confirmBtn.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tickImage.setVisibility(View.VISIBLE);
                crossImage.setVisibility(View.GONE);
                LanguageObject languageObject = (LanguageObject) AppDataStore.getInstance().getLanguageMap().get("qr_code_connected_cashier_success");
                // The message carries a %@ placeholder. It is replaced below with the store title
                // in the current locale, or with the literal text (null) when ContentManager has
                // no item for the store code.
                titleText = LocaleHelper.getInstance().getLocaleText(languageObject.getMessageEN(), languageObject.getMessageZH(), languageObject.getMessageSC());
                ContentItem contentItem = ContentManager.getInstance().getContentItem(tillId.getStoreCode());
                if (contentItem!=null) {
                    titleText = titleText.replace("%@", LocaleHelper.getInstance().getLocaleText(contentItem.getTitleEN(),  contentItem.getTitleZH(),  contentItem.getTitleSC()));
                }
                else {
                    titleText = titleText.replace("%@", "(null)");
                }
                titleTextView.setText(titleText);
                contentTextView.setVisibility(View.GONE);
            }
        });
    }
    private void connectionFailedHandling()
    {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without network the view state is left as it was, with the progress bar still
                // showing, and only an alert with the offline-mode introduction appears.
                if (!DeviceUtil.checkNetwork())
                {
                    LogController.log("tcpSocketServiceCallback no network");
                    AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(StoreRedeemOnlineFragment.this, 0, true);
                    AlertDialogFragment.setTitle(alertDialogFragment, R.string.message);
                    LanguageObject languageObject = (LanguageObject) AppDataStore.getInstance().getLanguageMap().get("alert_offline_mode_introduction");
                    AlertDialogFragment.setMessage(alertDialogFragment, LocaleHelper.getInstance().getLocaleText(languageObject.getMessageEN(), languageObject.getMessageZH(), languageObject.getMessageSC()));
                    AlertDialogFragment.setPositiveButtonText(alertDialogFragment, R.string.ok);
                    alertDialogFragment.show(getFragmentManager(), AlertDialogFragment.class.getSimpleName());
                }
                else {
                    // Trace: the first attempt fails with connectTime 1 and gets a plain retry
                    // button. A tap makes it 2, and a second failure offers retry again. Another
                    // tap makes it 3, and the third failure enters this branch.
                    if (connectTime>=3)
                    {
                        retryBtn.setVisibility(View.VISIBLE);
                        cancelBtn.setVisibility(View.GONE);
                        confirmBtn.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        tickImage.setVisibility(View.GONE);
                        crossImage.setVisibility(View.VISIBLE);
                        // If the message key is missing from the language map, the key text itself
                        // is shown as the title.
                        languageObject = (LanguageObject) AppDataStore.getInstance().getLanguageMap().get("alert_purchase_connection_fail_retry");
                        if (languageObject!=null) {
                            titleTextView.setText(LocaleHelper.getInstance().getLocaleText(languageObject.getMessageEN(), languageObject.getMessageZH(), languageObject.getMessageSC()));
                        }
                        else {
                            titleTextView.setText("alert_purchase_connection_fail_retry");
                        }
                        contentTextView.setVisibility(View.GONE);
                        // Relabels the retry button and replaces the listener set in setupView.
                        // From now on the button opens PurchaseOffineActivity and closes this
                        // activity instead of reconnecting.
                        retryBtn.setText(R.string.undo);
                        retryBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), PurchaseOffineActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                            }
                        });
                    }
                    else
                    {
                        // Same failure layout as the branch above, but the retry button keeps the
                        // reconnect listener from setupView.
                        retryBtn.setVisibility(View.VISIBLE);
                        cancelBtn.setVisibility(View.GONE);
                        confirmBtn.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        tickImage.setVisibility(View.GONE);
                        crossImage.setVisibility(View.VISIBLE);
                        languageObject = (LanguageObject) AppDataStore.getInstance().getLanguageMap().get("alert_purchase_connection_fail_retry");
                        if (languageObject!=null) {
                            titleTextView.setText(LocaleHelper.getInstance().getLocaleText(languageObject.getMessageEN(), languageObject.getMessageZH(), languageObject.getMessageSC()));
                        }
                        else {
                            titleTextView.setText("alert_purchase_connection_fail_retry");
                        }
                        contentTextView.setVisibility(View.GONE);
                    }

                }
            }
        });
    }

    private void setupView() {
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling discards the purchase session before closing the activity.
                PurchaseSession.getInstance().clear();
               getActivity().finish();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm is only made visible by connectionSuccessHandling; it ends the activity
                // with result code 10052 for the starting activity to check.
                getActivity().setResult(10052);
                getActivity().finish();
            }
        });
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts the screen back into its waiting state, restoring the connecting title and
                // the description, before counting the attempt and reconnecting.
                retryBtn.setVisibility(View.GONE);
                confirmBtn.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.VISIBLE);
                titleTextView.setText(titleText);
                contentTextView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                crossImage.setVisibility(View.GONE);
                tickImage.setVisibility(View.GONE);
                connectTime ++;
                connectToPOS();

            }
        });
        // Builds the initial connecting-to-cashier title with the same %@ store-name substitution
        // as the success handler.
        LanguageObject languageObject = (LanguageObject) AppDataStore.getInstance().getLanguageMap().get("qr_code_connecting_cashier");
        titleText = LocaleHelper.getInstance().getLocaleText(languageObject.getMessageEN(), languageObject.getMessageZH(), languageObject.getMessageSC());
        ContentItem contentItem = ContentManager.getInstance().getContentItem(tillId.getStoreCode());
        if (contentItem!=null) {
            titleText = titleText.replace("%@", LocaleHelper.getInstance().getLocaleText(contentItem.getTitleEN(),  contentItem.getTitleZH(),  contentItem.getTitleSC()));
        }
        else {
            titleText = titleText.replace("%@", "(null)");
        }
        titleTextView.setText(titleText);
        // The description line shows only while waiting; the success and failure states hide it.
        contentTextView.setText(R.string.connect_pos_des);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views were already found in onViewCreated, which the fragment lifecycle runs before
        // onActivityCreated. getBundle must come before both connectToPOS and setupView.
        purchaseOnlineRetainFragment = PurchaseOnlineRetainFragment.getInstance(getFragmentManager(), this);
        getBundle();
        connectToPOS();
        setupView();
    }

    /**
     * Network errors from the coupon-select request go to ErrorHandlingHelper with the hosting
     * activity; the on-screen state is not changed.
     */
    public void onCouponSelectErrorResponse(VolleyError paramVolleyError)
    {

        ErrorHandlingHelper errorHandlingHelper = new ErrorHandlingHelper();
        errorHandlingHelper.errorHandle(paramVolleyError, getActivity());

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Kept in baseLayout because onViewCreated looks up the child views from it.
        baseLayout = inflater.inflate(R.layout.store_online_offline_mode_redeem,container, false);
        return baseLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cancelBtn = baseLayout.findViewById(R.id.store_offline_mode_redeem_cancel);
        confirmBtn = baseLayout.findViewById(R.id.store_offline_mode_redeem_confirm);
        retryBtn = baseLayout.findViewById(R.id.store_offline_mode_redeem_retry_btn);
        progressBar = baseLayout.findViewById(R.id.store_offline_mode_redeem_retry_btn_progressBar);
        tickImage = baseLayout.findViewById(R.id.store_offline_mode_redeem_retry_tick_img);
        crossImage = baseLayout.findViewById(R.id.store_offline_mode_redeem_retry_cross_img);
        titleTextView = baseLayout.findViewById(R.id.store_offline_mode_text_title);
        contentTextView = baseLayout.findViewById(R.id.store_offline_mode_text_msg);
    }
}
