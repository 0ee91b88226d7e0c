/*
 * Shows one content item as a ListView whose rows are a mixed list of objects: the item, a
 * category row, promotion or gift rows, a tab marker, description rows, a product row, related
 * sections and a trailing Integer. onCreateView inflates the layout. onActivityCreated attaches
 * the store retain fragment, reads the arguments, marks the video image, builds the adapter and
 * then fills the list through setupData, which picks the section and calls loadContentSection. The
 * adapter's tab callbacks swap the rows after the tab marker between the left and right content,
 * and launch other screens whose results come back through onActivityResult. The online-store flow
 * runs from onShopOnlineClick to showResult to onStoreItemStatusResponse, linked by the
 * awaitingStoreStatus flag and the retain fragment, with shared data read from and written to the
 * AppState singleton.
 */
package com.cyvetec.iloyalty.fragment.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.adapter.DetailPageAdapter;
import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.activity.detail.DetailActivity;
import com.cyvetec.iloyalty.activity.detail.PromotionQuestionActivity;
import com.cyvetec.iloyalty.activity.onlinestore.StoreDetailActivity;
import com.cyvetec.iloyalty.activity.onlinestore.StoreOrderHistoryActivity;
import com.cyvetec.iloyalty.activity.onlinestore.StorePickupLocationActivity;
import com.cyvetec.iloyalty.activity.qrcode.PurchaseQRCodeCaptureActivity;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.cache.WeakObjectCache;
import com.cyvetec.iloyalty.data.query.ContentItemDao;
import com.cyvetec.iloyalty.data.query.ContentMiscDao;
import com.cyvetec.iloyalty.data.query.OnlineStoreSqlManager;
import com.cyvetec.iloyalty.data.query.UserLogDao;
import com.cyvetec.iloyalty.fragment.BaseFragment;
import com.cyvetec.iloyalty.fragment.dialog.AlertDialogFragment;
import com.cyvetec.iloyalty.fragment.dialog.SharingDialogFragment;
import com.cyvetec.iloyalty.fragment.retain.DetailDataRetainFragment;
import com.cyvetec.iloyalty.fragment.retain.OnlineStoreRetainFragment;
import com.cyvetec.iloyalty.helper.BundleFactory;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.helper.VolleyErrorHandler;
import com.cyvetec.iloyalty.pojo.ApiResponse;
import com.cyvetec.iloyalty.pojo.CategoryObject;
import com.cyvetec.iloyalty.pojo.ContentCategory;
import com.cyvetec.iloyalty.pojo.ContentItem;
import com.cyvetec.iloyalty.pojo.ContentItemDescription;
import com.cyvetec.iloyalty.pojo.ContentItemGift;
import com.cyvetec.iloyalty.pojo.ContentItemProduct;
import com.cyvetec.iloyalty.pojo.ContentItemPromotion;
import com.cyvetec.iloyalty.pojo.ContentRelatedSection;
import com.cyvetec.iloyalty.pojo.ContentSection;
import com.cyvetec.iloyalty.pojo.ContentSectionGroup;
import com.cyvetec.iloyalty.pojo.ItemImage;
import com.cyvetec.iloyalty.pojo.LanguageObject;
import com.cyvetec.iloyalty.pojo.MemberPersonHomeItem;
import com.cyvetec.iloyalty.pojo.PersonalizationSequence;
import com.cyvetec.iloyalty.pojo.StoreItemStatusList;
import com.cyvetec.iloyalty.pojo.UserProfile;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty_cn.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DetailFragment extends BaseFragment {

    private LinearLayout rootLayout;
    private ListView listView;
    private DetailPageAdapter adapter;

    private ContentItem contentItem;
    private ContentSection contentSection;
    private ContentCategory topCategory;
    private ContentCategory midCategory;
    private ContentItemPromotion promotion;
    private ContentItemGift gift;
    private ContentItemProduct product;
    private boolean isRelated;
    private int tabIndex;
    /**
     * The adapter is given this same list instance, so every add, remove or set here followed by
     * notifyDataSetChanged redraws the rows. Rows are told apart by runtime type, and the last
     * element is the Integer 10 appended by setupData; the tab handlers remove the last element
     * before appending new rows and then append 10 again.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Description rows loaded in loadContentSection and kept here so the left tab can put them
     * back after the right tab has removed them from items.
     */
    private List<ContentItemDescription> promotions = new ArrayList<>();
    /**
     * Filled only when this screen is not itself a related item; setupData also attaches each
     * entry's images here.
     */
    private List<ContentRelatedSection> relatedProducts = new ArrayList<>();
    /**
     * Tracks the tab currently shown; each tab handler returns without change when its tab is
     * already selected, so repeated taps do not duplicate rows.
     */
    private DetailPageAdapter.ToggleState tabState = DetailPageAdapter.ToggleState.LEFT;
    /**
     * Snapshot of the activity's bottom-menu visibility taken in onActivityCreated; the touch
     * listener does nothing while this is false.
     */
    private boolean canScroll = false;
    private SharingDialogFragment shareDialog;
    private OnlineStoreRetainFragment retainFragment;
    /**
     * Set by onShopOnlineClick and cleared by the next showResult, so that single response is
     * treated as the store-access reply instead of being handed to the activity.
     */
    private boolean awaitingStoreStatus = false;

    /**
     * Callbacks from DetailPageAdapter; all of them read contentItem, and several read promotion
     * or contentSection, so they depend on setupData having run.
     */
    private DetailPageAdapter.DetailActionListener tabListener = new DetailPageAdapter.DetailActionListener() {

        @Override
        public void onMainContentClick(int cat) {
            // Stores the chosen sort mode in AppState and closes the activity with result 10002;
            // onActivityResult passes the same code upward when a nested detail screen returns it,
            // so a stack of detail screens all close in turn.
            AppState.getInstance().setSortMode(cat);
            getActivity().setResult(10002);
            getActivity().finish();
        }

        @Override
        public void onSubContentClick(int cat, int sub) {
            // Sets both the sort mode and the filter mode before closing with the same result code
            // as onMainContentClick.
            AppState.getInstance().setSortMode(cat);
            AppState.getInstance().setFilterMode(sub);

            getActivity().setResult(10002);
            getActivity().finish();
        }

        @Override
        public void onRightTabSelected() {
            // The click is logged before the state check, so a tap on an already selected right
            // tab is still logged.
            UserLogDao.getInstance().logClick("CLICK", contentItem.getSectionId(), contentItem.getCategoryId(), contentItem.getItemId(),
                    String.format("Related Product tab Click [%s]", contentItem.getTitleEn()));

            if (tabState != DetailPageAdapter.ToggleState.RIGHT) {
                tabState = DetailPageAdapter.ToggleState.RIGHT;
                // Every tab marker row is rewritten so the adapter draws the right tab as
                // selected.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) instanceof DetailPageAdapter.ToggleState) {
                        items.set(i, DetailPageAdapter.ToggleState.RIGHT);
                    }
                }

                // Removes product rows (only for PRODUCT and HARDCODE_STORE sections) and
                // description rows; i-- makes the next pass look at the element that moved into
                // the removed slot. Example: [item, LEFT, descA, descB, product, 10] becomes
                // [item, RIGHT, 10] after this loop.
                for (int i = 0; i < items.size(); i++) {
                    if (contentSection.getContentType() == ContentSection.ContentType.PRODUCT || contentSection.getContentType() == ContentSection.ContentType.HARDCODE_STORE) {
                        if (items.get(i) instanceof ContentItemProduct) {
                            items.remove(i--);
                        }
                    }

                    if (items.get(i) instanceof ContentItemDescription) {
                        items.remove(i--);
                    }
                }
                // Drops the trailing 10 so related rows land before it; continuing the example,
                // [item, RIGHT] then gets relA, relB and 10 appended.
                items.remove(items.size() - 1);
                if (!relatedProducts.isEmpty()) {
                    items.addAll(relatedProducts);
                }
                items.add(10);
                // The list view and the adapter's row background are both set, so the rows and the
                // space below them share one color.
                listView.setBackgroundResource(R.color.white);
                adapter.setRowBackground(R.color.white);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onLeftTabSelected() {
            if (tabState != DetailPageAdapter.ToggleState.LEFT) {
                tabState = DetailPageAdapter.ToggleState.LEFT;
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) instanceof DetailPageAdapter.ToggleState) {
                        items.set(i, DetailPageAdapter.ToggleState.LEFT);
                    }
                }

                // Removes description and related rows. Example: [item, RIGHT, relA, relB, 10]
                // becomes [item, LEFT, 10] here and [item, LEFT] after the next step.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) instanceof ContentItemDescription) {
                        items.remove(i--);
                    }
                    if (items.get(i) instanceof ContentRelatedSection) {
                        items.remove(i--);
                    }
                }

                items.remove(items.size() - 1);
                // For product sections the product row follows the descriptions, in the same order
                // setupData uses, so switching back restores the first layout.
                if (contentSection.getContentType() == ContentSection.ContentType.PRODUCT || contentSection.getContentType() == ContentSection.ContentType.HARDCODE_STORE) {
                    if (!promotions.isEmpty()) {
                        items.addAll(promotions);
                    }

                    if (product != null) {
                        items.add(product);
                    }

                } else {
                    if (!promotions.isEmpty()) {
                        items.addAll(promotions);
                    }
                }
                items.add(10);

                listView.setBackgroundResource(R.color.white);
                adapter.setRowBackground(R.color.white);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onRedeemClick() {
            // pmtId stays empty unless an entry for this item in the item's section list has a
            // non-empty pmtId; when several match, the last one wins.
            String pmtId = "";


            // getSectionItems is a map from section id to personalization entries; when the map is
            // empty, no lookup or request is made.
            if (!AppState.getInstance().getSectionItems().isEmpty()) {
                List<PersonalizationSequence> resultList;
                resultList = AppState.getInstance().getSectionItems().get(contentItem.getSectionId());
                for (PersonalizationSequence i : resultList) {
                    if (i.getItemId() == contentItem.getItemId()) {
                        if (!TextUtils.isEmpty(i.getPmtId())) {
                            pmtId = i.getPmtId();
                        }
                    }
                }

                // The request, built from member id, pmtId and the coupon serial number, is sent
                // only when a pmtId was found.
                if (!TextUtils.isEmpty(pmtId))
                    new DetailDataRetainFragment().request(UserPreferences.getInstance().getMemberId(), pmtId, promotion.getCouponSerialNumber());
            }

            // The scanner opens whether or not the request was sent; request code 10101 with
            // result 10102 is handled in onActivityResult.
            Intent intent = new Intent(getActivity(), PurchaseQRCodeCaptureActivity.class);
            intent.putExtras(BundleFactory.couponBundle(promotion.getPromotionCode(), promotion.getCouponSerialNumber()));
            startActivityForResult(intent, 10101);
        }

        @Override
        public void onCheckStatusClick() {
            // Only the promotion's delivery number is passed to the order history screen.
            Intent intent = new Intent(getActivity(), StoreOrderHistoryActivity.class);
            intent.putExtra("DELIVERY_NO", promotion.getDeliveryNo());
            startActivity(intent);
        }

        @Override
        public void onSelectPickupStoreClick() {
            // Uses the same pmtId lookup as onRedeemClick, but the pickup screen opens even when
            // pmtId stays empty.
            String pmtId = "";


            if (!AppState.getInstance().getSectionItems().isEmpty()) {
                List<PersonalizationSequence> resultList;
                resultList = AppState.getInstance().getSectionItems().get(contentItem.getSectionId());
                for (PersonalizationSequence i : resultList) {
                    if (i.getItemId() == contentItem.getItemId()) {
                        if (!TextUtils.isEmpty(i.getPmtId())) {
                            pmtId = i.getPmtId();
                        }
                    }
                }
            }

            List<ContentSectionGroup> groups = AppState.getInstance().getMenuItems();
            for (ContentSectionGroup group : groups) {
                List<ContentSection> sections = group.getSections();
                for (ContentSection section : sections) {
                    // A pickup screen is started for the first SHOP-type section in the menu,
                    // opened in the context of that section.
                    if (section.getContentType() == ContentSection.ContentType.SHOP) {
                        Intent intent = new Intent(getActivity(), StorePickupLocationActivity.class);
                        intent.putExtras(BundleFactory.contentSectionBundle(section));
                        intent.putExtra("IS_DETAIL_PROMOTION", true);
                        intent.putExtra("PROMOTION_ID", pmtId);
                        // The pickup codes come from the promotion's pickup group id, which
                        // setupPromotion copies from the stored promotion.
                        intent.putExtra("PICKUP_STORE_LIST", OnlineStoreSqlManager.getInstance().findPickupCodes(promotion.getPickupGroupId()));

                        intent.putExtras(BundleFactory.onlineStoreBundle(true));
                        startActivityForResult(intent, 10141);
                        // Returning stops at the first SHOP section; when the menu has none, the
                        // method does nothing.
                        return;
                    }
                }
            }

        }

        @Override
        public void onParticipateClick() {
            // The questionnaire opens only while the promotion is not marked as participated;
            // onActivityResult sets that mark after request 10091 returns 10092.
            if (!promotion.isParticipate()) {
                Intent intent = new Intent(getActivity(), PromotionQuestionActivity.class);
                intent.putExtras(BundleFactory.contentItemBundle(contentItem, contentItem.getItemId(), promotion.getPromotionCode()));
                startActivityForResult(intent, 10091);
            }
        }

        @Override
        public void onShopOnlineClick() {
            // The flag is set before the request goes out so that showResult routes the reply to
            // the item-status step.
            awaitingStoreStatus = true;
            retainFragment.loadAccessibility(UserPreferences.getInstance().getMemberId());
            UserLogDao.getInstance().logClick("CLICK", contentItem.getSectionId(), contentItem.getCategoryId(), contentItem.getItemId(),
                    String.format("Product Info Shop Online Button Click [%s]", contentItem.getTitleEn()));
        }

        @Override
        public void onActionStart() {
            // Only logs the click; the action itself is left to the adapter.
            UserLogDao.getInstance().logClick("CLICK", contentItem.getSectionId(), contentItem.getCategoryId(), contentItem.getItemId(),
                    String.format("Detail Page Action Button Click [%s]", contentItem.getTitleEn()));
        }
    };

    /**
     * Runs from setupData after items already holds the content item, so rows added here
     * (promotion, gift or category) appear directly below the item and above the tab marker.
     * Description rows are loaded for every section type.
     */
    private void loadContentSection(ContentSection section) {
        promotions.addAll(ContentItemDao.getInstance().getItemDescriptions(contentItem.getItemId()));
        if (section.getContentType() == ContentSection.ContentType.PROMOTION) {
            setupPromotion();
            // promotion can still be null here when neither branch of setupPromotion produced one.
            Logger.log("contentItemPromotion final " + promotion);
            if (promotion != null
                    && promotion.isPointGift()) {
                Logger.log("contentItemPromotion final isGiftPoint ");
            }

        } else if (section.getContentType() == ContentSection.ContentType.GIFT) {
            setupGift();
        } else if (section.getContentType() == ContentSection.ContentType.PRODUCT || section.getContentType() == ContentSection.ContentType.HARDCODE_STORE) {
            // product stays null when the DAO has none, and setupData then treats the left side as
            // holding only descriptions.
            product = ContentItemDao.getInstance().getProduct(contentItem.getItemId());
            // Walks up the category chain: the item's category, then its parent (mid), then that
            // one's parent (top). Example: item category 30 with parent 20, whose parent is 10,
            // gives mid 20 and top 10.
            ContentCategory parent = ContentItemDao.getInstance().getCategory(contentItem.getCategoryId());
            if (parent != null) {
                midCategory = ContentItemDao.getInstance().getCategory(parent.getParentId());
            }
            if (midCategory != null) {
                topCategory = ContentItemDao.getInstance().getCategory(midCategory.getParentId());
            }

            // The category row is added only when both levels were found; a missing link at any
            // step leaves it out.
            if (topCategory != null && midCategory != null) {
                items.add(new CategoryObject(topCategory, midCategory, contentItem.getStoreItemId()));
            }
        }
    }

    /**
     * getArguments must hold a parcelable under CONTENT_ITEM; an absent IS_RELATED key reads as
     * false.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        contentItem = (ContentItem) bundle.getParcelable("CONTENT_ITEM");
        isRelated = bundle.containsKey("IS_RELATED") && bundle.getBoolean("IS_RELATED");
    }

    private void setupListView() {
        // The adapter shares items, so later edits to the list need only notifyDataSetChanged.
        adapter = new DetailPageAdapter(getActivity(), items, tabListener);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only related-section rows respond to clicks; taps on any other row type are
                // ignored.
                if (items.get(i) instanceof ContentRelatedSection) {
                    Intent intent;
                    intent = new Intent(getActivity(), DetailActivity.class);
                    ContentItem item = new ContentItem((ContentRelatedSection) items.get(i));

                    // Logged with -1 for the section, category and item ids, unlike the logClick
                    // calls, which pass the current item's ids.
                    UserLogDao.getInstance().insertUserLog(UserPreferences.getInstance().getMemberId(), "CLICK", -1, -1, -1, String.format("Click Product Related Tab [%s]", item.getTitleEn()));

                    intent.putExtras(BundleFactory.relatedContentBundle(item, contentSection, true));
                    // Request code 10001; if that screen returns 10002, onActivityResult closes
                    // this one as well.
                    startActivityForResult(intent, 10001);
                }
            }
        });
        // Shows or hides the activity's bottom menu from the vertical drag direction, measured
        // against the first move of each gesture.
        listView.setOnTouchListener(new View.OnTouchListener() {
            private float lastY;
            private float startY;
            private int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Nothing happens while setScrollLocked(true) is in effect or while canScroll is
                // false.
                if (!scrollLocked && canScroll) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // startY 0 means no gesture has started; ACTION_DOWN is not read, so the
                        // first ACTION_MOVE after a release records the start point.
                        startY = 0;
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        if (startY != 0) {
                            lastY = event.getY();
                            // Example with touchSlop 24 and startY 300: moving to 330 shows the
                            // menu, 270 hides it when the list can scroll, and anything from 276
                            // to 324 changes nothing.
                            if (lastY > startY + touchSlop) {
                                ((BaseActionBarActivity) getActivity()).showBottomMenu();
                            } else if (lastY < startY - touchSlop && isScrollable(listView)) {
                                ((BaseActionBarActivity) getActivity()).hideBottomMenu();
                            }
                        } else {
                            startY = event.getY();
                        }
                    }
                }
                // Returning false leaves the event to the ListView, so scrolling and item clicks
                // still work.
                return false;
            }
        });
    }

    /**
     * Builds the rows in order: item, section rows, tab marker, descriptions, product, then the
     * trailing 10. onActivityCreated calls it only while items is empty, so a fragment that kept
     * its list is not filled twice.
     */
    private void setupData() {
        Logger.log("[DetailsFragment] setupData:isRelated:" + isRelated);
        if (!isRelated) {
            // Related items are skipped when this screen shows a related item, which makes the tab
            // marker NO_LEFT below.
            relatedProducts.addAll(ContentItemDao.getInstance().getRelatedItems(contentItem.getItemId()));

            List<Integer> relatedItemIds = new ArrayList<>();
            for (ContentRelatedSection i : relatedProducts) {
                relatedItemIds.add(i.getItemId());
            }
            // Images for all related items are fetched in one call and then matched to their items
            // by item id.
            List<ItemImage> images = ContentMiscDao.getInstance().getImagesForItems(relatedItemIds);
            for (ContentRelatedSection i : relatedProducts) {
                for (ItemImage img : images) {
                    if (i.getItemId() == img.getItemId()) {
                        i.getImageList().add(img);
                    }
                }
            }
        }

        items.add(contentItem);

        // The main section is preferred, with getSection used as a fallback; contentSection must
        // be set before loadContentSection, because setupPromotion reads its id.
        contentSection = ContentItemDao.getInstance().getMainSection(contentItem.getItemId());
        if (contentSection == null) {
            contentSection = ContentItemDao.getInstance().getSection(contentItem.getItemId());
        }

        // With no section found, items ends up holding only the content item and the trailing 10.
        if (contentSection != null) {
            loadContentSection(contentSection);
            if (contentSection.getContentType() == ContentSection.ContentType.PRODUCT || contentSection.getContentType() == ContentSection.ContentType.HARDCODE_STORE) {
                // NO_LEFT is chosen when the left side would be empty, when no related items
                // exist, or when this is a related screen. Example: two descriptions, a product
                // and zero related items give NO_LEFT; with three related items and isRelated
                // false, it is LEFT.
                if ((promotions.isEmpty() && product == null)
                        || relatedProducts.isEmpty() || isRelated) {
                    items.add(DetailPageAdapter.ToggleState.NO_LEFT);
                } else {
                    items.add(DetailPageAdapter.ToggleState.LEFT);
                }

                if (!promotions.isEmpty()) {
                    items.addAll(promotions);
                }

                if (product != null) {
                    items.add(product);
                }
            } else {
                // Outside product sections only the description rows count as left-side content.
                if (promotions.isEmpty() || relatedProducts.isEmpty() || isRelated) {
                    items.add(DetailPageAdapter.ToggleState.NO_LEFT);
                } else {
                    items.add(DetailPageAdapter.ToggleState.LEFT);
                }

                if (!promotions.isEmpty()) {
                    items.addAll(promotions);
                }
            }
        }
        // trailing row marker for the adapter
        items.add(10);
        adapter.notifyDataSetChanged();
    }

    /**
     * Takes one of two paths: when AppState holds personalization data, a new promotion is filled
     * from matching entries; otherwise the stored promotion is used with participate and lucky
     * draw reset to false.
     */
    private void setupPromotion() {
        if (!AppState.getInstance().getSectionItems().isEmpty()) {
            promotion = new ContentItemPromotion();
            List<PersonalizationSequence> resultList;
            ContentItemPromotion itemPromotion;

            // Only the lucky-draw flag is copied from the stored promotion on this path.
            itemPromotion = ContentItemDao.getInstance().getPromotion(contentItem.getItemId());
            if (itemPromotion != null) {
                promotion.setLuckyDraw(itemPromotion.isLuckyDraw());
            }
            resultList = AppState.getInstance().getSectionItems().get(contentSection.getId());
            for (PersonalizationSequence i : resultList) {
                if (i.getItemId() == contentItem.getItemId()) {
                    // An item without a code takes every entry with its item id, while an item
                    // with a code takes only the entry whose coupon summary equals that code;
                    // later matches overwrite earlier ones.
                    if (contentItem.getCode() == null
                            || contentItem.getCode().equals(i.getPmtCouponSummary())) {

                        promotion.applyPersonalization(i);
                        // The delivery number is taken from the banner list only when AppState
                        // reports page count 0.
                        if (AppState.getInstance().getPageCount() == 0) {
                            for (MemberPersonHomeItem j : AppState.getInstance().getBannerList()) {
                                if (j.getItemId() == contentItem.getItemId()) {
                                    promotion.setDeliveryNo(j.getDeliveryNo());
                                }
                            }
                        }

                        promotion.setPublishStartDate(contentItem.getPublishStartDateTime());
                        promotion.setPublishEndDate(contentItem.getPublishEndDateTime());

                        promotion.setPromotionCode(i.getPmtId());
                        // The pickup group id is read from a fresh DAO lookup of the same
                        // promotion.
                        promotion.setPickupGroupId(ContentItemDao.getInstance().getPromotion(contentItem.getItemId()).getPickupGroupId());
                    }
                }
            }
            Logger.log("[DetailFragment]addPromotionList:ContentItemPromotion:" + promotion.toString());
        } else {
            promotion = ContentItemDao.getInstance().getPromotion(contentItem.getItemId());
            if (promotion != null) {
                promotion.setParticipate(false);
                promotion.setLuckyDraw(false);
            }
        }

        // promotion is null here only when the no-personalization path finds no stored promotion;
        // then neither a promotion row nor a gift is created.
        if (promotion == null) {
            return;
        }

        // When both promotion dates are missing, the item's publish dates are used instead.
        if (promotion.getPromotionStartDate() == null && promotion.getPromotionEndDate() == null) {
            promotion.setPromotionStartDate(contentItem.getPublishStartDateTime());
            promotion.setPromotionEndDate(contentItem.getPublishEndDateTime());
        }

        // The promotion row is added only when both dates are set; with just one date set, no row
        // appears.
        if (promotion.getPromotionStartDate() != null && promotion.getPromotionEndDate() != null) {
            items.add(promotion);
        }

        // Float.parseFloat turns the points text into a number, for example "150" into 150.0, and
        // throws if the text is null or not numeric.
        if (promotion.isPointGift()) {
            gift = new ContentItemGift();
            gift.setPointNeed(Float.parseFloat(promotion.getGp()));
        }
    }


    /**
     * Reuses a gift that is already set, or else loads one from the DAO; when one is found it is
     * given the member's points balance and expiry date (if member info exists) and added as a
     * row.
     */
    private void setupGift() {
        if (gift == null) {
            gift = ContentItemDao.getInstance().getGift(contentItem.getItemId());
            Logger.log("contentItempromotion final contentItemGift " + gift);

        }

        if (gift != null) {
            UserProfile user = AppState.getInstance().getMemberInfo();
            Logger.log("contentItempromotion final contentItemGift " + user);
            if (user != null) {
                gift.setPointsExpiryDate(user.getExpiryDate());
                gift.setGiftPointsBalance(user.getGpBalance());
            }
            items.add(gift);
        }
    }

    /**
     * Errors from the store retain fragment go to the shared Volley error handler with this
     * fragment's activity.
     */
    public void onStoreRequestError(VolleyError error) {
        new VolleyErrorHandler().handleVolleyError(error, getActivity());
    }

    /**
     * Reached after showResult asks the retain fragment for item status. Only the first status
     * entry is used, and the store detail screen opens for the first HARDCODE_STORE section in the
     * menu; a non-zero result code or a missing or empty list shows the server-error dialog
     * instead.
     */
    public void onStoreItemStatusResponse(StoreItemStatusList result) {
        Logger.logWithTag(getClass().getSimpleName(), "[onGetStoreItemStatusResponse]null" + (result.itemStatusList == null));
        Logger.logWithTag(getClass().getSimpleName(), "[onGetStoreItemStatusResponse]isEmpty" + (result.itemStatusList != null && result.itemStatusList.isEmpty()));

        if (result.getResultCode() == 0 && result.itemStatusList != null && !result.itemStatusList.isEmpty()) {
            final String statusCode = result.itemStatusList.get(0).itemStatusCode;
            final String status = result.itemStatusList.get(0).itemStatus;
            ContentSection section;
            // The loop walks a new ArrayList built from the menu groups rather than the list held
            // by AppState.
            List<ContentSectionGroup> groups = new ArrayList<>(AppState.getInstance().getMenuItems());
            for (ContentSectionGroup group : groups) {
                List<ContentSection> sections = group.getSections();
                for (int i = 0; i < sections.size(); i++) {
                    section = sections.get(i);
                    if (section.getContentType() == ContentSection.ContentType.HARDCODE_STORE) {
                        // The product passed on is looked up by the item's store item id, not
                        // taken from the product field.
                        final ContentItemProduct selectedProduct = OnlineStoreSqlManager.getInstance().findContentItemProduct(contentItem.getStoreItemId());
                        Intent intent = new Intent(getActivity(), StoreDetailActivity.class);
                        intent.putExtra("CONTENT_SECTION", section);
                        intent.putExtra("CONTENT_ITEM_PRODUCT", selectedProduct);
                        intent.putExtra("STORE_ITEM_STATE_CODE", statusCode);
                        intent.putExtra("STORE_ITEM_STATE", status);
                        // Both flags are passed as false to the store detail screen.
                        intent.putExtra("SHOW_SHOPPING_CART_AND_ORDER_BTN", false);
                        intent.putExtra("SHOW_RELATED_ITEM_TAB", false);
                        getActivity().startActivity(intent);
                        return;
                    }
                }
            }
        } else {
            showMessageDialog(getString(R.string.system_error), getString(R.string.server_error), getString(R.string.alert_button_ok), null, null, true);
        }
    }

    /**
     * While awaitingStoreStatus is set, the response is the store-access reply: code 0 requests
     * the item status for the store item id, and any other code shows the localized server
     * message. The flag is cleared first, so only one response is handled this way.
     */
    public void showResult(ApiResponse response) {
        Logger.log("[DetailFragment]" + response.toString());
        if (awaitingStoreStatus) {
            awaitingStoreStatus = false;
            switch (response.getResultCode()) {
                case 0:
                    retainFragment.loadItemStatus(UserPreferences.getInstance().getMemberId(), contentItem.getStoreItemId().toString());
                    break;
                default:
                    // localize picks the English, traditional or simplified Chinese text for the
                    // current language.
                    showMessageDialog(getString(R.string.system_message), LocaleHelper.getInstance().localize(response.getMessageEn(), response.getMessageZh(), response.getMessageSc()), getString(R.string.ok), null, null, false);
            }
        } else {
            ((BaseActionBarActivity) getActivity()).handleApiResponse(response);
        }
    }

    public void setScrollLocked(boolean lock) {
        // Read by the touch listener; while true, the bottom menu is not shown or hidden.
        scrollLocked = lock;
    }

    boolean scrollLocked = false;

    /**
     * Delegates to isScrollable on the list view, the same test the touch listener uses before
     * hiding the bottom menu.
     */
    public boolean canScrollUp() {
        return isScrollable(listView);
    }

    /**
     * Builds the title, description, image URL and link for the sharing dialog from the current
     * item and its section.
     */
    public void share() {
        String shareUrl = AppState.getInstance().getWebsiteUrl();
        Logger.log("sharing contentItem " + contentItem.getItemId() + " " + contentItem.getTitleEn() + " " + contentItem.getShortDescriptionEn());
        String title = LocaleHelper.getInstance().localize(contentItem.getTitleEn(), contentItem.getTitleZh(), contentItem.getTitleSc());
        String description = "";

        if (contentSection.getContentType().equals(ContentSection.ContentType.PRODUCT) || contentSection.getContentType().equals(ContentSection.ContentType.HARDCODE_STORE)) {
            // Each product field is added only when all three language texts are non-empty. The
            // first field is assigned and later ones are appended without a separator, giving for
            // example "<benefit title>: X<size title>: Y".
            if (!TextUtils.isEmpty(product.getBenefitEn())
                    && !TextUtils.isEmpty(product.getBenefitZh()) && !TextUtils.isEmpty(product.getBenefitSc())) {
                description = getString(R.string.product_benefit_field_title)
                        + ": "
                        + LocaleHelper.getInstance().localize(product.getBenefitEn(), product.getBenefitZh(), product.getBenefitSc());
            }
            if (!TextUtils.isEmpty(product.getSizeEn())
                    && !TextUtils.isEmpty(product.getSizeZh()) && !TextUtils.isEmpty(product.getSizeSc())) {
                description += getString(R.string.product_size_field_title)
                        + ": "
                        + LocaleHelper.getInstance().localize(product.getSizeEn(), product.getSizeZh(), product.getSizeSc());
            }
            if (!TextUtils.isEmpty(product.getIngredientEn())
                    && !TextUtils.isEmpty(product.getIngredientZh()) && !TextUtils.isEmpty(product.getIngredientSc())) {
                description += getString(R.string.product_ingredient_field_title)
                        + ": "
                        + LocaleHelper.getInstance().localize(product.getIngredientEn(), product.getIngredientZh(), product.getIngredientSc());
            }
            if (!TextUtils.isEmpty(product.getHowToUseEn())
                    && !TextUtils.isEmpty(product.getHowToUseZh()) && !TextUtils.isEmpty(product.getHowToUseSc())) {
                description += getString(R.string.product_use_field_title)
                        + ": "
                        + LocaleHelper.getInstance().localize(product.getHowToUseEn(), product.getHowToUseZh(), product.getHowToUseSc());
            }
            if (!TextUtils.isEmpty(product.getCustomEn())
                    && !TextUtils.isEmpty(product.getCustomZh()) && !TextUtils.isEmpty(product.getCustomSc())) {
                // The custom field's title comes from AppState's language map under
                // product_custom_field_title, not from the string resources.
                LanguageObject obj = AppState.getInstance().getItemsByKey().get("product_custom_field_title");
                description += LocaleHelper.getInstance().localize(obj.getMessageEn(), obj.getMessageZh(), obj.getMessageSc()) + ": "
                        + LocaleHelper.getInstance().localize(product.getCustomEn(), product.getCustomZh(), product.getCustomSc());
            }
        } else {
            // Non-product sections share only the localized short description.
            description = LocaleHelper.getInstance().localize(contentItem.getShortDescriptionEn(), contentItem.getShortDescriptionZh(), contentItem.getShortDescriptionSc());
        }

        // The link falls back to the website URL only when the item has no video link in any
        // language.
        String videoUrl = (TextUtils.isEmpty(contentItem.getVideoLinkEn()) && TextUtils.isEmpty(contentItem.getVideoLinkZh()) && TextUtils.isEmpty(contentItem.getVideoLinkSc())) ? shareUrl : LocaleHelper.getInstance().localize(contentItem.getVideoLinkEn(), contentItem.getVideoLinkZh(), contentItem.getVideoLinkSc());

        String imgUrl = "";
        // The first image's URL is shared, or an empty string when the item has no images.
        if (!contentItem.getImageList().isEmpty()) imgUrl = contentItem.getImageList().get(0).getImage();


        // The content item is stored in WeakObjectCache, and the value store returns is what the
        // dialog receives; the target fragment is set so the dialog can call back here.
        shareDialog = SharingDialogFragment.newInstance(title, description, imgUrl, videoUrl, WeakObjectCache.getInstance().store(contentItem));
        shareDialog.setTargetFragment(this, 0);
        shareDialog.show(getFragmentManager(), SharingDialogFragment.class.getSimpleName());
    }

    public void onRequestError(VolleyError error) {
        // Handled in the same way as onStoreRequestError.
        new VolleyErrorHandler().handleVolleyError(error, getActivity());
    }

    /**
     * The stored delivery number is used once. It is written to the promotion, the
     * section cache and the banner list, then cleared.
     */
    public void applyPromotionCode() {
        String pmtCode = AppState.getInstance().getDeliveryNo();
        promotion.setDeliveryNo(pmtCode);
        Map<Integer, List<PersonalizationSequence>> resultList;
        resultList = AppState.getInstance().getSectionItems();
        // Entries are matched by the same rule as setupPromotion: same item id, and either no item
        // code or a code equal to the coupon summary. The list is changed in place and the map is
        // written back to AppState.
        for (int i = 0; i < resultList.get(contentSection.getId()).size(); i++) {
            if (resultList.get(contentSection.getId()).get(i).getItemId() == contentItem.getItemId()) {
                if (contentItem.getCode() == null
                        || contentItem.getCode().equals(resultList.get(contentSection.getId()).get(i).getPmtCouponSummary())) {
                    resultList.get(contentSection.getId()).get(i).setDeliveryNo(pmtCode);
                }
            }
        }
        AppState.getInstance().setSectionItems(resultList);

        // The banner list is updated only when page count is 0, the same condition under which
        // setupPromotion reads from it.
        if (AppState.getInstance().getPageCount() == 0) {
            for (MemberPersonHomeItem j : AppState.getInstance().getBannerList()) {
                if (j.getItemId() == contentItem.getItemId()) {
                    j.setDeliveryNo(pmtCode);
                }
            }
        }
        AppState.getInstance().setDeliveryNo(null);
        adapter.notifyDataSetChanged();
    }

    /**
     * Empties the list and detaches the adapter before dropping references. Afterwards items,
     * contentItem, contentSection and adapter are null, so no tab callback, share or
     * applyPromotionCode may run after it.
     */
    public void clearData() {
        adapter.release();
        items.clear();
        adapter.notifyDataSetChanged();
        listView.setAdapter(null);
        items = null;
        rootLayout.removeAllViews();
        rootLayout = null;
        promotions.clear();
        promotions = null;
        relatedProducts.clear();
        relatedProducts = null;
        contentItem = null;
        contentSection = null;
        tabState = null;
        topCategory = null;
        midCategory = null;
        promotion = null;
        gift = null;
        product = null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.log("[DetailFragment] onActivityCreated");
        // The retain fragment is attached first so that store replies reach this fragment through
        // onStoreItemStatusResponse and showResult.
        retainFragment = OnlineStoreRetainFragment.attachTo(getFragmentManager(), this);
        readArguments();
        // Read once here; a later change in bottom-menu visibility does not update canScroll.
        canScroll = ((BaseActionBarActivity) getActivity()).isBottomMenuVisible();

        // When any language has a video link, the image at tabIndex is turned into the video
        // entry, with the duration as its small image and the localized link as its large image.
        if (!TextUtils.isEmpty(contentItem.getVideoLinkEn()) || !TextUtils.isEmpty(contentItem.getVideoLinkZh()) || !TextUtils.isEmpty(contentItem.getVideoLinkSc())) {
            // getImageNumShowVideoUrl counts from 1: a value of 3 gives index 2, while 0 leaves
            // tabIndex as it was.
            if (contentItem.getImageNumShowVideoUrl() != 0) {
                tabIndex = contentItem.getImageNumShowVideoUrl();
                tabIndex--;
            }

            // An index beyond the image list throws on the first access, so no image is changed
            // and only a log line is written.
            try {
                contentItem.getImageList().get(tabIndex).setSelected(true);
                contentItem.getImageList().get(tabIndex).setSmallImage(contentItem.getVideoDuration());
                contentItem.getImageList().get(tabIndex).setLargeImage(LocaleHelper.getInstance().localize(contentItem.getVideoLinkEn(), contentItem.getVideoLinkZh(), contentItem.getVideoLinkSc()));
            } catch (Exception e) {
                Logger.log("no video " + contentItem.toString());
            }
        }

        // The adapter must exist before setupData, which ends with adapter.notifyDataSetChanged.
        setupListView();
        if (items.isEmpty()) {
            setupData();
        }
    }

    /**
     * Handles three request and result pairs; any other pair returns early without redrawing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Logger.log("detailFragment id in onActivityResult " + contentItem.getItemId());
        // Passes the nested screen's closing result up, so this activity closes with the same
        // code.
        if (requestCode == 10001 && resultCode == 10002) {
            getActivity().setResult(resultCode);
            getActivity().finish();
        } else if (requestCode == 10091 && resultCode == 10092) {
            // Marks the promotion as participated and shows a confirmation whose text comes from
            // AppState's language map.
            promotion.setParticipate(true);

            AlertDialogFragment dialog = AlertDialogFragment.newInstance(this, 0, true);
            AlertDialogFragment.setTitleRes(dialog, R.string.system_message);
            LanguageObject obj = AppState.getInstance().getItemsByKey().get("alert_promotion_question_submit_success");
            AlertDialogFragment.setMessageText(dialog, LocaleHelper.getInstance().localize(obj.getMessageEn(), obj.getMessageZh(), obj.getMessageSc()));
            AlertDialogFragment.setPositiveLabelRes(dialog, R.string.ok);
            dialog.show(getFragmentManager(), AlertDialogFragment.class.getSimpleName());


        } else if (requestCode == 10101 && resultCode == 10102) {
            // purchase QR code scanned: mark the coupon status as "90"
            promotion.setCouponStatusCode("90");

            // The cached personalization entries for this item in its section get the same status
            // code, and AppState is flagged with setSyncPending(true).
            List<PersonalizationSequence> resultList;
            resultList = AppState.getInstance().getSectionItems().get(contentSection.getId());
            for (PersonalizationSequence i : resultList) {
                if (i.getItemId() == contentItem.getItemId()) {
                    i.setCouponStatusCode("90");

                }
            }
            AppState.getInstance().setSyncPending(true);
        }
        else
            return;


        // Redraws only after one of the three handled cases.
        adapter.notifyDataSetChanged();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated without attaching to the container; listView is looked up here because
        // onActivityCreated uses it right away.
        rootLayout = (LinearLayout) inflater.inflate(R.layout.detail_page_fragment_layout, container, false);
        listView = (ListView) rootLayout.findViewById(R.id.detail_listview);


        return rootLayout;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The retain fragment is removed when the fragment detaches, so it does not outlive
        // this fragment.
        removeFragment(retainFragment);
    }
}
