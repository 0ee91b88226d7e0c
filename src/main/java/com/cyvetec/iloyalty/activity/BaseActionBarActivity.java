/*
 * Base class for screens that share a custom action bar, a bottom store menu, a popup ad overlay
 * and one content fragment. onCreate checks that user preferences exist and restarts the app at
 * the splash screen if they do not. It then applies the stored locale, calls the subclass's
 * initLayout, looks up the shared views, adds the subclass's fragment on a fresh start and wires
 * each optional button. Subclasses turn buttons on by overriding the is*Enabled hooks, which all
 * return false here, and supply the fragment through getFragmentClass.
 */
package com.cyvetec.iloyalty.activity;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.EnvironmentConfig;
import com.cyvetec.iloyalty.activity.detail.DetailActivity;
import com.cyvetec.iloyalty.activity.onlinestore.StoreMainCategoryActivity;
import com.cyvetec.iloyalty.activity.onlinestore.StoreOrderHistoryActivity;
import com.cyvetec.iloyalty.activity.onlinestore.StoreShoppingCartActivity;
import com.cyvetec.iloyalty.activity.purchase.PurchaseOffineActivity;
import com.cyvetec.iloyalty.activity.qrcode.QRCodeCaptureActivity;
import com.cyvetec.iloyalty.api.ImageManager;
import com.cyvetec.iloyalty.data.query.ContentDao;
import com.cyvetec.iloyalty.data.query.ContentMiscDao;
import com.cyvetec.iloyalty.data.query.UserLogDao;
import com.cyvetec.iloyalty.fragment.BaseFragment;
import com.cyvetec.iloyalty.fragment.dialog.AlertDialogFragment;
import com.cyvetec.iloyalty.fragment.dialog.ProgressDialogFragment;
import com.cyvetec.iloyalty.fragment.retain.OnlineStoreRetainFragment;
import com.cyvetec.iloyalty.helper.BundleFactory;
import com.cyvetec.iloyalty.helper.FlagStore;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.helper.VolleyErrorHandler;
import com.cyvetec.iloyalty.layout.NotificationNumberImageView;
import com.cyvetec.iloyalty.pojo.ApiResponse;
import com.cyvetec.iloyalty.pojo.Banner;
import com.cyvetec.iloyalty.pojo.ContentItem;
import com.cyvetec.iloyalty.pojo.ContentSection;
import com.cyvetec.iloyalty.pojo.ContentSectionGroup;
import com.cyvetec.iloyalty.pojo.ShoppingCartGroup;
import com.cyvetec.iloyalty.util.FragmentUtils;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty.util.ScreenUtils;
import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty_cn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must implement initLayout and getFragmentClass. The find*Views methods fill the
 * protected view fields that every setup method and public helper below dereferences. Several
 * fields are used without null checks, so a subclass layout must contain the views for whatever
 * features it enables.
 */
public abstract class BaseActionBarActivity extends BaseActivity {

    protected View actionBarUpLayout;
    protected NotificationNumberImageView actionBarUpButton;
    protected TextView actionBarTitle;
    protected View actionBarBackground;
    protected View actionBarIcon;

    /**
     * Public so other classes can read or change the text item. setupEditButton swaps it with the
     * edit and add icons to act as the "done" button.
     */
    public TextView actionBarItemText;

    protected NotificationNumberImageView actionBarItemA;
    protected NotificationNumberImageView actionBarBookmark;
    protected NotificationNumberImageView actionBarItemB;
    protected NotificationNumberImageView actionBarItemC;
    protected NotificationNumberImageView actionBarItemD;
    protected NotificationNumberImageView actionBarItemE;
    protected NotificationNumberImageView actionBarItemF;
    /**
     * actionBarItemI holds the edit icon and actionBarItemJ holds the add icon. Both are hidden
     * together while edit mode is active.
     */
    protected NotificationNumberImageView actionBarItemI;
    protected NotificationNumberImageView actionBarItemJ;

    protected View splashBackground;
    protected View splashTopic;

    protected View popupAdLayout;
    protected View adCloseButton;
    protected NetworkImageView adImageView;

    protected LinearLayout bottomMenu;

    protected LinearLayout bottomMenuStore;
    protected LinearLayout bottomMenuCart;
    protected LinearLayout bottomMenuOrderHistory;
    protected LinearLayout bottomMenuAccount;

