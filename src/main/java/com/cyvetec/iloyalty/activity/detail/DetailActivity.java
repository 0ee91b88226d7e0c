/*
 * Reads the item list, section and related flag from the extras and builds one pager page per
 * item. It seeds an item-id-to-bookmark-id map from the coupons in AppState. The bookmark button
 * adds or removes the shown item's bookmark through DetailRetainFragment. onBookmarkAdded and
 * onBookmarkRemoved keep that map and AppState in step and refresh the button. Share and the
 * promotion-code result both act on the fragment of the page being shown.
 */
package com.cyvetec.iloyalty.activity.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.adapter.DetailFragmentPagerAdapter;
import com.cyvetec.iloyalty.fragment.detail.DetailFragment;
import com.cyvetec.iloyalty.fragment.retain.DetailRetainFragment;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.helper.VolleyErrorHandler;
import com.cyvetec.iloyalty.pojo.ApiResponse;
import com.cyvetec.iloyalty.pojo.BookmarkAdd;
import com.cyvetec.iloyalty.pojo.BookmarkRemove;
import com.cyvetec.iloyalty.pojo.ContentItem;
import com.cyvetec.iloyalty.pojo.ContentSection;
import com.cyvetec.iloyalty.pojo.Coupon;
import com.cyvetec.iloyalty.pojo.parcel.ParcelableList;
import com.cyvetec.iloyalty_cn.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Content detail screen. The extras hold CONTENT_ITEM_LIST, CONTENT_ITEM_SELECTED_POSITION,
 * CONTENT_SECTION and IS_RELATED (BundleFactory.contentListBundle / relatedContentBundle); each item
 * gets a DetailFragment page, and the action bar shares or bookmarks the page shown.
 */
public class DetailActivity extends BaseActionBarActivity {

    private ViewPager detailPager;
    private DetailFragmentPagerAdapter adapter;
    private List<ContentItem> items;
    private ContentSection section;

    /**
     * Bookmark ids by item id, seeded from the bookmarks the favourites list loaded and the ones
     * added on a detail page since.
     */
    private Map<Integer, Integer> bookmarkIds = new HashMap<>();

    @Override
    protected void initLayout() {
        setContentView(R.layout.detail_layout);
    }

    @Override
    protected Class<? extends Fragment> getFragmentClass() {
        // The pages live in the pager, not in a fragment container.
        return null;
    }

    @Override
    protected boolean isShareEnabled() {
        return true;
    }

