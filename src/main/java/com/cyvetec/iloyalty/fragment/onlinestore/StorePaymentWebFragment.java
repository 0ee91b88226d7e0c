/*
 * Shows a payment gateway page in a WebView and turns the page the gateway finally lands on into
 * an order result. onCreateView finds the WebView, and onActivityCreated reads the selected cart
 * items and redirect data from the arguments, then loads the gateway URL. When a page under the
 * redirect URL finishes, its HTML goes through a JavaScript bridge into processHTML, which pulls a
 * JSON object out of the markup and hands an ApiResponse to handlePaymentResult. That method shows
 * a dialog whose request code routes the user's answer into onActivityResult, which prunes the
 * paid items from the saved cart and then opens the order history or asks for notification
 * permission. The urlLoaded and resultPending flags make the result be read at most once, and
 * returnedFromSettings lets onResume finish the flow after a trip to system settings.
 */
package com.cyvetec.iloyalty.fragment.onlinestore;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.activity.onlinestore.StoreCheckoutActivity;
import com.cyvetec.iloyalty.activity.onlinestore.StoreOrderHistoryActivity;
import com.cyvetec.iloyalty.fragment.BaseFragment;
import com.cyvetec.iloyalty.fragment.dialog.AlertDialogFragment;
import com.cyvetec.iloyalty.fragment.retain.OnlineStoreRetainFragment;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.pojo.ApiResponse;
import com.cyvetec.iloyalty.pojo.PaymentRedirect;
import com.cyvetec.iloyalty.pojo.ShoppingCartGroup;
import com.cyvetec.iloyalty.pojo.ShoppingCartItem;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty.util.ScreenUtils;
import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty_cn.R;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class StorePaymentWebFragment extends BaseFragment {
    private WebView webView;
    /**
     * Set when the user chose to open the app settings from the notification prompt, so that
     * onResume forwards to the order history on return.
     */
    private boolean returnedFromSettings = false;
    /**
     * Keeps onPageFinished from capturing again when later pages under the redirect URL finish
     * loading.
     */
    private boolean urlLoaded = false;
    /**
     * Atomic because processHTML runs on the WebView's bridge thread, not the UI thread; it is set
     * on the UI thread before the script is injected and consumed there with compareAndSet.
     */
    private final AtomicBoolean resultPending = new AtomicBoolean(false);
    private ArrayList<ShoppingCartItem> selectedCartItems;
    private PaymentRedirect submitOrder;
    private OnlineStoreRetainFragment retainFragment;
    /**
     * Request codes passed as dialog targets so onActivityResult can tell which dialog answered;
     * the error dialog uses 1234 instead.
     */
    private final int successRequestCode = 6001;
    private final int pushRequestCode = 6002;

    /**
     * Called from processHTML off the UI thread, so dialog work is posted with runOnUiThread.
     * Status 0 shows the success dialog; any other status shows the error message, and answering
     * it sends the user back.
     */
    public void handlePaymentResult(final ApiResponse result) {
        dismissProgress();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result.getStatus() == 0) {
                    Logger.log("StorePaymentWebFragment:onVerifyPaymentResponse success");
                    showMessageDialog(null, ViewUtils.getLocalizedText("alert_checkout_success"), getString(R.string.alert_button_ok), null, successRequestCode, false);
                } else {
                    Logger.log("StorePaymentWebFragment:onVerifyPaymentResponse fail");
                    AlertDialogFragment alertDialog = new AlertDialogFragment();
                    alertDialog = AlertDialogFragment.newInstance(false);
                    AlertDialogFragment.setTitleText(alertDialog, getString(R.string.system_message));
                    // Picks the message text for the current locale from the three language
                    // variants carried in the response.
                    AlertDialogFragment.setMessageText(alertDialog, LocaleHelper.getInstance().localize(result.getErrMsgEn(), result.getErrMsgZh(), result.getErrMsgSc()));
                    AlertDialogFragment.setPositiveLabelText(alertDialog, getString(R.string.alert_button_ok));
                    alertDialog.setTargetFragment(StorePaymentWebFragment.this, 1234);
                    alertDialog.show(getFragmentManager(), AlertDialogFragment.class.getSimpleName());
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The retain fragment attached here is removed again in onDetach.
        retainFragment = OnlineStoreRetainFragment.attachTo(getFragmentManager(), this);
        // Both argument keys must be present; submitOrder is read unguarded in onPageFinished and
        // in the loadUrl below.
        selectedCartItems = getArguments().getParcelableArrayList("SELECTED_SHOPPING_CART_ITEM");
        submitOrder = (PaymentRedirect) getArguments().getSerializable("SUBMIT_ORDER");

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Matches by prefix: with redirectUrl "R", a finished load of "R?id=5" is
                // captured. An empty redirectUrl turns capture off, so the page simply stays
                // shown.
                if (!TextUtils.isEmpty(submitOrder.redirectUrl) && url.startsWith(submitOrder.redirectUrl) && !urlLoaded) {
                    urlLoaded = true;
                    resultPending.set(true);
                    // Hides the result page while its content is read.
                    webView.setVisibility(View.INVISIBLE);
                    // The injected script calls the bridge registered as HTMLOUT with the inner
                    // HTML wrapped in head tags, which gives the pull parser one enclosing
                    // element.
                    webView.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every navigation itself, so gateway
                // redirects stay in this view and reach onPageFinished.
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // the request is cancelled when the certificate is not trusted
                handler.cancel();
            }
        });
        // The name must match window.HTMLOUT in the script injected by onPageFinished.
        webView.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        // The mixed content setting exists only from API 21, so older devices keep their default
        // behaviour.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.loadUrl(submitOrder.paymentGatewayUrl);

        // Starts the page at 200 percent zoom.
        webView.setInitialScale(200);
    }

    /**
     * Bridge object exposed to page JavaScript; only methods marked with JavascriptInterface can
     * be called from the page.
     */
    class MyJavaScriptInterface {
        @JavascriptInterface
        public void processHTML(String html) throws IOException, JSONException, XmlPullParserException {
            // Returns unless a capture is pending, clearing the flag in the same step so only one
            // call per capture gets through.
            if (!resultPending.compareAndSet(true, false)) {
                return;
            }
            ApiResponse result;

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(html));
            int eventType = xpp.getEventType();
            org.json.JSONObject jsonObj = null;
            try {
            // Walks every parse event and tries each text node as JSON; text that is not JSON is
            // skipped and the last node that parses wins. A parser error ends the walk but keeps
            // any JSON already found.
            while (eventType != XmlPullParser.END_DOCUMENT) {
             if(eventType == XmlPullParser.TEXT) {
                  try {
                      jsonObj = new JSONObject(xpp.getText());
                  } catch (JSONException e) {
                  }
              }
              eventType = xpp.next();
             }
            } catch (XmlPullParserException e) {
            }
            // Status 0 yields a response with empty messages; other statuses copy the errMsgZh,
            // errMsgSc and errMsgEn fields in that order.
            if (jsonObj.getInt("status") == 0) {
                result = new ApiResponse(jsonObj.getInt("status"), "", "", "");
            } else {
                result = new ApiResponse(jsonObj.getInt("status"), jsonObj.getString("errMsgZh"), jsonObj.getString("errMsgSc"), jsonObj.getString("errMsgEn"));
            }
            handlePaymentResult(result);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log("StorePaymentWebFragment requestCode:" + requestCode + ", resultCode:" + resultCode);
        switch (requestCode) {
            // Answer to the error dialog: leave the payment screen as if Back were pressed.
            case 1234:
                getActivity().onBackPressed();
                break;
            case successRequestCode:
                List<ShoppingCartGroup> shoppingCartList = UserPreferences.getInstance().getShoppingCartList();
                // Groups and items are walked backwards so removing by index does not skip the
                // next element. An item goes when its itemId equals a selected item's itemId, and
                // a group left empty is dropped; for a group holding items 3 and 7 with 7
                // selected, the group keeps 3, and with both selected it is removed.
                for (int i = shoppingCartList.size() - 1; i >= 0; i--) {
                    ShoppingCartGroup group = shoppingCartList.get(i);
                    for (int j = group.getShoppingCartItemList().size() - 1; j >= 0; j--) {
                        ShoppingCartItem shoppingCartItem = group.getShoppingCartItemList().get(j);
                        for (ShoppingCartItem selectedItem : selectedCartItems) {
                            if (selectedItem.itemId == shoppingCartItem.itemId) {
                                group.getShoppingCartItemList().remove(j);
                            }
                        }
                    }
                    if (group.getShoppingCartItemList().size() == 0) {
                        shoppingCartList.remove(group);
                    }
                }
                // Saves the pruned cart back to preferences.
                UserPreferences.getInstance().setShoppingCartList(shoppingCartList);
                Logger.log("[StorePaymentWebFragment]notification:" + ScreenUtils.isNotificationEnabled(getContext()));
                // With notifications on, the flow ends at the order history; otherwise the prompt
                // is shown and the method returns without finishing, so the activity stays to
                // receive the answer.
                if (ScreenUtils.isNotificationEnabled(getContext())) {
                    Intent intent = new Intent(getActivity(), StoreOrderHistoryActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.anim_activity_slide_up_start, R.anim.anim_activity_slide_up_end);
                    AppState.getInstance().setShowLoading(true);
                } else {
                    showMessageDialog(null, ViewUtils.getLocalizedText("alert_allow_push_for_order_notification"), getString(R.string.push_confirm), getString(R.string.alert_button_ok), pushRequestCode, false);
                    return;
                }
                getActivity().finish();
                break;
            case pushRequestCode:
                // The positive answer opens the app settings, and the negative one goes straight
                // to the order history.
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // Set before leaving, so the next onResume forwards to the order history.
                        returnedFromSettings = true;
                        int apiVersion = android.os.Build.VERSION.SDK_INT;
                        final Intent intent = new Intent();
                        // implement logic to start settings
                        if (apiVersion >= 9) {
                            // From API 9 the app details screen is opened by its settings action
                            // with a package URI.
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            Uri uri = Uri.parse("package:com.cyvetec.iloyalty_cn");
                            intent.setData(uri);
                        } else {
                            // before API 9
                            final String appPackageName = apiVersion == 8 ? "pkg" : "com.android.settings.ApplicationPkgName";
                            // Older releases open the settings InstalledAppDetails activity
                            // directly, passing the package under an extra key that differs
                            // between API 8 and earlier releases.
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                            intent.putExtra(appPackageName, "com.cyvetec.iloyalty_cn");
                        }
                        startActivity(intent);
                        break;
                    case Activity.RESULT_CANCELED:
                        // Declining the prompt still ends at the order history and closes this
                        // activity.
                        Intent intent2 = new Intent(getActivity(), StoreOrderHistoryActivity.class);
                        startActivity(intent2);
                        getActivity().overridePendingTransition(R.anim.anim_activity_slide_up_start, R.anim.anim_activity_slide_up_end);
                        getActivity().finish();
                        break;
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.store_web_view_layout, container, false);

        webView = (WebView) rootView.findViewById(R.id.web_view);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Detaches the retain fragment attached in onActivityCreated.
        removeFragment(retainFragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        (((StoreCheckoutActivity) getActivity())).setTitle(ViewUtils.getLocalizedText("payment_gateway_title"));
        // Only after a trip to the settings screen does resuming end the flow at the order
        // history.
        if (returnedFromSettings) {
            Intent intent = new Intent(getActivity(), StoreOrderHistoryActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.anim_activity_slide_up_start, R.anim.anim_activity_slide_up_end);
            getActivity().finish();
        }
    }
}
