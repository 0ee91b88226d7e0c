/*
 * Runs the app's main screen: a looping view pager of the home tab and the group-1 section tabs, a
 * slide-in expandable side menu, and a fragment container that stands in for the pager when a
 * single-page section is open. On a fresh start a background task loads section groups and content
 * items from the DAOs into AppState and visibleTabs. It then builds the pager and handles a
 * pending push message or update notice; on restore the tabs are rebuilt from the menu data
 * already in AppState. The mainPageShown flag decides which of pager or container comes back
 * whenever the side menu closes. A version check runs through the retained MainRetainFragment and
 * a set of pending/done flags, and downloaded databases are opened only while the activity is
 * resumed, otherwise on the next onResume.
 */
package com.cyvetec.iloyalty.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.antonyt.infiniteviewpager.InfiniteStatePagerAdapter;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.EnvironmentConfig.ConfigKey;
import com.cyvetec.iloyalty.activity.contactus.ContactUsActivity;
import com.cyvetec.iloyalty.activity.login.MemberCodeActivity;
import com.cyvetec.iloyalty.activity.onlinestore.StoreOrderHistoryActivity;
import com.cyvetec.iloyalty.activity.product.ProductSubCategoryActivity;
import com.cyvetec.iloyalty.activity.qrcode.QRCodeCaptureActivity;
import com.cyvetec.iloyalty.adapter.MainPagerAdapter;
import com.cyvetec.iloyalty.adapter.SideMenuExpandableAdapter;
import com.cyvetec.iloyalty.api.NotificationApi;
import com.cyvetec.iloyalty.data.query.AdDao;
import com.cyvetec.iloyalty.data.query.ContentCategoryDao;
import com.cyvetec.iloyalty.data.query.ContentDao;
import com.cyvetec.iloyalty.data.query.ContentItemDao;
import com.cyvetec.iloyalty.data.query.ContentMiscDao;
import com.cyvetec.iloyalty.data.query.ContentSectionDao;
import com.cyvetec.iloyalty.data.query.NewItemDao;
import com.cyvetec.iloyalty.data.query.SysParamDao;
import com.cyvetec.iloyalty.data.query.UserLogDao;
import com.cyvetec.iloyalty.fragment.account.MyAccountFragment;
import com.cyvetec.iloyalty.fragment.content.BrandSectionFragment;
import com.cyvetec.iloyalty.fragment.content.PromotionFragment;
import com.cyvetec.iloyalty.fragment.dialog.AlertDialogFragment;
import com.cyvetec.iloyalty.fragment.dialog.AppUpdateDialog;
import com.cyvetec.iloyalty.fragment.dialog.ProgressDialogFragment;
import com.cyvetec.iloyalty.fragment.favourite.FavouriteFragment;
import com.cyvetec.iloyalty.fragment.map.StoreLocatorFragment;
import com.cyvetec.iloyalty.fragment.info.DataPolicyFragment;
import com.cyvetec.iloyalty.fragment.info.MemberSchemeFragment;
import com.cyvetec.iloyalty.fragment.purchasehistory.SubCategoryFragment;
import com.cyvetec.iloyalty.fragment.retain.MainRetainFragment;
import com.cyvetec.iloyalty.fragment.retain.OnlineStoreRetainFragment;
import com.cyvetec.iloyalty.fragment.settings.SettingsFragment;
import com.cyvetec.iloyalty.helper.BundleFactory;
import com.cyvetec.iloyalty.helper.DatabaseManager;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.layout.NestedParentInfiniteViewPager;
import com.cyvetec.iloyalty.layout.SliderArrowTipView;
import com.cyvetec.iloyalty.pojo.CheckVersion;
import com.cyvetec.iloyalty.pojo.ContentCategory;
import com.cyvetec.iloyalty.pojo.ContentItem;
import com.cyvetec.iloyalty.pojo.ContentItemHome;
import com.cyvetec.iloyalty.pojo.ContentSection;
import com.cyvetec.iloyalty.pojo.ContentSectionGroup;
import com.cyvetec.iloyalty.pojo.DatabaseObject;
import com.cyvetec.iloyalty.pojo.LanguageObject;
import com.cyvetec.iloyalty.pojo.MemberPersonHomeItem;
import com.cyvetec.iloyalty.pojo.NotificationRead;
import com.cyvetec.iloyalty.pojo.PersonalizationSequence;
import com.cyvetec.iloyalty.util.FragmentUtils;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty.util.ScreenUtils;
import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty_cn.R;
import com.galriro.library.cache.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import static com.cyvetec.iloyalty.pojo.ContentSection.ContentType.ABOUT;
import static com.cyvetec.iloyalty.pojo.ContentSection.ContentType.GENERAL;
import static com.cyvetec.iloyalty.pojo.ContentSection.ContentType.GIFT;
import static com.cyvetec.iloyalty.pojo.ContentSection.ContentType.HARDCODE_CONTACTUS;
import static com.cyvetec.iloyalty.pojo.ContentSection.ContentType.HARDCODE_MYACCOUNT;
import static com.cyvetec.iloyalty.pojo.ContentSection.ContentType.HARDCODE_QRSCAN;
import static com.cyvetec.iloyalty.pojo.ContentSection.ContentType.HARDCODE_STORE;
import static com.cyvetec.iloyalty.pojo.ContentSection.ContentType.HARDCODE_USERGUIDE;
import static com.cyvetec.iloyalty.pojo.ContentSection.ContentType.PRODUCT;
import static com.cyvetec.iloyalty.pojo.ContentSection.ContentType.PROMOTION;
import static com.cyvetec.iloyalty.pojo.ContentSection.ContentType.SHOP;

/**
 * Implements the alert dialog callback so that onPositiveClicked can act on whichever dialog last
 * stored its code in dialogAction.
 */