    protected TextView bottomMenuStoreLabel;
    protected TextView bottomMenuCartLabel;
    protected TextView bottomMenuOrderHistoryLabel;
    protected TextView bottomMenuAccountLabel;

    protected ImageView bottomMenuImageB;
    /**
     * Count label for the cart tab. refreshCartBadge touches it only when bottomMenuImageB was
     * found, so a layout that has the cart image must also have this view.
     */
    protected TextView bottomMenuBadge;


    /**
     * True from the start of the show animation until its delayed runnable runs. It blocks a
     * second show and tells hideBottomMenu that a pending callback must be cancelled.
     */
    private boolean bottomMenuAnimating;
    /**
     * Created anew by each showBottomMenu call. It is non-null whenever bottomMenuAnimating is
     * true, which hideBottomMenu relies on.
     */
    protected Handler animationHandler;

    /**
     * Banner last passed to showPopupAd. The ad image click handler reads its item id and
     * localized links, and does nothing while it is still null.
     */
    private Banner popupAd;

    /**
     * Views missing from the subclass layout come back null. The setup methods only touch the ones
     * whose feature hook is enabled, except where noted.
     */
    protected void findActionBarViews() {
        actionBarUpLayout = findViewById(R.id.actionbar_up_btn_layout);
        actionBarUpButton = (NotificationNumberImageView) findViewById(R.id.actionbar_up_btn);
        actionBarTitle = (TextView) findViewById(R.id.actionbar_topic);
        actionBarBackground = findViewById(R.id.actionbar_colored_background);
        actionBarIcon = findViewById(R.id.actionbar_icon);
        actionBarItemText = (TextView) findViewById(R.id.actionbar_item_text_a);
        actionBarItemA = (NotificationNumberImageView) findViewById(R.id.actionbar_item_a);
        actionBarItemB = (NotificationNumberImageView) findViewById(R.id.actionbar_item_b);
        actionBarBookmark = (NotificationNumberImageView) findViewById(R.id.actionbar_item_bookmark);
        actionBarItemC = (NotificationNumberImageView) findViewById(R.id.actionbar_item_c);
        actionBarItemD = (NotificationNumberImageView) findViewById(R.id.actionbar_item_d);
        actionBarItemE = (NotificationNumberImageView) findViewById(R.id.actionbar_item_e);
        actionBarItemF = (NotificationNumberImageView) findViewById(R.id.actionbar_item_f);
        actionBarItemI = (NotificationNumberImageView) findViewById(R.id.actionbar_item_i);
        actionBarItemJ = (NotificationNumberImageView) findViewById(R.id.actionbar_item_j);
    }

    protected abstract void initLayout();

    protected void findBottomMenuViews() {
        bottomMenu = (LinearLayout) findViewById(R.id.bottom_menu);
        bottomMenuStore = (LinearLayout) findViewById(R.id.bottomMenuA);
        bottomMenuCart = (LinearLayout) findViewById(R.id.bottomMenuB);
        bottomMenuOrderHistory = (LinearLayout) findViewById(R.id.bottomMenuC);
        bottomMenuAccount = (LinearLayout) findViewById(R.id.bottomMenuD);

        bottomMenuStoreLabel = (TextView) findViewById(R.id.txtBottomMenuA);
        bottomMenuCartLabel = (TextView) findViewById(R.id.txtBottomMenuB);
        bottomMenuOrderHistoryLabel = (TextView) findViewById(R.id.txtBottomMenuC);
        bottomMenuAccountLabel = (TextView) findViewById(R.id.txtBottomMenuD);

        bottomMenuImageB = (ImageView) findViewById(R.id.imgBottomMenuB);

        bottomMenuBadge = (TextView) findViewById(R.id.notificationBottomMenuB);
    }

    protected void findPopupAdViews() {
        popupAdLayout = findViewById(R.id.popup_ad_layout);
        adCloseButton = findViewById(R.id.ad_close_btn);
        adImageView = (NetworkImageView) findViewById(R.id.ad_imageview);
    }

    protected void findSplashViews() {
        splashBackground = findViewById(R.id.splash_background);
        splashTopic = findViewById(R.id.splash_background_topic);
    }

    protected abstract Class<? extends Fragment> getFragmentClass();