    @Override
    protected boolean isBookmarkEnabled() {
        // The bookmark action is offered only to a logged-in member.
        return UserPreferences.getInstance().isLoggedIn();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // The extras and CONTENT_ITEM_LIST must be present; otherwise this line throws before the
        // screen is built.
        items = ((ParcelableList) bundle.getParcelable("CONTENT_ITEM_LIST")).getItems();
        // May be null, in which case setupTopBar leaves the title unset.
        section = bundle.getParcelable("CONTENT_SECTION");
        boolean isRelated = bundle.getBoolean("IS_RELATED");

        // Each coupon is stored under its item id, e.g. coupon 7 for item 42 gives 42→7. If two
        // coupons share an item id, the one iterated last wins.
        for (Coupon bookmark : AppState.getInstance().getCouponsById().values()) {
            bookmarkIds.put(bookmark.getItemId(), bookmark.getId());
        }

        setupTopBar();

        detailPager = (ViewPager) findViewById(R.id.detail_viewpager);
        adapter = new DetailFragmentPagerAdapter(getSupportFragmentManager(), items, isRelated);
        detailPager.setAdapter(adapter);
        detailPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshBookmarkButton();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The shown page's list ignores its scroll gestures while the pages are dragged
                // sideways.
                DetailFragment fragment = currentFragment();
                if (fragment != null) {
                    fragment.setScrollLocked(state != ViewPager.SCROLL_STATE_IDLE);
                }
            }
        });
        // Only on first creation; after recreation the pager's own restored position is kept.
        if (savedInstanceState == null) {
            detailPager.setCurrentItem(bundle.getInt("CONTENT_ITEM_SELECTED_POSITION"), false);
        }
        // Called directly because selecting the starting page does not reliably fire
        // onPageSelected, e.g. when it is page 0.
        refreshBookmarkButton();
    }

    private void setupTopBar() {
        actionBarBackground.setBackgroundResource(R.drawable.general_topbar);
        if (section != null) {
            setTitle(LocaleHelper.getInstance().localize(section.getTitleEn(), section.getTitleZh(), section.getTitleSc()));
        }
        actionBarUpButton.setIcon(R.drawable.general_btn_back, 1);
        actionBarUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        actionBarItemC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailFragment fragment = currentFragment();
                if (fragment != null) {
                    fragment.share();
                }
            }
        });

        actionBarBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContentItem item = currentItem();
                String memberId = UserPreferences.getInstance().getMemberId();
                DetailRetainFragment bookmarker = DetailRetainFragment.obtain(getSupportFragmentManager());
                // A missing entry means the item is not bookmarked, so the tap adds; otherwise it
                // removes using the stored bookmark id. The map is not changed here, only in
                // onBookmarkAdded and onBookmarkRemoved.
                Integer bookmarkId = bookmarkIds.get(item.getItemId());
                if (bookmarkId == null) {
                    bookmarker.addBookmark(memberId, item.getItemId());
                } else {
                    bookmarker.removeBookmark(memberId, bookmarkId, item.getItemId());
                }
            }
        });
    }

    private ContentItem currentItem() {
        // Pager positions index straight into items. An empty list would throw on the first
        // refreshBookmarkButton.
        return items.get(detailPager.getCurrentItem());
    }

    private DetailFragment currentFragment() {
        // Can be null when the adapter holds no fragment for the position; every caller checks.
        return (DetailFragment) adapter.getFragment(detailPager.getCurrentItem());
    }

    /**
     * The bookmark icon shows its selected state for a bookmarked item.
     */
    private void refreshBookmarkButton() {
        actionBarBookmark.setSelected(bookmarkIds.containsKey(currentItem().getItemId()));
    }

    public void onBookmarkAdded(BookmarkAdd response) {
        // Two maps are kept: locally by item id, and in AppState by bookmark id. For item 42 and
        // bookmark 9 this gives 42→9 here and 9→Coupon(9, 42) in AppState.
        bookmarkIds.put(response.getItemId(), response.getBookmarkId());
        AppState.getInstance().getCouponsById().put(response.getBookmarkId(), new Coupon(response.getBookmarkId(), response.getItemId()));
        refreshBookmarkButton();
    }

    public void onBookmarkAddError(VolleyError error) {
        new VolleyErrorHandler().handleVolleyError(error, this);
    }

    public void onBookmarkRemoved(BookmarkRemove response) {
        // The bookmark id removed under the reply's item id is the key used to drop the AppState
        // coupon.
        Integer bookmarkId = bookmarkIds.remove(response.getItemId());
        AppState.getInstance().getCouponsById().remove(bookmarkId);
        refreshBookmarkButton();
    }

    public void onBookmarkRemoveError(VolleyError error) {
        new VolleyErrorHandler().handleVolleyError(error, this);
    }

    /**
     * The map is left as is; only the button is redrawn.
     */
    public void onBookmarkUpdated(ApiResponse response) {
        refreshBookmarkButton();
    }

    public void onBookmarkError(VolleyError error) {
        new VolleyErrorHandler().handleVolleyError(error, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A pickup shop chosen for the shown promotion (StorePickupLocationActivity, 10144) comes
        // back with its delivery number in AppState; the page shows it once.
        if (resultCode == 10144 && AppState.getInstance().getDeliveryInfo() != null) {
            AppState.getInstance().setDeliveryNo(AppState.getInstance().getDeliveryInfo().deliveryNo);
            // Clearing the info means a later 10144 result does nothing until new delivery info is
            // stored.
            AppState.getInstance().setDeliveryInfo(null);
            DetailFragment fragment = currentFragment();
            if (fragment != null) {
                fragment.applyPromotionCode();
            }
        }
    }
}