public class MainSectionActivity extends BaseActionBarActivity
        implements AlertDialogFragment.AlertDialogCallback {

    // Request codes.
    private static final int REQUEST_QR_CODE_SCAN = 10001;
    /**
     * Used as a dialogAction value; onPositiveClicked then logs a hotline click and dials the
     * contact phone number.
     */
    private static final int REQUEST_PRODUCT_SUB_CATEGORY = 10033;
    /**
     * Request code for MessageActivity opened from an "item" push; a RETURN_PRODUCT_DETAIL result
     * for it opens the account page.
     */
    private static final int REQUEST_PRODUCT_DETAIL = 10131;
    /**
     * Marks the update notice dialog; pressing its OK button starts the version check.
     */
    private static final int REQUEST_FORCE_UPDATE = 10034;
    private static final int REQUEST_CONTACT_US = 10035;

    /**
     * Result code from the QR scanner that triggers a jump to the first PRODUCT section.
     */
    private static final int RETURN_PRODUCT_REDIRECT = 10002;
    /**
     * Sent as this activity's result whenever the back key finishes it.
     */
    private static final int RETURN_STORE_CHECKOUT = 10032;
    private static final int RETURN_PRODUCT_DETAIL = 10132;

    // Bindings.
    private NestedParentInfiniteViewPager mainViewPager;
    private ExpandableListView sideMenu;
    private FrameLayout fragmentContainer;
    private SliderArrowTipView sliderArrowTip;
    // Data members.
    private List<ContentSection> allCategories = new ArrayList<ContentSection>();
    private List<ContentSection> visibleTabs = new ArrayList<ContentSection>();
    private SideMenuExpandableAdapter sideMenuAdapter;
    private MainPagerAdapter mainPagerAdapter;
    /**
     * True when the pager should be visible, false when the fragment container holds a single-page
     * section; restoreVisibility reads it after the side menu closes.
     */
    private boolean mainPageShown = true;
    /**
     * Set for 400 ms after a top bar menu press, so taps inside that window only get logged and do
     * nothing else.
     */
    private boolean clickLocked = false;
    /**
     * When true, the next onPageSelected call skips its title, selection and bottom menu updates;
     * the flag is cleared after every page-select callback.
     */
    private boolean skipPageSelect = false;
    /**
     * Remembers that the bottom menu was visible when the side menu opened, so closing the menu
     * can show it again.
     */
    private boolean pendingSideMenuClose = false;
    /**
     * Request code of the alert dialog shown last; onPositiveClicked switches on it and resets it
     * to 0 after a handled case.
     */
    private int dialogAction = 0;
    private int pendingRequestCode = 0;
    // All fields about version check.
    private MainRetainFragment versionChecker;
    /**
     * Guards setupShoppingCartButton so a new version load starts only when no check is in
     * progress.
     */
    private boolean checkingVersion;
    /**
     * Set when a server database download has been requested for the main or the QR database.
     */
    private boolean mainDbPending, qrDbPending;
    /**
     * Set when the requested download has finished, either written to disk or failed.
     */
    private boolean mainDbDone, qrDbDone;
    /**
     * True between onResume and onPause; decides whether downloaded databases are opened at once
     * or deferred through offline mode.
     */
    private boolean resumed;
    /**
     * Server version and issue of the QR database, kept from onQrDatabaseInfo until
     * onQrDatabaseReady saves them to preferences.
     */
    private String pendingQrVersion, pendingQrIssue;
    //
    private LanguageObject alertServiceTime;
    private LanguageObject alertHotline;
    // Current fragment class.
    private Class currentFragmentClass;
    // Handle top bar button events.
    private String webUrl;
    // Handle messages from FCM.
    private String fcmData;
    /**
     * fcmData holds the pushed message id and fcmType the push kind; both are copied from
     * UserPreferences early in onCreate and read by handleFcmPush.
     */
    private String fcmType;

    /**
     * Opens the account page in the fragment container when a section of content type
     * HARDCODE-MYACCOUNT exists, and does nothing otherwise; onResume calls it once AppState
     * reports a reset. The menu selection, title and bottom menu are updated first, and the
     * fragment gets an empty bundle instead of the section bundle used elsewhere.
     */
    private void setupQrScannerButton() {
        ContentSection section = ContentSectionDao.getInstance().findByContentType("HARDCODE-MYACCOUNT");
        if (section != null) {
            mainPageShown = false;
            hideBottomMenu();

            removeFragments();
            selectCategory(section.getId());
            setTitle(LocaleHelper.getInstance().localize(section.getTitleEn(), section.getTitleZh(), section.getTitleSc()));
            showFragmentContainer();
            FragmentUtils.replaceFragment(getSupportFragmentManager(), new MyAccountFragment(),
                    R.id.fragment_container, new Bundle(), currentFragmentClass);

            // Recorded after the replace call, which is passed the class that was shown until now.
            currentFragmentClass = MyAccountFragment.class;
        }
    }

    @Override
    public void showLoadingDialog(boolean cancellable) {
        // Shown under its class simple name as tag so dismissLoadingDialog can find the same
        // dialog again.
        ProgressDialogFragment.newInstance(cancellable)
                .show(getSupportFragmentManager(),
                        ProgressDialogFragment.class.getSimpleName());
    }

    @Override
    public void dismissLoadingDialog() {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                ProgressDialogFragment.class.getSimpleName());
        // When no progress dialog with that tag is attached, nothing happens, so a dismiss without
        // a shown dialog has no effect.
        if (fragment != null) {
            ((ProgressDialogFragment) fragment).dismiss();
        }
    }

    public void setupPopupAdListeners() {
        // Only redraws the side menu from the current AppState menu data.
        sideMenuAdapter.notifyDataSetChanged();
    }

    /**
     * Starts the version check: when none is running it sets checkingVersion and asks the retained
     * fragment for the version and the till-id version. The flag is cleared by onMainDatabaseInfo
     * or onQrDatabaseInfo when no download is needed, or by callVersionApi, so calls made in
     * between are ignored.
     */
    private void setupShoppingCartButton() {
        Logger.log("isCheckingVersion " + checkingVersion);
        if (!checkingVersion) {
            checkingVersion = true;
            versionChecker.loadVersion();
            versionChecker.loadTillIdVersion();
        }
    }

    public void setupMessageButton() {
        // Rebuilds the pager, its adapters and its page listener from the current visibleTabs.
        setupViewPager();
    }

    public void setupShareButton() {
        // Opens webUrl, stored earlier by showWebPage, with an ACTION_VIEW intent so a browser
        // handles it.
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
        this.startActivity(browser);
    }

    public void setupBookmarkButton() {
    }

    private void setupOnlineStoreButton() {
        // Asks the retained fragment for the latest version; onRestart calls this each time the
        // activity comes back from being stopped.
        versionChecker.loadLatestVersion();
    }

    private void setupOrderHistoryButton() {
        // Moves the pending push message id and type from UserPreferences into fcmData and fcmType
        // and blanks the stored values, so the same push is not picked up by a later onCreate.
        fcmData = UserPreferences.getInstance().getMessageId();
        UserPreferences.getInstance().setMessageId("");

        fcmType = UserPreferences.getInstance().getPushType();
        UserPreferences.getInstance().setPushType("");
    }

    /**
     * Handle notification messages from FCM.
     */
    private boolean handleFcmPush() {
        // Returns true whenever both values are non-empty, even for a type that matches none of
        // the branches, and the callers then skip the update notice. For example, type "Online
        // Store" opens the order history with GO_BACK_TO_MESSAGE_PAGE set, while "item" opens
        // MessageActivity for a result.
        if (!TextUtils.isEmpty(fcmData) && !TextUtils.isEmpty(fcmType)) {
            if (fcmType.equals("item")) {
                Logger.log("fcm item type");
                Intent intent = new Intent(this, MessageActivity.class);
                intent.putExtras(BundleFactory.messageIdBundle(fcmData));
                startActivityForResult(intent, REQUEST_PRODUCT_DETAIL);
            } else if (fcmType.equals("iReceipt")) {
                Logger.log("fcm ireceipt type");
                // For an iReceipt push, each HARDCODE_MYACCOUNT section found in the menu groups
                // puts the account fragment into the container with that section's bundle.
                for (ContentSectionGroup group : AppState.getInstance().getMenuItems()) {
                    for (ContentSection section : group.getSections()) {
                        if (section.getContentType() == HARDCODE_MYACCOUNT) {
                            removeFragments();
                            selectCategory(section.getId());
                            setTitle(LocaleHelper.getInstance().localize(section.getTitleEn(), section.getTitleZh(), section.getTitleSc()));
                            showFragmentContainer();
                            FragmentUtils.replaceFragment(getSupportFragmentManager(), new MyAccountFragment(),
                                    R.id.fragment_container, BundleFactory.contentSectionBundle(section), currentFragmentClass);
                            currentFragmentClass = MyAccountFragment.class;
                        }
                    }
                }
            } else if (fcmType.equals("Online Store")) {
                Intent it = new Intent(this, StoreOrderHistoryActivity.class);
                it.putExtra("GO_BACK_TO_MESSAGE_PAGE", true);
                startActivity(it);
            }

            return true;
        }

        return false;
    }

    /**
     * Sets the title from the side menu state after a restore. An expanded group's title wins and
     * ends the search; otherwise a selected section supplies the title. The inner break only
     * leaves the current group, so a selected section in a later group, or a later expanded group,
     * replaces an earlier title.
     */
    private void selectHighlightedCategory() {
        for (ContentSectionGroup group : AppState.getInstance().getMenuItems()) {
            if (group.isExpanded()) {
                setTitle(LocaleHelper.getInstance().localize(group.getTitleEn(), group.getTitleZh(), group.getTitleSc()));
                break;
            } else {
                for (ContentSection section : group.getSections()) {
                    if (section.isSelected()) {
                        setTitle(LocaleHelper.getInstance().localize(section.getTitleEn(), section.getTitleZh(), section.getTitleSc()));
                        break;
                    }
                }
            }
        }
    }

    private void setupTopBar() {
        actionBarBackground.setBackgroundResource(R.drawable.general_topbar);

        // Setup action bar left button.
        actionBarUpButton.setIcon(R.drawable.general_btn_menu, 1);
        actionBarUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every press is logged, including the ones ignored by the click lock.
                UserLogDao.getInstance().insertUserLog(
                        UserPreferences.getInstance().getMemberId(),
                        "CLICK",
                        -1, -1, -1, "Home button click");
                if (!clickLocked) {
                    clickLocked = true;

                    // Lock click events in minimum 400ms.
                    final Timer lockTimer = new Timer();
                    // The timer task runs on the timer's own thread, clears the lock after 400 ms
                    // and cancels the timer so its thread ends.
                    lockTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            clickLocked = false;
                            lockTimer.cancel();
                        }
                    }, 400);

                    // Toggles the side menu. On opening it records whether the bottom menu was
                    // visible and then hides it; on closing it shows the bottom menu again only if
                    // that was recorded.
                    if (sideMenu.isShown()) {
                        hideSideMenu();
                        if (pendingSideMenuClose) {
                            showBottomMenu();
                            pendingSideMenuClose = false;
                        }
                    } else {
                        showSideMenu();

                        if (isBottomMenuVisible()) {
                            pendingSideMenuClose = true;
                        }

                        hideBottomMenu();
                    }
                }
            }
        });
    }

    /**
     * Background loading process.
     */
    public class LoadDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Runs on the background thread; loadData posts its own view updates back to the UI
            // thread.
            loadData();
            return null;
        }

        @Override
        protected void onPostExecute(Void params) {
            super.onPostExecute(params);
            // Runs on the UI thread after loadData has finished, so visibleTabs is complete when
            // the pager is built.
            dismissLoadingDialog();
            setupViewPager();
            restoreVisibility();

            // The update notice appears only when no push was handled; with a handled push and an
            // update flagged, the version check starts directly. The flag is cleared before the
            // dialog is built, so the notice shows once.
            if (!handleFcmPush()) {
                if (AppState.getInstance().isUpdateAvailable()) {
                    AppState.getInstance().setUpdateAvailable(false);
                    AlertDialogFragment dialog = AlertDialogFragment.newInstance(false);
                    AlertDialogFragment.setTitleRes(dialog, R.string.system_message);

                    // The message is the localized signup_new_member_id text with each %@ replaced
                    // by the member id, followed by a newline and the id again; e.g. text "Your id
                    // %@" and id A1 give "Your id A1\nA1".
                    LanguageObject pref1 = AppState.getInstance().getItemsByKey().get("signup_new_member_id");
                    AlertDialogFragment.setMessageText(dialog, LocaleHelper.getInstance()
                            .localize(pref1.getMessageEn(), pref1.getMessageZh(), pref1.getMessageSc())
                                    .replace("%@", UserPreferences.getInstance().getMemberId()) + "\n" +
                            UserPreferences.getInstance().getMemberId());
                    AlertDialogFragment.setPositiveLabelRes(dialog, R.string.ok);

                    // With REQUEST_FORCE_UPDATE stored, the OK button starts the version check in
                    // onPositiveClicked.
                    dialogAction = REQUEST_FORCE_UPDATE;
                    AlertDialogFragment.setRequestCode(dialog, dialogAction);
                    dialog.show(getSupportFragmentManager(), AlertDialogFragment.class.getSimpleName());
                }
            } else {
                if (AppState.getInstance().isUpdateAvailable()) {
                    setupShoppingCartButton();
                }
            }

            // The launching intent can ask for the offline purchase page, which opens after the
            // rest of this setup.
            if (getIntent().getBooleanExtra("IS_SHOW_PURCHASE_OFFLINE", false))
                openPurchaseOffline();
        }
    }

    /**
     * Load data from database.
     */
    private void loadData() {
        // The AppState menu groups are cleared before being refilled from the DAO, so a repeated
        // load does not duplicate groups.
        AppState.getInstance().getMenuItems().clear();
        AppState.getInstance().getMenuItems().addAll(ContentSectionDao.getInstance().getSectionGroups());

        // Load content sections.
        allCategories.addAll(ContentSectionDao.getInstance().getVisibleSections());

        // Build visible tabs for swiping.
        buildTabs();

        // View work is posted to the UI thread because loadData runs in doInBackground.
        // visibleTabs.get(0) is the synthetic home tab that buildTabs adds first, so the first
        // title is the home group's title.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ContentSection firstCategory = visibleTabs.get(0);
                setTitle(LocaleHelper.getInstance().localize(firstCategory.getTitleEn(), firstCategory.getTitleZh(), firstCategory.getTitleSc()));
                // Expands every group so all sections are listed when the menu first opens.
                for (int i = 0; i < AppState.getInstance().getMenuItems().size(); i++)
                    sideMenu.expandGroup(i);
                sideMenuAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Build visible tabs
     */
    private void buildTabs() {
        // Load content list.
        List<ContentItem> items = new ArrayList<ContentItem>();
        // When AppState holds personalized item sequences, the item list is built from their ids
        // for sections of type GENERAL, GIFT, ABOUT, PRODUCT and SHOP, in the DAO's sorted order;
        // otherwise all published items are used.
        if (AppState.getInstance().getSectionItems().size() > 0) {
            List<Integer> itemIds = new ArrayList<Integer>();
            for (ContentSection section : allCategories) {
                if (section.getContentType() == GENERAL || section.getContentType() == GIFT ||
                        section.getContentType() == ABOUT || section.getContentType() == PRODUCT ||
                        section.getContentType() == SHOP) {
                    if (AppState.getInstance().getSectionItems().get(section.getId()) != null &&
                            AppState.getInstance().getSectionItems().get(section.getId()).size() > 0) {
                        for (PersonalizationSequence item : AppState.getInstance().getSectionItems().get(section.getId())) {
                            itemIds.add(item.getItemId());
                        }
                    }
                }
            }
            List<ContentItem> nonInterestItems = ContentDao.getInstance().getSortedItemsByIds(itemIds);
            for (ContentItem item : nonInterestItems) {
                items.add(item);
            }
        } else {
            items = ContentItemDao.getInstance().getAllPublishedItems();
        }
        List<ContentItemHome> itemsInHome = new ArrayList<ContentItemHome>();
        List<MemberPersonHomeItem> memberPerItems = AppState.getInstance().getBannerList();
        List<ContentItem> contentItems = null;
        List<Integer> personalizationItems = new ArrayList<Integer>();

        for (MemberPersonHomeItem item : memberPerItems)
            personalizationItems.add(item.getItemId());

        // The home items follow the member's banner list only when the HOMEPERSONALIZATION config
        // is "Y" and the list is not empty. Each loaded item then takes the display type and
        // sequence of the banner entry with the same id; otherwise the DAO's default home items
        // are used.
        if (AppState.getInstance().getConfigValues().get(ConfigKey.HOMEPERSONALIZATION).equals("Y") && !personalizationItems.isEmpty()) {
            itemsInHome = ContentDao.getInstance().getItemsByIds(personalizationItems);
            for (MemberPersonHomeItem item : memberPerItems) {
                for (ContentItemHome i : itemsInHome) {
                    if (item.getItemId() == i.getItemId()) {
                        i.setDisplayType(item.getItemDisplayType());
                        i.setSequence(item.getSequence());
                    }
                }
            }
        } else {
            itemsInHome = ContentDao.getInstance().getHomeItems();
        }
        // An id in this list clears a new item's flag, so that item is left out of the new-item
        // counts.
        List<Integer> newItems = NewItemDao.getInstance().getNewItemIds();

        ContentSectionGroup homeGroup = null;

        // Map items into sections.
        for (ContentSectionGroup group : AppState.getInstance().getMenuItems()) {
            // The group with id 1 is the home group: it receives the home items, and its position
            // value is set to the count of new items whose ids are not in newItems. For example,
            // items 5, 7 and 9 flagged new with newItems [7] clear item 7 and give a count of 2.
            if (group.getId() == 1) {
                homeGroup = group;
                int itemCount = 0;
                boolean flag = true;

                for (ContentItem item : itemsInHome) {
                    if (item.isNew()) {
                        flag = true;

                        for (Integer i : newItems) {
                            if (i.intValue() == item.getItemId()) {
                                item.setNew(false);
                                flag = false;
                            }
                        }

                        if (flag) {
                            itemCount++;
                        }
                    }
                    group.getItems().add(item);
                }

                group.setPosition(itemCount);
                group.setExpandable(true);
                group.setExpanded(true);
            }

            // Every group, the home group included, collects the sections whose sectionGroupId
            // equals its id, and content-bearing sections get their items through
            // fillContentItems.
            for (ContentSection section : allCategories) {
                if (group.getId() == section.getSectionGroupId()) {
                    group.getSections().add(section);
                    if (section.getContentType() == GENERAL || section.getContentType() == GIFT ||
                                    section.getContentType() == ABOUT || section.getContentType() == PRODUCT ||
                                    section.getContentType() == SHOP) {
                        fillContentItems(section, items, newItems);
                    } else if (section.getContentType() == PROMOTION) {
                        // A personalized promotion gets its own item list from the ids in its
                        // sequences. Each item copies display type and sequence and counts as new
                        // only when NewInd and IsNew are both "Y"; an empty or other value clears
                        // the flag. A promotion without personalization uses the shared item list.
                        if (section.isEnablePersonalization() && !AppState.getInstance().getSectionItems().isEmpty()) {
                            List<Integer> promotionItemIds = new ArrayList<Integer>();
                            contentItems = ContentDao.getInstance().getContentItemsByIds(promotionItemIds);
                            if (AppState.getInstance().getSectionItems().containsKey(section.getId())) {
                                for (PersonalizationSequence item : AppState.getInstance().getSectionItems().get(section.getId())) {
                                    promotionItemIds.add(item.getItemId());
                                }
                                contentItems = ContentDao.getInstance().getContentItemsByIds(promotionItemIds);
                                for (PersonalizationSequence item : AppState.getInstance().getSectionItems().get(section.getId())) {
                                    for (ContentItem i : contentItems) {
                                        if (item.getItemId() == i.getItemId()) {
                                            i.setItemDisplayType(item.getItemDisplayType());
                                            i.setSequence(item.getSequence());
                                            if (TextUtils.isEmpty(item.getNewInd().toString()) || TextUtils.isEmpty(item.getIsNew().toString())) {
                                                i.setNew(false);
                                            } else if (item.getNewInd().toString().equals("Y") && item.getIsNew().toString().equals("Y")) {
                                                i.setNew(true);
                                            } else {
                                                i.setNew(false);
                                            }
                                        }
                                    }
                                }
                            }
                            fillContentItems(section, contentItems, newItems);
                        } else {
                            fillContentItems(section, items, newItems);
                        }
                    }
                }
            }
        }

        // The home tab is a synthetic section with id -1 and type HOME, built from the home
        // group's titles; it shows the bottom menu only when SHOWMENUBARATHOME is "Y". This relies
        // on the loop above having found the group with id 1.
        ContentSection home = new ContentSection(-1, ContentSection.ContentType.HOME,
                homeGroup.getTitleZh(), homeGroup.getTitleSc(), homeGroup.getTitleEn(),
                AppState.getInstance().getConfigValues().get(ConfigKey.SHOWMENUBARATHOME).equals("Y"));

        // Tab order is the home tab first, then the sections of group 1 in the order
        // getVisibleSections returned them; pager positions map onto this list.
        visibleTabs.add(home);
        for (ContentSection section : allCategories) {
            if (section.getSectionGroupId() == 1) {
                visibleTabs.add(section);
            }
        }
    }

    /**
     * Initialize side menu on the left hand.
     */
    private void setupSideMenu() {
        // The adapter reads AppState's menu groups and reports header clicks to sideMenuListener.
        sideMenuAdapter = new SideMenuExpandableAdapter(this,
                AppState.getInstance().getMenuItems(), sideMenuListener);
        sideMenu.setAdapter(sideMenuAdapter);

        sideMenu.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent,
                                        View v, int groupPosition, long id) {
                // Returning true consumes the click, so a group that is not expandable neither
                // expands nor collapses on tap.
                return !AppState.getInstance().getMenuItems().get(groupPosition).isExpandable();
            }
        });

        sideMenu.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent,
                                        View v, int groupPosition, int childPosition, long id) {
                // The menu closes before the click is handled, which also brings back the pager or
                // the container according to mainPageShown.
                hideSideMenu();
                Log.d("groupPosition", "" + groupPosition);
                final ContentSection section = AppState.getInstance().getMenuItems().get(groupPosition).getSections().get(childPosition);

                UserLogDao.getInstance().insertUserLog(UserPreferences.getInstance().getMemberId(),
                        "CLICK", section.getId(), -1, -1,
                        String.format("Side Menu Access [%s]", section.getTitleEn()));

                // QR scan needs the network: with a connection the scanner starts for a result
                // after a 500 ms delay on a Handler, without one a no-network alert is shown
                // instead.
                if (section.getContentType() == HARDCODE_QRSCAN) {
                    if (ScreenUtils.checkNetwork()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(MainSectionActivity.this, QRCodeCaptureActivity.class);
                                startActivityForResult(intent, REQUEST_QR_CODE_SCAN);
                            }
                        }, 500L);
                    } else {
                        AlertDialogFragment dialog = AlertDialogFragment.newInstance(false);
                        AlertDialogFragment.setTitleRes(dialog, R.string.system_message);
                        AlertDialogFragment.setMessageText(dialog,
                                ViewUtils.getLocalizedText("alert_no_network_connection"));
                        AlertDialogFragment.setPositiveLabelRes(dialog, R.string.ok);
                        dialog.show(getSupportFragmentManager(),
                                AlertDialogFragment.class.getSimpleName());
                    }
                } else if (section.getContentType() == HARDCODE_CONTACTUS) {
                    // Contact us shows the service-time text in a cancellable dialog; through
                    // REQUEST_CONTACT_US its positive button opens ContactUsActivity.
                    AlertDialogFragment dialog = AlertDialogFragment.newInstance(true);
                    AlertDialogFragment.setTitleRes(dialog, R.string.about_cyvetec_contact_us);
                    AlertDialogFragment.setMessageText(dialog, LocaleHelper.getInstance()
                            .localize(alertServiceTime.getMessageEn(),
                                    alertServiceTime.getMessageZh(),
                                    alertServiceTime.getMessageSc()));
                    AlertDialogFragment.setPositiveLabelText(dialog, getResources().getString(R.string.about_cyvetec_contact_us));
                    dialogAction = REQUEST_CONTACT_US;
                    AlertDialogFragment.setRequestCode(dialog, dialogAction);
                    dialog.show(getSupportFragmentManager(), AlertDialogFragment.class.getSimpleName());
                } else if (section.getContentType() == HARDCODE_USERGUIDE) {
                    // Show user guide page.
                    Intent intent = new Intent(MainSectionActivity.this, UserGuideActivity.class);
                    intent.putExtras(BundleFactory.fromMainSectionBundle());
                    startActivity(intent);
                } else if (section.getContentType() == HARDCODE_STORE) {
                    // The store case only shows a non-cancellable loading dialog and starts an
                    // accessibility load for the member; the result is handled outside this
                    // method.
                    showLoadingDialog(false);
                    OnlineStoreRetainFragment.obtain(getSupportFragmentManager())
                            .loadAccessibility(UserPreferences.getInstance().getMemberId());
                } else {
                    // Every other section drops the tracked fragments, is marked in the menu and
                    // gets its title set before a container fragment or pager page is chosen.
                    removeFragments();
                    selectCategory(section.getId());
                    setTitle(LocaleHelper.getInstance().localize(section.getTitleEn(), section.getTitleZh(), section.getTitleSc()));

                    // Handle side menu click event.
                    if (!section.isSwipeSection()) {
                        // Open fragment for single page.
                        mainPageShown = false;

                        // A non-swipe section gets one fragment per content type; GENERAL, GIFT
                        // and ABOUT share BrandSectionFragment, and a type not listed replaces
                        // nothing.
                        switch (section.getContentType()) {
                            case GENERAL: {
                                showFragmentContainer();
                                FragmentUtils.replaceFragment(getSupportFragmentManager(), new BrandSectionFragment(),
                                        R.id.fragment_container, BundleFactory.contentSectionBundle(section), currentFragmentClass);

                                // Update current fragment class.
                                currentFragmentClass = BrandSectionFragment.class;
                                break;
                            }


                            case PROMOTION: {
                                showFragmentContainer();
                                FragmentUtils.replaceFragment(getSupportFragmentManager(), new PromotionFragment(),
                                        R.id.fragment_container, BundleFactory.contentSectionBundle(section), currentFragmentClass);

                                // Update current fragment class.
                                currentFragmentClass = PromotionFragment.class;
                                break;
                            }

                            case PRODUCT: {
                                showFragmentContainer();
                                FragmentUtils.replaceFragment(getSupportFragmentManager(), new SubCategoryFragment(),
                                        R.id.fragment_container, BundleFactory.contentSectionBundle(section), currentFragmentClass);

                                // Update current fragment class.
                                currentFragmentClass = SubCategoryFragment.class;
                                break;
                            }

                            case GIFT: {
                                showFragmentContainer();
                                FragmentUtils.replaceFragment(getSupportFragmentManager(), new BrandSectionFragment(),
                                        R.id.fragment_container, BundleFactory.contentSectionBundle(section), currentFragmentClass);
                                currentFragmentClass = BrandSectionFragment.class;
                                break;
                            }

                            case ABOUT: {
                                showFragmentContainer();
                                FragmentUtils.replaceFragment(getSupportFragmentManager(), new BrandSectionFragment(),
                                        R.id.fragment_container, BundleFactory.contentSectionBundle(section), currentFragmentClass);
                                currentFragmentClass = BrandSectionFragment.class;
                                break;
                            }

                            case HARDCODE_MYACCOUNT: {
                                showFragmentContainer();
                                FragmentUtils.replaceFragment(getSupportFragmentManager(), new MyAccountFragment(),
                                        R.id.fragment_container, BundleFactory.contentSectionBundle(section), currentFragmentClass);
                                currentFragmentClass = MyAccountFragment.class;
                                break;
                            }

                            case HARDCODE_FAVOURITE: {
                                showFragmentContainer();
                                FragmentUtils.replaceFragment(getSupportFragmentManager(), new FavouriteFragment(),
                                        R.id.fragment_container, BundleFactory.contentSectionBundle(section), currentFragmentClass);
                                currentFragmentClass = FavouriteFragment.class;
                                break;
                            }

                            case HARDCODE_SETTING: {
                                showFragmentContainer();
                                FragmentUtils.replaceFragment(getSupportFragmentManager(), new SettingsFragment(),
                                        R.id.fragment_container, BundleFactory.contentSectionBundle(section), currentFragmentClass);
                                currentFragmentClass = SettingsFragment.class;
                                break;
                            }

                            case SHOP: {
                                showFragmentContainer();
                                FragmentUtils.replaceFragment(getSupportFragmentManager(), new StoreLocatorFragment(),
                                        R.id.fragment_container, BundleFactory.contentSectionBundle(section), currentFragmentClass);
                                currentFragmentClass = StoreLocatorFragment.class;
                                break;
                            }

                            case HARDCODE_SCHEME: {
                                showFragmentContainer();
                                FragmentUtils.replaceFragment(getSupportFragmentManager(), new MemberSchemeFragment(),
                                        R.id.fragment_container, BundleFactory.contentSectionBundle(section), currentFragmentClass);
                                currentFragmentClass = MemberSchemeFragment.class;
                                break;
                            }

                            case HARDCODE_POLICY: {
                                showFragmentContainer();
                                FragmentUtils.replaceFragment(getSupportFragmentManager(), new DataPolicyFragment(),
                                        R.id.fragment_container, BundleFactory.contentSectionBundle(section), currentFragmentClass);
                                currentFragmentClass = DataPolicyFragment.class;
                                break;
                            }

                            default:
                                break;
                        }
                    } else {
                        // Redirect to swipe section.
                        mainPageShown = true;

                        showViewPager();

                        // A swipe section moves the pager to the tab with the same id; a section
                        // missing from visibleTabs leaves the page as it was.
                        for (int i = 0; i < visibleTabs.size(); i++) {
                            if (visibleTabs.get(i).getId() == section.getId()) {
                                mainViewPager.setCurrentItem(i);
                                break;
                            }
                        }

                        // The bottom menu comes back only if it was visible when the menu opened
                        // and the target section shows the menu bar; the pending flag is cleared
                        // either way.
                        if (pendingSideMenuClose) {
                            if (section.isShowMenuBar()) {
                                showBottomMenu();
                            }

                            pendingSideMenuClose = false;
                        }
                    }
                }

                // Every child click is consumed.
                return true;
            }
        });
    }

    private void showFragmentContainer() {
        // Swaps only the views; callers set mainPageShown themselves so restoreVisibility agrees
        // later.
        mainViewPager.setVisibility(View.GONE);
        fragmentContainer.setVisibility(View.VISIBLE);
    }

    private void showViewPager() {
        mainViewPager.setVisibility(View.VISIBLE);
        fragmentContainer.setVisibility(View.GONE);
    }

    /**
     * Setup swipe container.
     */
    private void setupViewPager() {
        // Each call builds a new MainPagerAdapter over visibleTabs, wrapped in
        // InfiniteStatePagerAdapter so the pager loops, plus a new page listener whose
        // lastPosition starts at 0.
        mainPagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager(), visibleTabs);
        InfiniteStatePagerAdapter stateAdapter = new InfiniteStatePagerAdapter(getSupportFragmentManager(),
                mainPagerAdapter);
        mainViewPager.setAdapter(stateAdapter);
        mainViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int lastPosition = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                // Remember the position for swipe logging.
                lastPosition = i;

                if (!skipPageSelect) {
                    // Pager positions run past the tab count, so the index is taken modulo
                    // visibleTabs.size(); with 4 tabs, position 9 maps to tab 1.
                    i = i % visibleTabs.size();

                    // The reduced index is stored in AppState, and index 0, the home tab, also
                    // starts the version check.
                    AppState.getInstance().setPageCount(i);
                    final ContentSection section = visibleTabs.get(i);
                    updateSelection(section.getId());

                    setTitle(LocaleHelper.getInstance().localize(section.getTitleEn(), section.getTitleZh(), section.getTitleSc()));

                    if (i == 0) {
                        setupShoppingCartButton();
                    }

                    // An auto-selected page consumes the flag and leaves the bottom menu as it is;
                    // otherwise the menu follows the section's showMenuBar.
                    if (AppState.getInstance().isAutoSelected()) {
                        AppState.getInstance().setAutoSelected(false);
                    } else if (!section.isShowMenuBar()) {
                        hideBottomMenu();
                    } else {
                        showBottomMenu();
                    }
                }

                // Cleared after every callback, so a skip set on restore covers a single page
                // selection.
                skipPageSelect = false;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // When a drag starts, the page being left, which is the last selected one, is
                // logged as a swipe.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    int i = lastPosition % visibleTabs.size();
                    ContentSection contentSection = visibleTabs.get(i);
                    UserLogDao.getInstance().logClick("SWIPE", contentSection.getId(),
                            -1, -1, String.format("Page Swipe [%s]", contentSection.getTitleEn()));
                }
            }
        });
    }

    /**
     * Recomputes the home items with the same personalization rule as buildTabs, replaces group
     * 1's item list with them and rebuilds the pager; onResume calls it once the tutorial-seen
     * flag is set.
     */
    private void refreshPersonalization() {
        List<ContentItemHome> itemsInHome;
        List<MemberPersonHomeItem> memberPerItems = AppState.getInstance().getBannerList();
        List<Integer> personalizationItems = new ArrayList<Integer>();

        for (MemberPersonHomeItem item : memberPerItems)
            personalizationItems.add(item.getItemId());

        if (AppState.getInstance().getConfigValues().get(ConfigKey.HOMEPERSONALIZATION).equals("Y") && !personalizationItems.isEmpty()) {
            itemsInHome = ContentDao.getInstance().getItemsByIds(personalizationItems);
            for (MemberPersonHomeItem item : memberPerItems) {
                for (ContentItemHome i : itemsInHome) {
                    if (item.getItemId() == i.getItemId()) {
                        i.setDisplayType(item.getItemDisplayType());
                        i.setSequence(item.getSequence());
                    }
                }
            }
        } else {
            itemsInHome = ContentDao.getInstance().getHomeItems();
        }

        for (ContentSectionGroup group : AppState.getInstance().getMenuItems()) {
            if (group.getId() == 1) {
                group.getItems().clear();
                for (ContentItem item : itemsInHome) {
                    group.getItems().add(item);
                }
            }
        }

        setupViewPager();
    }

    /**
     * Resets the menu to the home state: group 1 expanded, every other group collapsed and no
     * section selected in any group.
     */
    private void clearSideMenuSelection() {
        for (ContentSectionGroup group : AppState.getInstance().getMenuItems()) {
            if (group.getId() == 1) {
                group.setExpanded(true);
            } else {
                group.setExpanded(false);
            }
        }

        for (ContentSectionGroup group : AppState.getInstance().getMenuItems()) {
            for (ContentSection section : group.getSections()) {
                section.setSelected(false);
            }
        }

        sideMenuAdapter.notifyDataSetChanged();
    }

    /**
     * Collapses every group and, across all groups, selects the sections whose id equals
     * categoryId while clearing the rest.
     */
    private void selectCategory(int categoryId) {
        for (ContentSectionGroup group : AppState.getInstance().getMenuItems()) {
            group.setExpanded(false);
        }

        for (ContentSectionGroup group : AppState.getInstance().getMenuItems()) {
            for (ContentSection section : group.getSections()) {
                if (section.getId() == categoryId) {
                    section.setSelected(true);
                } else {
                    section.setSelected(false);
                }
            }
        }

        sideMenuAdapter.notifyDataSetChanged();
    }

    /**
     * Notify adapter & update selection state.
     */
    private void updateSelection(int activeId) {
        // Called on page change. Id -1, the home tab, expands group 1 and clears the selection in
        // allCategories. Any other id collapses all groups and updates selection only among group
        // 1's sections, leaving the flags of other groups as they were.
        if (activeId == -1) {
            for (ContentSectionGroup group : AppState.getInstance().getMenuItems()) {
                if (group.getId() == 1) {
                    group.setExpanded(true);
                } else {
                    group.setExpanded(false);
                }
            }

            for (ContentSection section : allCategories) {
                section.setSelected(false);
            }
        } else {
            for (ContentSectionGroup group : AppState.getInstance().getMenuItems()) {
                group.setExpanded(false);
            }

            for (ContentSectionGroup group : AppState.getInstance().getMenuItems()) {
                if (group.getId() == 1) {
                    for (ContentSection section : group.getSections()) {
                        if (section.getId() == activeId) {
                            section.setSelected(true);
                        } else {
                            section.setSelected(false);
                        }
                    }
                }
            }
        }

        sideMenuAdapter.notifyDataSetChanged();
    }

    /**
     * Show side menu on main section activity.
     */
    private void showSideMenu() {
        // Acts only when the menu is hidden; pager and container are hidden when the slide-in
        // ends, so the content stays visible during the animation.
        if (sideMenu.getVisibility() == View.GONE) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_slide_in_right);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mainViewPager.setVisibility(View.GONE);
                    fragmentContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            sideMenu.startAnimation(anim);
            sideMenu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hide side menu on main section activity.
     */
    private void hideSideMenu() {
        // The menu goes to GONE and the content underneath is restored before the slide-out
        // animation starts.
        if (sideMenu.getVisibility() == View.VISIBLE) {
            sideMenu.setVisibility(View.GONE);
            restoreVisibility();

            Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_slide_out_left);
            sideMenu.startAnimation(anim);
        }
    }

    /**
     * Revert the visibility of view pager and fragment container.
     */
    private void restoreVisibility() {
        // Callers set mainPageShown before calling this, as it is the only input.
        if (mainPageShown) {
            mainViewPager.setVisibility(View.VISIBLE);
            fragmentContainer.setVisibility(View.GONE);
        } else {
            mainViewPager.setVisibility(View.GONE);
            fragmentContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Remove all fragments whose tags are kept in the app state.
     */
    private void removeFragments() {
        // Fragments are looked up by the tags in AppState's keyword list and removed in one
        // commit; tags without an attached fragment are skipped, and an empty list commits
        // nothing.
        if (AppState.getInstance().getKeywords().size() != 0) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            for (String tag : AppState.getInstance().getKeywords()) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
                if (fragment != null) {
                    ft.remove(fragment);
                }
            }

            ft.commit();
        }
    }

    /**
     * Fill the section with its items and count the new ones not yet seen.
     */
    private void fillContentItems(ContentSection section, List<ContentItem> items, List<Integer> newItems) {
        // Children are cleared first so a refill does not duplicate items. An item counts towards
        // the position value when it is flagged new and its id is not in newItems, while a listed
        // id clears the flag; e.g. new items 3 and 4 with newItems [4] give position 1.
        section.getChildren().clear();
        int itemCount = 0;

        for (ContentItem item : items) {
            if (section.getId() == item.getSectionId()) {
                if (item.isNew()) {
                    boolean flag = true;

                    for (Integer i : newItems) {
                        if (i.intValue() == item.getItemId()) {
                            item.setNew(false);
                            flag = false;
                        }
                    }

                    if (flag) {
                        itemCount++;
                    }
                }
                section.getChildren().add(item);
                Logger.log("@@ getContentItemList " + section.getId() + " - " + item.getItemId());
            }
        }

        section.setPosition(itemCount);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back finishes this activity with RETURN_STORE_CHECKOUT and an intent naming
            // MemberCodeActivity as the result; other keys get the default handling.
            case KeyEvent.KEYCODE_BACK:
                setResult(RETURN_STORE_CHECKOUT, new Intent(this, MemberCodeActivity.class));
                finish();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * SideMenuExpandableAdapter header click event handler.
     */
    SideMenuExpandableAdapter.OnHeaderClickListener sideMenuListener = new SideMenuExpandableAdapter
            .OnHeaderClickListener() {
        @Override
        public void onHeaderClick() {
            // A header click returns to home: the arrow tip fades, the menu closes and the bottom
            // menu comes back if it was visible before.
            sliderArrowTip.fadeOutArrow();
            hideSideMenu();

            if (pendingSideMenuClose) {
                showBottomMenu();
                pendingSideMenuClose = false;
            }

            for (int i = 0; i < visibleTabs.size(); i++) {
                ContentSection section = visibleTabs.get(i);
                // The home tab is found by its synthetic id -1; the pager moves there, the menu
                // selection resets, the title changes and the version check starts.
                if (section.getId() == -1) {
                    // Redirect to home page.
                    UserLogDao.getInstance().insertUserLog(UserPreferences.getInstance().getMemberId(),
                            "CLICK", -1, -1, -1, "Home button click");
                    mainPageShown = true;
                    restoreVisibility();
                    mainViewPager.setCurrentItem(i);
                    clearSideMenuSelection();

                    setTitle(LocaleHelper.getInstance().localize(section.getTitleEn(), section.getTitleZh(), section.getTitleSc()));

                    setupShoppingCartButton();
                }
            }
        }
    };

    /**
     * Initialize UI of this activity.
     */
    @Override
    protected void initLayout() {
        setContentView(R.layout.main_section_layout);
    }

    @Override
    protected void findSplashViews() {
        // Binds the four views that the menu, pager and visibility methods read.
        mainViewPager = (NestedParentInfiniteViewPager) findViewById(R.id.main_section_viewpager);
        sideMenu = (ExpandableListView) findViewById(R.id.side_menu);
        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);
        sliderArrowTip = (SliderArrowTipView) findViewById(R.id.slider_arrow_tipview);
    }

    @Override
    protected Class<? extends Fragment> getFragmentClass() {
        return null;
    }

    @Override
    protected boolean isMessageEnabled() {
        return true;
    }

    @Override
    protected boolean isQrEnabled() {
        return true;
    }

    @Override
    protected boolean isOnlineStoreEnabled() {
        // The online store entry depends on whether the database holds a store section.
        return ContentSectionDao.getInstance().hasStoreSection();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log("MainSection requestCode " + requestCode);
        Logger.log("MainSection resultCode " + resultCode);

        // A QR scan that asks for a product redirect goes to the first PRODUCT section in
        // allCategories, with selected true so redirectToCategory keeps the stored sort and filter
        // modes.
        if (requestCode == REQUEST_QR_CODE_SCAN &&
                resultCode == RETURN_PRODUCT_REDIRECT) {
            // Redirect to product page.
            for (ContentSection section : allCategories) {
                if (section.getContentType() == PRODUCT) {
                    // Section found... Redirect now.
                    removeFragments();
                    redirectToCategory(section.getId(), -2, true);
                    break;
                }
            }
        } else if (requestCode == REQUEST_PRODUCT_DETAIL &&
                resultCode == RETURN_PRODUCT_DETAIL) {
            // A product detail result opens the account page of the first HARDCODE_MYACCOUNT
            // section and requests the unread message count alongside.
            for (ContentSection section : allCategories) {
                if (section.getContentType() == HARDCODE_MYACCOUNT) {
                    // Section found... Redirect now.
                    ResponseCallback callback = new ResponseCallback();
                    NotificationApi.getInstance().getUnreadCount(
                            UserPreferences.getInstance().getMemberId(), callback, callback);
                    removeFragments();
                    selectCategory(section.getId());
                    setTitle(LocaleHelper.getInstance().localize(section.getTitleEn(), section.getTitleZh(), section.getTitleSc()));
                    showFragmentContainer();
                    FragmentUtils.replaceFragment(getSupportFragmentManager(), new MyAccountFragment(),
                            R.id.fragment_container, BundleFactory.contentSectionBundle(section), currentFragmentClass);

                    currentFragmentClass = MyAccountFragment.class;

                    break;
                }
            }
        }
    }

    /**
     * Serves the unread count request: errors are ignored, and a response is cast to
     * NotificationRead, stored in AppState through setRetryCount and shown through
     * refreshMessageCount.
     */
    private class ResponseCallback
            implements Response.ErrorListener, Response.Listener {
        @Override
        public void onErrorResponse(VolleyError error) {
        }

        @Override
        public void onResponse(Object response) {
            onSignupResponse((NotificationRead) response);
        }

        public void onSignupResponse(NotificationRead response) {
            AppState.getInstance().setRetryCount(response.getMessageCount());
            refreshMessageCount();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Push data is read before either load path, because both of them call handleFcmPush.
        setupOrderHistoryButton();
        setupTopBar();
        setupSideMenu();

        // The bottom menu starts visible only when SHOWMENUBARATHOME is "Y".
        if (AppState.getInstance().getConfigValues().get(ConfigKey.SHOWMENUBARATHOME).equals("Y")) {
            setBottomMenuVisible(true);
        }

        // The version checker is a retained fragment attached to this activity's fragment manager.
        versionChecker = MainRetainFragment.attachTo(getSupportFragmentManager());

        // Looked up before any menu click can happen, since the contact-us dialog reads
        // alertServiceTime.
        alertServiceTime = AppState.getInstance().getItemsByKey().get("alert_service_time");
        alertHotline = AppState.getInstance().getItemsByKey().get("alert_hotline");

        // On restore the menu data is still in AppState, so the tabs, pager and visibility are
        // rebuilt from it.
        if (savedInstanceState == null) {
            // Load data when activity is starting.
            showLoadingDialog(false);
            // A fresh start loads on a background task behind a non-cancellable loading dialog,
            // which the task dismisses when done.
            new LoadDataTask().execute();
        } else {
            // Load data when activity is restored.
            skipPageSelect = true;
            allCategories.addAll(ContentSectionDao.getInstance().getVisibleSections());
            for (ContentSectionGroup group : AppState.getInstance().getMenuItems()) {
                if (group.getId() == 1) {
                    visibleTabs.add(new ContentSection(-1, ContentSection.ContentType.HOME,
                            group.getTitleZh(), group.getTitleSc(), group.getTitleEn(),
                            AppState.getInstance().getConfigValues().get(ConfigKey.SHOWMENUBARATHOME).equals("Y")));
                    visibleTabs.addAll(group.getSections());
                }
            }
            selectHighlightedCategory();
            setupViewPager();
            restoreVisibility();

            // Unlike the fresh-start path, the restored path starts the version check in every
            // case where no update dialog is shown.
            if (!handleFcmPush()) {
                if (AppState.getInstance().isUpdateAvailable()) {
                    AppState.getInstance().setUpdateAvailable(false);
                    AlertDialogFragment dialog = AlertDialogFragment.newInstance(false);
                    AlertDialogFragment.setTitleRes(dialog, R.string.system_message);

                    LanguageObject item = AppState.getInstance().getItemsByKey().get("signup_new_member_id");
                    AlertDialogFragment.setMessageText(dialog, LocaleHelper.getInstance()
                            .localize(item.getMessageEn(), item.getMessageZh(), item.getMessageSc())
                                    .replace("%@", UserPreferences.getInstance().getMemberId()) + "\n" +
                            UserPreferences.getInstance().getMemberId());
                    AlertDialogFragment.setPositiveLabelRes(dialog, R.string.ok);

                    dialogAction = REQUEST_FORCE_UPDATE;
                    AlertDialogFragment.setRequestCode(dialog, dialogAction);
                    dialog.show(getSupportFragmentManager(), AlertDialogFragment.class.getSimpleName());
                } else {
                    setupShoppingCartButton();
                }
            } else {
                setupShoppingCartButton();
            }
        }

        // When an ad is active, it is shown in the popup ad view.
        if (AdDao.getInstance().getActiveAd() != null) {
            sliderArrowTip.setVisibility(View.GONE);
            showPopupAd(AdDao.getInstance().getActiveAd());
        } else {
            sliderArrowTip.fadeOutArrow();
        }
    }

    /**
     * A category in visibleTabs is shown by moving the pager to its index and returning. Otherwise
     * a PRODUCT section with that id opens ProductSubCategoryActivity and, about 800 ms later,
     * puts SubCategoryFragment in the container; any other id does nothing.
     */
    public void redirectToCategory(final int categoryId, int contentId, boolean selected) {
        Logger.log("@redirectToCategory " + categoryId + "/" + contentId);

        for (int i = 0; i < visibleTabs.size(); i++) {
            ContentSection section = visibleTabs.get(i);
            if (section.getId() == categoryId) {
                // Redirect to home page.
                mainPageShown = true;
                showViewPager();

                selectCategory(section.getId());
                setTitle(LocaleHelper.getInstance().localize(section.getTitleEn(), section.getTitleZh(), section.getTitleSc()));

                // Redirect to page at [i] position.
                mainViewPager.setCurrentItem(i);

                return;
            }
        }

        for (final ContentSection section : allCategories) {
            if (section.getContentType() == ContentSection.ContentType.PRODUCT &&
                    categoryId == section.getId()) {
                // When not already selected, the parent of contentId becomes the filter mode and
                // that parent's parent becomes the sort mode.
                if (!selected) {
                    int iSortMode = ContentMiscDao.getInstance().getParentId(contentId);
                    int iFilterMode = ContentMiscDao.getInstance().getParentId(iSortMode);
                    AppState.getInstance().setSortMode(iFilterMode);
                    AppState.getInstance().setFilterMode(iSortMode);
                }

                // index is the position of the top-level category whose content id equals the sort
                // mode; with content ids 11, 12 and 13 and sort mode 12 it is 1. With no match,
                // index ends at the list size and productCategory stays null.
                int index = 0;
                List<ContentCategory> allCategorys = new ArrayList<ContentCategory>();
                allCategorys.addAll(ContentCategoryDao.getInstance().getTopLevelCategories(section.getId()));
                ContentCategory productCategory = null;
                for (ContentCategory category : allCategorys) {
                    if (category.getContentId() == AppState.getInstance().getSortMode()) {
                        AppState.getInstance().setCurrentSelection(index, section, category);
                        productCategory = category;
                        break;
                    }
                    index++;
                }

                Intent intent = new Intent(MainSectionActivity.this, ProductSubCategoryActivity.class);
                intent.putExtras(BundleFactory.sectionCategoryBundle(index, section, productCategory));
                startActivityForResult(intent, REQUEST_QR_CODE_SCAN);

                // The sort mode is reset to -2 after the intent has been built with the chosen
                // category.
                AppState.getInstance().setSortMode(-2);

                // A plain thread waits about 800 ms, then menu, title and container are updated on
                // the UI thread; the fragment is replaced only if SubCategoryFragment is not
                // already current.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            synchronized (this) {
                                wait(800);
                            }
                        } catch (InterruptedException e) {
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                selectCategory(categoryId);
                                setTitle(LocaleHelper.getInstance().localize(section.getTitleEn(), section.getTitleZh(), section.getTitleSc()));
                                showFragmentContainer();

                                if (currentFragmentClass != SubCategoryFragment.class) {
                                    FragmentUtils.replaceFragment(getSupportFragmentManager(), new SubCategoryFragment(),
                                            R.id.fragment_container, BundleFactory.contentSectionBundle(section), currentFragmentClass);
                                    currentFragmentClass = SubCategoryFragment.class;
                                }
                            }
                        });
                    }
                }.start();

                return;
            }
        }
    }

    @Override
    public void onPositiveClicked() {
        Intent intent;
        // Acts on the dialog stored in dialogAction and resets it to 0 after each handled case; an
        // unknown value does nothing.
        switch (dialogAction) {
            case REQUEST_PRODUCT_SUB_CATEGORY:
                UserLogDao.getInstance().insertUserLog(
                        UserPreferences.getInstance().getMemberId(),
                        "CLICK",
                        -1, -1, -1, "Hotline button click");
                intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + SysParamDao.getInstance().getContactPhone()));
                startActivity(intent);
                dialogAction = 0;
                break;
            case REQUEST_FORCE_UPDATE:
                setupShoppingCartButton();
                dialogAction = 0;
                break;
            case REQUEST_CONTACT_US:
                intent = new Intent(MainSectionActivity.this, ContactUsActivity.class);
                startActivity(intent);
                dialogAction = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Event for main database initialization.
     */
    public void onMainDatabaseReady(DatabaseObject event) {
        // Unzips the downloaded main database into DatabaseManager's source path and marks the
        // main download done before checking readiness.
        DatabaseManager.getInstance().unzipToFile(
                event.getDatabase(),
                DatabaseManager.sourcePath,
                event.getDbName());
        mainDbDone = true;
        Logger.log("checkVersion main tempPath");

        checkVersionIfReady();
    }

    /**
     * Event for retrieve server database information.
     */
    public void onMainDatabaseInfo(CheckVersion event) {
        String version = UserPreferences.getInstance().getMainDatabaseVersion();
        String issue = UserPreferences.getInstance().getMainDatabaseIssue();
        // A download is needed when the stored issue is empty, differs from the server's, or the
        // version differs; e.g. stored version 3 against server version 4 downloads to
        // SERVER_DB.db and marks it pending. Otherwise only checkingVersion is cleared.
        if (TextUtils.isEmpty(issue) ||
                !issue.equals(event.getIssue()) ||
                !event.getVersion().equals(version)) {
            Logger.log("checkVersion downloadDatabase");
            versionChecker.downloadMainDatabase(event.getZiplink(), "SERVER_DB.db");
            mainDbPending = true;
        } else {
            Logger.log("checkVersion ?? hihihi");
            checkingVersion = false;
        }
    }

    @Override
    public void onNegativeClicked() {
        // After the base handling, a negative answer opens the offline purchase page.
        super.onNegativeClicked();
        Logger.logWithTag(getClass().getSimpleName(), "[onAlertDialogNegativeEvent]");
        openPurchaseOffline();
    }

    /**
     * Event for handling error for getting main database info.
     */
    public void onMainDbError(VolleyError event) {
        // Clears the pending flag so checkVersionIfReady no longer waits on the main database and
        // callVersionApi does not copy it.
        mainDbPending = false;
    }

    /**
     * Event for qr database initialization.
     */

    public void onQrDatabaseReady(DatabaseObject event) {
        // The QR database bytes are written as they are, while the main database is unzipped, and
        // the server version and issue kept by onQrDatabaseInfo are saved only at this point.
        DatabaseManager.getInstance().writeBytesToFile(
                event.getDatabase(),
                DatabaseManager.sourcePath,
                event.getDbName());
        UserPreferences.getInstance().setQrcodeDatabaseVersion(pendingQrVersion);
        UserPreferences.getInstance().setQrcodeDatabaseIssue(pendingQrIssue);
        qrDbDone = true;
        Logger.log("checkVersion qrcode tempPath");
        checkVersionIfReady();
    }

    /**
     * Event for retrieve qrcode database information.
     */
    public void onQrDatabaseInfo(CheckVersion event) {
        String version = UserPreferences.getInstance().getQrcodeDatabaseVersion();
        String issue = UserPreferences.getInstance().getQrcodeDatabaseIssue();
        // Same download rule as the main database, saving to SERVER_QRCODE_DB.db; the server
        // version and issue are kept below in either case.
        if (TextUtils.isEmpty(issue) ||
                !issue.equals(event.getIssue()) ||
                !event.getVersion().equals(version)) {
            Logger.log("checkVersion qrcode downloadDatabase");
            versionChecker.downloadQrDatabase(event.getLink(), "SERVER_QRCODE_DB.db");
            qrDbPending = true;
        } else {
            Logger.log("checkVersion ?? hihihi22");
            checkingVersion = false;
        }
        // The server's QR version and issue are kept and saved once a download completes.
        pendingQrVersion = event.getVersion();
        pendingQrIssue = event.getIssue();
    }

    public void showWebPage(String url) {
        // Keeps the url for setupShareButton and then shows the app update dialog.
        this.webUrl = url;
        AppUpdateDialog
                .newInstance(this, false)
                .show(getSupportFragmentManager(), AppUpdateDialog.class.getSimpleName());

    }

    public void onMainDbFailure(VolleyError event) {
        // Clears the main pending flag like onMainDbError, without marking anything done.
        mainDbPending = false;
    }

    public void onMainDbFail(VolleyError event) {
        // A failed download still counts as done, so a readiness check waiting on both databases
        // can finish.
        mainDbDone = true;
        Logger.log("checkVersion main fail");
        checkVersionIfReady();
    }

    public void onQrDbFail(VolleyError event) {

        // Same as the main failure: the QR download counts as done and readiness is checked again.
        qrDbDone = true;
        Logger.log("checkVersion qrcode fail");
        checkVersionIfReady();
    }

    private void checkVersionIfReady() {
        // With both downloads pending it waits until both are done; with one pending any call is
        // enough; with none pending nothing happens. For example, main and QR pending with only
        // main done gives false, and the QR ready or fail event then makes it true.
        boolean ready = false;
        if (mainDbPending && qrDbPending) {
            ready = mainDbDone && qrDbDone;
        } else if (mainDbPending || qrDbPending) {
            ready = true;
        }

        if (ready) startVersionCheck();
    }

    private void startVersionCheck() {
        // Databases are opened only in the foreground; otherwise offline mode is set and the next
        // onResume calls callVersionApi.
        if (resumed) {
            callVersionApi();
        } else {
            AppState.getInstance().setOfflineMode(true);
        }
    }

    private void callVersionApi() {
        // Copies each pending download from the source directory, reopens the server database,
        // runs initAll, opens the QR database, then clears every check flag so the next
        // setupShoppingCartButton call can start a new check.
        Logger.log("checkVersion call api");
        if (mainDbPending) {
            DatabaseManager.getInstance().copyFromSourceDir("SERVER_DB.db");
        }
        if (qrDbPending) {
            DatabaseManager.getInstance().copyFromSourceDir("SERVER_QRCODE_DB.db");
        }

        DatabaseManager.getInstance().openServerDb();
        DatabaseManager.getInstance().initAll();
        DatabaseManager.getInstance().openQrcodeDb();

        checkingVersion = false;
        mainDbPending = qrDbPending = false;
        mainDbDone = qrDbDone = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so a version check that becomes ready while paused is deferred to onResume.
        resumed = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        setupOnlineStoreButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;

        // Flags set elsewhere in AppState are each consumed here once: tutorial seen refreshes the
        // home items, offline mode opens the downloaded databases, reset shows the account page
        // and checkout required reloads store accessibility.
        if (AppState.getInstance().isTutorialSeen()) {
            AppState.getInstance().setTutorialSeen(false);
            refreshPersonalization();
        }

        AppState.getInstance().getMenuItems();

        if (AppState.getInstance().isOfflineMode()) {
            AppState.getInstance().setOfflineMode(false);
            callVersionApi();
        }

        if (AppState.getInstance().isResetRequired()) {
            AppState.getInstance().setResetRequired(false);
            setupQrScannerButton();
        }

        if (AppState.getInstance().isCheckoutRequired()) {
            AppState.getInstance().setCheckoutRequired(false);
            OnlineStoreRetainFragment.obtain(getSupportFragmentManager())
                    .loadAccessibility(UserPreferences.getInstance().getMemberId());
        }
    }
}