    @Override
    public void onBackPressed() {
        // The first back press only closes a visible popup ad. Normal back navigation happens on
        // the next press.
        if (this.popupAdLayout.getVisibility() == View.VISIBLE) {
            this.popupAdLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.log("onConfigurationChanged");
        // The activity is rebuilt only for a user who has never logged in and is not logged in
        // now. For everyone else the configuration change is absorbed without recreation.
        if (!UserPreferences.getInstance().hasLoggedInBefore() && !UserPreferences.getInstance().isLoggedIn()) {
            Logger.log("onConfigurationChanged allowRecreate");
            // recreate() exists from API 11. Older devices restart the same intent and finish this
            // instance, which also rebuilds the screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                recreate();
            } else {
                // use older method for versions <3.0
                Intent intent = getIntent();
                startActivity(intent);
                finish();
            }
        }
        // Writes the stored locale back to preferences unchanged, after any recreate or restart
        // above has been requested.
        UserPreferences.getInstance().setLocale(UserPreferences.getInstance().getLocale());
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null preferences mean the app state is not usable. A one-shot RTC alarm reopens
        // SplashScreenActivity about 300 ms later, then the process exits so the app restarts from
        // scratch. The return skips all setup below.
        if (UserPreferences.getInstance().getPreferences() == null) {
            Intent mStartActivity = new Intent(this, SplashScreenActivity.class);
            // FLAG_CANCEL_CURRENT replaces any earlier pending restart intent with request code 0.
            PendingIntent mPendingIntent = PendingIntent.getActivity(this, 0, mStartActivity,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager mgr = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 300, mPendingIntent);
            System.exit(0);
            return;
        }
        // The locale is applied before initLayout, so the layout and its localized strings are
        // built in the user's chosen language.
        LocaleHelper.getInstance().setLocale(this, UserPreferences.getInstance().getLocale());
        Logger.log("onConfigurationChanged actual currentlanguage in activity  "
                + getResources().getConfiguration().locale);
        // Order matters here. initLayout runs before the find*Views lookups, and those must run
        // before every setup* call, because each setup method dereferences the fields they fill.
        initLayout();
        findActionBarViews();
        findBottomMenuViews();
        findPopupAdViews();
        findSplashViews();
        // On recreation the fragment manager restores the fragment from saved state. Adding it
        // again here would stack a second copy.
        if (null == savedInstanceState) {
            launchContentFragment();
        }

        // setupShareButton runs after setupMessageButton and uses the same view, actionBarItemC.
        // If both hooks are enabled, the share icon replaces the message icon while the message
        // click listener stays.
        setupMessageButton();
        setupBottomMenu();
        setupShareButton();
        setupBookmarkButton();
        setupQrScannerButton();
        setupShoppingCartButton();
        setupOnlineStoreButton();
        setupOrderHistoryButton();
        setupPopupAdListeners();
        setupEditButton();
        setupAddButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with FlagStore enable in onResume, so the flag is on only while this activity is
        // in the foreground.
        FlagStore.getInstance().disable();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlagStore.getInstance().enable();
        // The badges are recomputed on every resume, so changes made in screens opened from here
        // show up on return.
        refreshMessageCount();
        // At least one cart badge view must exist. refreshCartBadge null-checks each of them
        // separately.
        if (actionBarItemD != null || bottomMenuImageB != null) {
            refreshCartBadge();
        }
    }

    private void setupPopupAdListeners() {
        this.popupAdLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // swallows clicks so they don't reach the views behind the ad
            }
        });
        this.adCloseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupAdLayout.setVisibility(View.GONE);
            }
        });

        this.adImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // An ad with an item id opens the matching content detail. If that id is not
                // found, the ad falls back to its link. An ad without an item id opens its link
                // directly. An ad with neither does nothing when clicked.
                if (popupAd != null) {
                    // The link is chosen by LocaleHelper from the English, Traditional and
                    // Simplified Chinese variants, matching the current language.
                    String url = LocaleHelper.getInstance()
                            .localize(popupAd.getUrlLinkEn(), popupAd.getUrlLinkZh(), popupAd.getUrlLinkSc());
                    if (!TextUtils.isEmpty(popupAd.getItemId())) {
                        ContentDao dao = ContentDao.getInstance();
                        // getItemId must hold a decimal integer, because it is parsed with
                        // Integer.parseInt before the lookup.
                        ContentItem contentItem = dao.getSectionedItem(Integer.parseInt(popupAd.getItemId()));

                        List<Integer> itemIds = new ArrayList<>();
                        if (contentItem != null) {
                            itemIds.add(contentItem.getItemId());
                            // The item's images are loaded from ContentMiscDao and attached before
                            // the detail screen opens. The bundle carries them along with the
                            // item.
                            contentItem.setImageList(ContentMiscDao.getInstance().getImagesForItems(itemIds));
                            popupAdLayout.setVisibility(View.GONE);
                            Intent intent = new Intent(BaseActionBarActivity.this, DetailActivity.class);
                            // The detail screen gets a placeholder section with id -1 and empty
                            // strings, since the ad is not tied to a menu section.
                            intent.putExtras(BundleFactory.relatedContentBundle(contentItem, new ContentSection(-1, null,
                                    "", "", ""), false));
                            // Uses request code 10001, the same code the QR scanner launch uses.
                            BaseActionBarActivity.this.startActivityForResult(intent, 10001);
                        } else {
                            if (!TextUtils.isEmpty(url)) {
                                Logger.log("ad url:" + url);
                                try {
                                    if (!url.startsWith("http://") && !url.startsWith("https://"))
                                        url = "http://" + url;
                                    popupAdLayout.setVisibility(View.GONE);
                                    Logger.logWithTag(getClass().getSimpleName(),
                                            "[setupPopupAdView] adImageView onClick url:" + url);
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(url));
                                    BaseActionBarActivity.this.startActivity(i);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Logged whenever the item id is not found, whether or not a link was
                            // opened.
                            Logger.log("adImageView[setOnClickListener]contentItem is null");
                        }
                    } else if (!TextUtils.isEmpty(url)) {
                        try {
                            Logger.log("ad url:" + url);
                            if (!url.startsWith("http://") && !url.startsWith("https://"))
                                url = "http://" + url;
                            popupAdLayout.setVisibility(View.GONE);
                            Logger.logWithTag(getClass().getSimpleName(),
                                    "[setupPopupAdView] adImageView onClick url:" + url);
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            BaseActionBarActivity.this.startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    private void setupMessageButton() {
        // Only this method gives actionBarItemC a click listener. The share variant below sets
        // only its icon.
        if (isMessageEnabled()) {
            actionBarItemC.setVisibility(View.VISIBLE);
            actionBarItemC.setIcon(R.drawable.general_btn_message, 1);
            actionBarItemC.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UserLogDao userLogDao = UserLogDao.getInstance();
                    userLogDao.insertUserLog(UserPreferences.getInstance().getMemberId(), "CLICK", -1, -1, -1,
                            "Message Access Click");
                    Intent intent = new Intent(BaseActionBarActivity.this, MessageActivity.class);
                    // Request code 10131 identifies the message screen's result.
                    startActivityForResult(intent, 10131);
                }
            });
        }
    }

    private void setupShareButton() {
        if (isShareEnabled()) {
            actionBarItemC.setVisibility(View.VISIBLE);
            actionBarItemC.setIcon(R.drawable.template_btn_share, 1);
        }
    }

    private void setupBookmarkButton() {
        if (isBookmarkEnabled()) {
            actionBarBookmark.setVisibility(View.VISIBLE);
        }
    }

    private void setupQrScannerButton() {
        if (isQrEnabled()) {
            // The QR button needs both the subclass hook and the EnvironmentConfig.enableAnalytics
            // switch to be on.
            if (EnvironmentConfig.enableAnalytics) {
                actionBarItemB.setVisibility(View.VISIBLE);
                actionBarItemB.setIcon(R.drawable.cyvetec_icon_qr, 0);
                actionBarItemB.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The network check happens at tap time. When offline, an alert with the
                        // localized no-connection text is shown and no log is written.
                        if (ScreenUtils.checkNetwork()) {
                            UserLogDao userLogDao = UserLogDao.getInstance();
                            userLogDao.insertUserLog(UserPreferences.getInstance().getMemberId(), "CLICK", -1, -1, -1,
                                    "QR scanner Access Click");

                            Handler handler = new Handler();
                            // The scanner opens 500 ms after the tap, through a Handler on the
                            // main thread. The scan result comes back under request code 10001.
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    Intent qrScannerIntent = new Intent(BaseActionBarActivity.this,
                                            QRCodeCaptureActivity.class);
                                    startActivityForResult(qrScannerIntent, 10001);
                                }
                            }, 500);
                        } else {
                            AlertDialogFragment dialog = AlertDialogFragment.newInstance(false);
                            AlertDialogFragment.setTitleRes(dialog, R.string.system_message);
                            AlertDialogFragment.setMessageText(dialog, ViewUtils.getLocalizedText("alert_no_network_connection"));
                            AlertDialogFragment.setPositiveLabelRes(dialog, R.string.ok);
                            dialog.show(getSupportFragmentManager(), AlertDialogFragment.class.getSimpleName());
                        }
                    }
                });
            }
        }
    }


    private void setupShoppingCartButton() {
        if (isCartEnabled()) {
            actionBarItemD.setVisibility(View.VISIBLE);
            actionBarItemD.setIcon(R.drawable.cyvetec_icon_car_line, 0);

            actionBarItemD.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ContentSection storeSection;
                    // Scans every section of every menu group. A cart screen is started for each
                    // section whose type is HARDCODE_STORE, and none is started if the menu has no
                    // such section.
                    for (ContentSectionGroup group : AppState.getInstance().getMenuItems()) {
                        for (ContentSection section : group.getSections()) {
                            if (section.getContentType() == ContentSection.ContentType.HARDCODE_STORE) {
                                storeSection = section;
                                Intent intent = new Intent(BaseActionBarActivity.this, StoreShoppingCartActivity.class);
                                intent.putExtras(BundleFactory.contentSectionBundle(storeSection));
                                intent.putExtras(BundleFactory.onlineStoreBundle(true));
                                startActivity(intent);
                                overridePendingTransition(R.anim.anim_activity_slide_up_start,
                                        R.anim.anim_activity_slide_up_end);
                            }
                        }
                    }
                    // The click is logged whether or not a store section was found.
                    UserLogDao userLogDao = UserLogDao.getInstance();
                    userLogDao.logClick("CLICK", -1, -1, -1, "Online Store Top Right Shopping Cart Button Click");
                }
            });
        }
    }

    private void setupOnlineStoreButton() {
        if (isOnlineStoreEnabled()) {
            // The store icon also needs EnvironmentConfig.enableLogging and an actionBarItemE view
            // in the layout. This button is the only one here that null-checks its view.
            if (EnvironmentConfig.enableLogging) {
                if (actionBarItemE != null) {
                    actionBarItemE.setVisibility(View.VISIBLE);
                    actionBarItemE.setIcon(R.drawable.cyvetec_icon_car, 0);
                    actionBarItemE.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The non-cancelable progress dialog stays up until
                            // dismissLoadingDialog runs. Both handleApiResponse and
                            // handleRequestError call it.
                            showLoadingDialog(false);
                            // OnlineStoreRetainFragment.obtain is given the support fragment
                            // manager, and loadAccessibility is then called with the current
                            // member id.
                            OnlineStoreRetainFragment.obtain(getSupportFragmentManager())
                                    .loadAccessibility(UserPreferences.getInstance().getMemberId());
                            UserLogDao userLogDao = UserLogDao.getInstance();
                            userLogDao.insertUserLog(UserPreferences.getInstance().getMemberId(), "CLICK", -1, -1, -1,
                                    "Online Store Access Click");
                        }
                    });
                }
            }
        }
    }

    private void setupOrderHistoryButton() {
        if (isOrderHistoryEnabled()) {
            actionBarItemF.setVisibility(View.VISIBLE);
            actionBarItemF.setIcon(R.drawable.cyvetec_icon_history, 0);

            actionBarItemF.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent;
                    intent = new Intent(BaseActionBarActivity.this, StoreOrderHistoryActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_activity_slide_up_start, R.anim.anim_activity_slide_up_end);
                    UserLogDao userLogDao = UserLogDao.getInstance();
                    userLogDao
                            .logClick("CLICK", -1, -1, -1, "Online Store Order History Button Click");

                }
            });
        }
    }

    /**
     * Each feature hook below returns false, so a subclass shows only the buttons whose hooks it
     * overrides to return true.
     */
    protected boolean isMessageEnabled() {
        return false;
    }

    protected boolean isShareEnabled() {
        return false;
    }

    protected boolean isBookmarkEnabled() {
        return false;
    }

    protected boolean isQrEnabled() {
        return false;
    }

    protected boolean isCartEnabled() {
        return false;
    }

    protected boolean isOnlineStoreEnabled() {
        return false;
    }

    protected boolean isOrderHistoryEnabled() {
        return false;
    }

    protected boolean isEditEnabled() {
        return false;
    }

    protected boolean isAddEnabled() {
        return false;
    }

    /**
     * Shows the AppState retry count on the message icon. A count of 0 clears the badge, and any
     * other value is shown as is.
     */
    public void refreshMessageCount() {
        if (isMessageEnabled()) {
            if (AppState.getInstance().getRetryCount() != 0) {
                actionBarItemC.setNotificationNumber(AppState.getInstance().getRetryCount());
            } else {
                actionBarItemC.setNotificationNumber(0);
            }
        }
    }

    /**
     * Adds up item counts across all cart groups. A null list or a null item list counts as 0. For
     * example, groups holding 3 and 8 items give 11.
     */
    public void refreshCartBadge() {
        int notificationNumber = 0;
        List<ShoppingCartGroup> list = UserPreferences.getInstance().getShoppingCartList();
        if (list != null) {
            for (ShoppingCartGroup group : list) {
                if (group.getShoppingCartItemList() != null) {
                    notificationNumber += group.getShoppingCartItemList().size();
                }
            }
        }
        Logger.log("notificationNumber : " + notificationNumber);
        // The action bar cart icon receives the exact total through setNotificationNumber.
        if (null != actionBarItemD) {
            actionBarItemD.setNotificationNumber(notificationNumber);
        }

        if (null != bottomMenuImageB) {
            // The bottom badge is hidden at 0 and shows the digit for 1 to 9. From 10 up it shows
            // the R.string.more_n text, so a total of 11 shows that text instead of the number.
            if (notificationNumber == 0) {
                bottomMenuBadge.setVisibility(View.GONE);
            } else {
                String badgeText;
                if (notificationNumber <= 9) {
                    bottomMenuBadge.setVisibility(View.VISIBLE);
                    badgeText = String.valueOf(notificationNumber);
                } else {
                    bottomMenuBadge.setVisibility(View.VISIBLE);
                    badgeText = getResources().getString(R.string.more_n);

                }
                bottomMenuBadge.setText(badgeText);
            }
        }
    }

    public void dismissLoadingDialog() {
        // Finds the dialog by the same class-name tag that showLoadingDialog uses. If no dialog is
        // showing, nothing happens.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(ProgressDialogFragment.class.getName());
        if (fragment != null) {
            ((ProgressDialogFragment) fragment).dismiss();
        }
    }

    protected void openPurchaseOffline() {
        startActivity(new Intent(this, PurchaseOffineActivity.class));
    }

    public void setTitleRes(int resId) {
        actionBarTitle.setText(resId);
    }

    /**
     * The progress dialog is closed first so an error alert is not left behind it. A missing
     * connection gets the dedicated offline alert, and every other VolleyError goes to a new
     * VolleyErrorHandler.
     */
    public void handleRequestError(VolleyError error) {
        dismissLoadingDialog();
        if (error instanceof NoConnectionError) {
            VolleyErrorHandler.showOfflineAlert(this);
        } else {
            new VolleyErrorHandler().handleVolleyError(error, this);
        }

    }

    /**
     * The banner is kept for the image click handler, and the overlay is shown at once.
     * ImageManager is given the localized choice among getNameEn, getNameZh and getNameSc for
     * adImageView.
     */
    public void showPopupAd(Banner banner) {
        popupAd = banner;
        popupAdLayout.setVisibility(View.VISIBLE);
        ImageManager.getInstance().loadImage(adImageView,
                LocaleHelper.getInstance().localize(banner.getNameEn(), banner.getNameZh(), banner.getNameSc()));
    }

    public void handleApiResponse(ApiResponse response) {
        Logger.log("[DetailFragment]" + response.toString());
        dismissLoadingDialog();
        // a non-zero status shows the response's message in an alert

        if (response.getStatus() == 0) {

            ContentSection storeSection;

            for (ContentSectionGroup group : AppState.getInstance().getMenuItems()) {
                for (ContentSection section : group.getSections()) {
                    if (section.getContentType() == ContentSection.ContentType.HARDCODE_STORE) {
                        storeSection = section;
                        Intent intent = new Intent(this, StoreMainCategoryActivity.class);
                        intent.putExtras(BundleFactory.contentSectionBundle(storeSection));
                        intent.putExtras(BundleFactory.onlineStoreBundle(true));
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_activity_slide_up_start, R.anim.anim_activity_slide_up_end);
                    }
                }
            }
        } else {
            // The alert is created with newInstance(true). Its message is localized from the three
            // language variants of the response message.
            AlertDialogFragment dialog = AlertDialogFragment.newInstance(true);
            AlertDialogFragment.setTitleText(dialog, getString(R.string.system_error));
            AlertDialogFragment.setMessageText(dialog,
                    LocaleHelper.getInstance().localize(response.getMessageEn(), response.getMessageZh(),
                            response.getMessageSc()));
            AlertDialogFragment.setPositiveLabelText(dialog, getString(R.string.alert_button_ok));
            dialog.show(getSupportFragmentManager(), AlertDialogFragment.class.getSimpleName());
        }

    }

    public void setTitleBold(Boolean bold) {
        // Only turns bold on. Passing false leaves whatever typeface the title already has.
        if (bold) {
            actionBarTitle.setTypeface(null, Typeface.BOLD);
        }
    }

    public void setTitle(String title) {
        actionBarTitle.setText(title);
    }

    public void setBottomMenuVisible(boolean visible) {
        bottomMenu.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    /**
     * Each bottom tab label is read through ViewUtils.getLocalizedText with a text key, not from
     * Android string resources. The four tabs open the store, the cart, the order history and the
     * account screen.
     */
    public void setupBottomMenu() {
        bottomMenuStoreLabel.setText(ViewUtils.getLocalizedText("bottommenu_text_onlineshop"));
        bottomMenuCartLabel.setText(ViewUtils.getLocalizedText("bottommenu_text_cart"));
        bottomMenuOrderHistoryLabel.setText(ViewUtils.getLocalizedText("bottommenu_text_orderhistory"));
        bottomMenuAccountLabel.setText(ViewUtils.getLocalizedText("bottommenu_text_myaccount"));

        // Same flow as the action bar store button, but without the
        // EnvironmentConfig.enableLogging check. The progress dialog shown here is dismissed by
        // handleApiResponse or handleRequestError.
        bottomMenuStore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showLoadingDialog(false);
                OnlineStoreRetainFragment.obtain(getSupportFragmentManager())
                        .loadAccessibility(UserPreferences.getInstance().getMemberId());
                UserLogDao userLogDao = UserLogDao.getInstance();
                userLogDao.insertUserLog(UserPreferences.getInstance().getMemberId(), "CLICK", -1, -1, -1,
                        "Bottom Menu Online Store Access");
            }
        });

        bottomMenuCart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent;
                ContentSection sectionInfo;
                // Unlike the action bar cart button, the click is logged inside the loop with the
                // store section's id. Nothing is logged when no HARDCODE_STORE section exists.
                for (ContentSectionGroup group : AppState.getInstance().getMenuItems()) {
                    for (ContentSection section : group.getSections()) {
                        if (section.getContentType() == ContentSection.ContentType.HARDCODE_STORE) {
                            sectionInfo = section;
                            UserLogDao userLogDao = UserLogDao.getInstance();
                            userLogDao.insertUserLog(UserPreferences.getInstance().getMemberId(), "CLICK", sectionInfo.getId(), -1, -1,
                                    "Bottom Menu Shopping Cart Access");
                            intent = new Intent(BaseActionBarActivity.this, StoreShoppingCartActivity.class);
                            intent.putExtras(BundleFactory.contentSectionBundle(sectionInfo));
                            intent.putExtras(BundleFactory.onlineStoreBundle(true));
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_activity_slide_up_start,
                                    R.anim.anim_activity_slide_up_end);
                        }
                    }
                }
            }
        });

        bottomMenuOrderHistory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent;
                intent = new Intent(BaseActionBarActivity.this, StoreOrderHistoryActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_activity_slide_up_start, R.anim.anim_activity_slide_up_end);
                UserLogDao userLogDao = UserLogDao.getInstance();
                userLogDao.insertUserLog(UserPreferences.getInstance().getMemberId(), "CLICK", -1, -1, -1,
                        "Bottom Menu Order History Access");
            }
        });

        bottomMenuAccount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent;
                // The reset flag is set in AppState before MainSectionActivity opens.
                // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing
                // MainSectionActivity in the task, so this leaves the store screens.
                AppState.getInstance().setResetRequired(true);
                intent = new Intent(BaseActionBarActivity.this, MainSectionActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_activity_slide_up_start, R.anim.anim_activity_slide_up_end);
                UserLogDao userLogDao = UserLogDao.getInstance();
                userLogDao.insertUserLog(UserPreferences.getInstance().getMemberId(), "CLICK", -1, -1, -1,
                        "Bottom Menu My Account Access");
            }
        });
    }

    public boolean isBottomMenuVisible() {
        return bottomMenu.getVisibility() == View.VISIBLE;
    }

    /**
     * The menu slides in but becomes VISIBLE only after 400 ms. Calls during that window, or when
     * the menu is already visible, are ignored.
     */
    public void showBottomMenu() {
        if (bottomMenu.getVisibility() != View.VISIBLE && !bottomMenuAnimating) {
            this.bottomMenuAnimating = true;
            Animation showMenu = AnimationUtils.loadAnimation(BaseActionBarActivity.this,
                    R.anim.abc_slide_in_bottom);
            bottomMenu.startAnimation(showMenu);
            animationHandler = new Handler();
            animationHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomMenu.setVisibility(View.VISIBLE);
                    bottomMenuAnimating = false;

                }
            }, 400);
        }
    }

    public void hideBottomMenu() {
        // Cancels a pending show so its delayed runnable cannot make the menu visible again after
        // this hide. removeCallbacksAndMessages(null) drops every callback queued on that handler.
        if (bottomMenuAnimating) {
            bottomMenuAnimating = false;
            animationHandler.removeCallbacksAndMessages(null);
        }
        if (bottomMenu.getVisibility() != View.GONE) {
            Animation hideMenu = AnimationUtils.loadAnimation(BaseActionBarActivity.this,
                    R.anim.abc_slide_out_bottom);
            bottomMenu.startAnimation(hideMenu);
            // Unlike showBottomMenu, the menu is set to GONE immediately while the slide-out
            // animation runs.
            bottomMenu.setVisibility(View.GONE);
        }
    }

    protected void launchContentFragment() {
        try {
            // Any failure from showFragment is rethrown as an unchecked RuntimeException, which
            // stops onCreate when the content fragment cannot be shown.
            FragmentUtils.showFragment(this, getFragmentClass());
        } catch (Exception e) {
            throw new RuntimeException("this is not a fragment class");
        }
    }

    protected void setEditMode(boolean isDone) {
        // The view in R.id.fragment_container must be a BaseFragment, because the cast here and in
        // the edit and add listeners assumes it. isDone true calls onDoneClick, and false calls
        // onBackClick.
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (isDone) {
            fragment.onDoneClick();
        } else {
            fragment.onBackClick();
        }
    }

    public void setupEditButton() {
        // Edit mode shows the edit icon, plus the add icon when the add hook is enabled, and hides
        // the text item until editing starts.
        if (isEditEnabled()) {
            actionBarItemI.setVisibility(View.VISIBLE);
            actionBarItemText.setVisibility(View.GONE);
            if (isAddEnabled()) {
                actionBarItemJ.setVisibility(View.VISIBLE);
            }
            actionBarItemI.setIcon(R.drawable.cyvetec_icon_edit, 0);
            actionBarItemI.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    BaseFragment fragment = (BaseFragment) getSupportFragmentManager()
                            .findFragmentById(R.id.fragment_container);
                    // The fragment is told first, then the edit and add icons give way to a
                    // localized "done" text. Tapping "done" calls setEditMode(true).
                    fragment.onEditClick();
                    actionBarItemI.setVisibility(View.GONE);
                    actionBarItemJ.setVisibility(View.GONE);
                    actionBarItemText.setVisibility(View.VISIBLE);
                    actionBarItemText.setText(ViewUtils.getLocalizedText("store_button_done"));
                    actionBarItemText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            setEditMode(true);
                        }
                    });
                    UserLogDao userLogDao = UserLogDao.getInstance();
                    userLogDao.logClick("CLICK", -1, -1, -1, "Shopping Cart Top Right Edit Button");
                }
            });
        }
    }

    public void setupAddButton() {
        if (isAddEnabled()) {
            actionBarItemJ.setVisibility(View.VISIBLE);
            actionBarItemJ.setIcon(R.drawable.cyvetec_btn_add, 0);
            actionBarItemJ.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    BaseFragment fragment = (BaseFragment) getSupportFragmentManager()
                            .findFragmentById(R.id.fragment_container);
                    // Calls onAddAddressClick on the fragment with the argument false.
                    fragment.onAddAddressClick(false);
                }
            });
        }
    }

    public void showLoadingDialog(boolean isCancelable) {
        // The dialog is tagged with the full class name, so dismissLoadingDialog can find it.
        // isCancelable is passed to ProgressDialogFragment.newInstance.
        ProgressDialogFragment
                .newInstance(isCancelable)
                .show(getSupportFragmentManager(), ProgressDialogFragment.class.getName());
    }
}
