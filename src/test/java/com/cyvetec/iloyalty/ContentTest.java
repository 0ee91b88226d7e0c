/*
 * Robolectric tests drive the app the way a member would. Each test logs in through mainScreen,
 * moves through the side menu or taps list rows by English title, and follows each newly started
 * screen with AppRunner.next. It waits with AppRunner.settle and then checks visible texts, list
 * rows, or the Member record that AppRunner.backend keeps for MEMBER. Some tests change that
 * backend first, with a failing endpoint, an ended session, seeded bookmarks or QR scans, and
 * restore what later steps depend on.
 */
package com.cyvetec.iloyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvetec.iloyalty.activity.detail.DetailActivity;
import com.cyvetec.iloyalty.activity.detail.YouTubeActivity;
import com.cyvetec.iloyalty.activity.login.MemberOptionActivity;
import com.cyvetec.iloyalty.activity.product.ProductSearchActivity;
import com.cyvetec.iloyalty.activity.product.ProductSubCategoryActivity;
import com.cyvetec.iloyalty.data.query.NewItemDao;
import com.cyvetec.iloyalty.fragment.content.BrandSectionFragment;
import com.cyvetec.iloyalty.fragment.content.CategorySectionFragment;
import com.cyvetec.iloyalty.fragment.content.PromotionFragment;
import com.cyvetec.iloyalty.fragment.detail.DetailFragment;
import com.cyvetec.iloyalty.fragment.favourite.FavouriteFragment;
import com.cyvetec.iloyalty.fragment.purchasehistory.ProductRecordFragment;
import com.cyvetec.iloyalty.fragment.purchasehistory.SubCategoryFragment;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.pojo.ContentCategory;
import com.cyvetec.iloyalty.pojo.ContentItem;
import com.cyvetec.iloyalty_cn.R;
import com.facebook.FacebookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stubs.backend.Member;

/** Content: detail page, video, products, promotions, favourites, sharing. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    /**
     * Member number used to read the backend record, such as coupons, points, visits and
     * bookmarks, that the screens of the logged-in account are compared against.
     */
    private static final String MEMBER = "1234567890123";

    /** Logs in and closes the popup ad over the main screen. */
    private static Activity mainScreen() throws Exception {
        Activity main = AppRunner.login("member@example.com", "Passw0rd!");
        AppRunner.settle(main, 3000);
        main.findViewById(R.id.ad_close_btn).performClick();
        return main;
    }

    /**
     * getView() is null until the fragment has created its view, so call this only after the
     * fragment is on screen.
     */
    private static ListView list(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    /**
     * Returns null for any row that is neither a ContentItem nor a ContentCategory, such as a
     * header or spacer, and rows() and tap() use that null to skip it.
     */
    private static String title(Object row) {
        if (row instanceof ContentItem) {
            return ((ContentItem) row).getTitleEn();
        }
        return row instanceof ContentCategory ? ((ContentCategory) row).getTitleEn() : null;
    }

    /** The English titles of the list's content item and category rows. */
    static List<String> rows(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            if (title(list.getAdapter().getItem(i)) != null) {
                titles.add(title(list.getAdapter().getItem(i)));
            }
        }
        return titles;
    }

    /**
     * Clicks the first row whose title equals titleEn, passing a null view and the position as the
     * id. If no row matches, the AssertionError lists the titles that were present, and titleEn
     * itself must not be null.
     */
    private static void tap(ListView list, String titleEn) {
        for (int i = 0; i < list.getCount(); i++) {
            if (titleEn.equals(title(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(titleEn + " not in " + rows(list));
    }

    /** The texts of a list row as the list would show it. */
    private static List<String> rowTexts(ListView list, int position) {
        List<String> texts = new ArrayList<>();
        List<View> views = new ArrayList<>();
        views.add(list.getAdapter().getView(position, null, list));
        // The loop re-reads views.size() on each pass, so the children appended below are visited
        // in the same loop.
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
                texts.add(((TextView) view).getText().toString());
            }
            // A leaf view fails the instanceof test on the first check, so the loop adds nothing
            // for it.
            for (int c = 0; view instanceof ViewGroup && c < ((ViewGroup) view).getChildCount(); c++) {
                views.add(((ViewGroup) view).getChildAt(c));
            }
        }
        return texts;
    }

    /** Taps a home tab item and returns the detail page it opens. */
    private static Activity openFromHome(Activity main, String titleEn) throws Exception {
        tap(list(AppRunner.fragment(main, CategorySectionFragment.class), R.id.main_section_fragment_listview), titleEn);
        Activity detail = AppRunner.next(main);
        AppRunner.settle(detail, 1000);
        return detail;
    }

    /** The view of the detail page showing this item. */
    private static View page(Activity detail, int itemId) {
        for (Fragment fragment : ((DetailActivity) detail).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DetailFragment
                    && ((ContentItem) fragment.getArguments().getParcelable("CONTENT_ITEM")).getItemId() == itemId) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page for item " + itemId);
    }

    // Open an item's detail page from a list.

    @Test
    public void openingAPromotionShowsItsCouponAndLogsTheVisit() throws Exception {
        Activity main = mainScreen();
        Member member = AppRunner.backend.member(MEMBER);
        // Checked first so that the final assertion proves it was opening the page that logged the
        // visit.
        assertFalse(member.visited.contains("PMT-C01"));
        AppRunner.sideMenu(main, "Promotions");
        AppRunner.settle(main, 2000);

        // The 2000 ms settle before this tap lets the promotions list load before it is searched
        // by title.
        tap(list(AppRunner.fragment(main, PromotionFragment.class), R.id.main_section_fragment_listview), "¥50 Off Coupon");
        Activity detail = AppRunner.next(main);
        AppRunner.settle(detail, 2000);

        List<String> texts = AppRunner.texts(detail);
        assertTrue(texts.contains("¥50 Off Coupon"));
        ListView rows = page(detail, 1202).findViewById(R.id.detail_listview);
        // The second-to-last row of the detail list is the one that holds the terms text. The same
        // position is used for a product's description and, after the right-hand button, for the
        // related item.
        assertTrue(rowTexts(rows, rows.getCount() - 2).contains("One per member. Cannot be combined with other offers."));
        // The coupon number is read from the backend record, so the screen must show the member's
        // own coupon and not a fixed value.
        assertTrue(texts.contains(member.coupons.get("PMT-C01").couponNo));
        assertTrue(texts.contains("Redeem"));
        assertTrue(member.visited.contains("PMT-C01"));
    }

    @Test
    public void aDetailPageMarksItsItemSeenAndOpensARelatedItem() throws Exception {
        Activity main = mainScreen();
        Activity detail = openFromHome(main, "Spring Collection Launch");
        assertTrue(AppRunner.texts(detail).contains("The spring range is made with plant extracts for a fresh feel."));
        // Opening the page is what puts item 1101 into NewItemDao's id list.
        assertTrue(NewItemDao.getInstance().getNewItemIds().contains(1101));

        View page = page(detail, 1101);
        // After this button the second-to-last row is taken as the related item, and tapping it
        // must start a new page for that item.
        page.findViewById(R.id.detail_page_right_button).performClick();
        ListView rows = page.findViewById(R.id.detail_listview);
        int related = rows.getCount() - 2;
        rows.performItemClick(null, related, related);

        Activity relatedPage = AppRunner.next(detail);
        AppRunner.settle(relatedPage, 1000);
        assertTrue(AppRunner.texts(relatedPage).contains("Skin Survey: Win a Gift Set"));
    }

    @Test
    public void aGiftRightAfterLoginShowsTheMembersPoints() throws Exception {
        Activity main = mainScreen();
        AppRunner.sideMenu(main, "Gifts");
        AppRunner.settle(main, 1000);
        tap(list(AppRunner.fragment(main, BrandSectionFragment.class), R.id.main_section_fragment_listview), "Silk Scarf");
        Activity gift = AppRunner.next(main);
        AppRunner.settle(gift, 1000);
        Member member = AppRunner.backend.member(MEMBER);
        // Points are rounded and then grouped with the default locale's separator, so 12345.6
        // becomes 12346 and then "12,346" where that separator is a comma. The expiry in epoch
        // milliseconds is shown as day-month-year, and both strings must appear on the gift page.
        assertTrue(AppRunner.texts(gift).containsAll(List.of(String.format("%,d", Math.round(member.gpBalance)),
                new SimpleDateFormat("dd-MM-yyyy").format(new Date(member.expiry)))));
    }

    // Watch an item's video.

    @Test
    public void theVideoSlideOpensTheYouTubePlayerWithTheItemsLink() throws Exception {
        Activity detail = openFromHome(mainScreen(), "Spring Collection Launch");

        // Tapping the headline image of a page whose item has a video starts the player.
        page(detail, 1101).findViewById(R.id.headline_network_imageview).performClick();

        Activity player = AppRunner.next(detail);
        // The message prints the activity that was actually started, or "null", if the type check
        // fails.
        assertTrue(String.valueOf(player), player instanceof YouTubeActivity);
        // The player's first content child is taken to be the WebView, and the shadow's last
        // loaded URL shows what it was asked to play.
        WebView web = (WebView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.youtube.com/watch?v=spring01en", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aSlideWithoutAVideoPlaysNothing() throws Exception {
        Activity detail = openFromHome(mainScreen(), "Member Night");

        page(detail, 1102).findViewById(R.id.headline_network_imageview).performClick();

        // No started activity means the tap on item 1102's headline started nothing.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    // Browse products by category and search them.

    @Test
    public void browsingProductsByCategoryOpensAProductsDetail() throws Exception {
        Activity main = mainScreen();
        AppRunner.sideMenu(main, "Products");
        // The Products menu shows SubCategoryFragment, and tapping a top-level category opens
        // ProductSubCategoryActivity.
        tap(list(AppRunner.fragment(main, SubCategoryFragment.class), R.id.product_category_listview), "Skin Care");
        Activity categories = AppRunner.next(main);
        assertTrue(categories instanceof ProductSubCategoryActivity);

        tap((ListView) categories.findViewById(R.id.product_category_listview), "Face");
        AppRunner.settle(categories, 500);
        // rows() keeps both categories and items, so sub-category headers appear before the
        // products under them.
        ListView products = list(AppRunner.fragment(categories, ProductRecordFragment.class), R.id.product_category_listview);
        // Masks, a sub-category with no products, is left out.
        assertEquals(List.of("Cleansers", "Hydrating Cleanser", "Moisturisers", "Night Repair Cream"), rows(products));

        tap(products, "Hydrating Cleanser");
        Activity detail = AppRunner.next(categories);
        AppRunner.settle(detail, 1000);
        // The detail page shows the category path it was reached through.
        assertTrue(AppRunner.texts(detail).contains("Skin Care / Face"));
        ListView rows = page(detail, 1301).findViewById(R.id.detail_listview);
        assertTrue(rowTexts(rows, rows.getCount() - 2).contains("Cleans gently without tightness."));
    }

    @Test
    public void searchNarrowsTheProductsToTheKeyword() throws Exception {
        Activity main = mainScreen();
        AppRunner.sideMenu(main, "Products");
        AppRunner.fragment(main, SubCategoryFragment.class).getView().findViewById(R.id.search_btn).performClick();
        Activity search = AppRunner.next(main);
        assertTrue(search instanceof ProductSearchActivity);
        ListView results = search.findViewById(R.id.product_category_listview);
        // Before any keyword is typed, the search screen lists every product.
        assertEquals(List.of("Hydrating Cleanser", "Night Repair Cream", "Silky Body Lotion"), rows(results));

        ((EditText) search.findViewById(R.id.product_search_keyword)).setText("cream");
        AppRunner.settle(search, 500);
        // "cream" matches "Night Repair Cream", so the filter ignores case; the 500 ms settle lets
        // the filter apply after the text changes.
        assertEquals(List.of("Night Repair Cream"), rows(results));

        ((EditText) search.findViewById(R.id.product_search_keyword)).setText("perfume");
        AppRunner.settle(search, 500);
        // A keyword with no match leaves no item rows, and rows() then returns an empty list.
        assertEquals(List.of(), rows(results));
    }

    // Promotions with personalised content.

    @Test
    public void promotionsTabListsThePromotionsTheServerPlacesForTheMember() throws Exception {
        Activity main = mainScreen();

        AppRunner.sideMenu(main, "Promotions");
        AppRunner.settle(main, 2000);

        ListView promotions = list(AppRunner.fragment(main, PromotionFragment.class), R.id.main_section_fragment_listview);
        assertEquals(View.VISIBLE, promotions.getVisibility());
        // not the non-public "Staff Preview", for which the member holds no coupon
        assertEquals(List.of("Member Offers", "Skin Survey: Win a Gift Set", "¥50 Off Coupon",
                "Point Gifts", "Tote Bag for 500 Points"), rows(promotions));
    }

    @Test
    public void promotionsAfterAServerErrorListTheContentDbItems() throws Exception {
        Activity main = mainScreen();
        // The failure is switched on before Promotions opens so that the personalised-content
        // request fails. The finally block turns it off again even if navigation throws, so later
        // requests go through.
        AppRunner.backend.setFailing("api/member/memberPersonContent.do", true);
        try {
            AppRunner.sideMenu(main, "Promotions");
            AppRunner.settle(main, 3000);
        } finally {
            AppRunner.backend.setFailing("api/member/memberPersonContent.do", false);
        }
        // Dismisses the error dialog shown for the failed request before the list is read.
        AppRunner.tapDialog(main, DialogInterface.BUTTON_POSITIVE);
        ListView promotions = list(AppRunner.fragment(main, PromotionFragment.class), R.id.main_section_fragment_listview);
        // The fallback list must equal the server-placed list of the previous test, order
        // included.
        assertEquals(List.of("Member Offers", "Skin Survey: Win a Gift Set", "¥50 Off Coupon",
                "Point Gifts", "Tote Bag for 500 Points"), rows(promotions));
    }

    @Test
    public void promotionsWithAnEndedSessionLogTheMemberOut() throws Exception {
        Activity main = mainScreen();
        // The session is ended on the backend only, so the app finds out on its next request,
        // which here is the Promotions load.
        AppRunner.backend.expireSession(MEMBER);

        AppRunner.sideMenu(main, "Promotions");
        AppRunner.settle(main, 3000);

        Activity option = AppRunner.next(main);
        assertTrue(String.valueOf(option), option instanceof MemberOptionActivity);
        AppRunner.settle(option, 500);
        assertTrue(AppRunner.texts(option).contains("Your session has ended. Please log in again."));
        // Besides the new screen and its message, the stored login state must be cleared.
        assertFalse(UserPreferences.getInstance().isLoggedIn());
    }

    // Bookmarks, favourites and the scanned-QR history.

    @Test
    public void aBookmarkedItemIsListedInFavouritesAndCanBeRemovedThere() throws Exception {
        Activity main = mainScreen();
        Member member = AppRunner.backend.member(MEMBER);
        // A scanned item 1301 is added before login so that the favourites' second list has one
        // entry, Hydrating Cleanser, which is item 1301 as the product test shows.
        Member.QrScan scan = new Member.QrScan();
        scan.code = "CMS-1301";
        scan.itemId = 1301;
        member.qrScans.add(scan);

        Activity detail = openFromHome(main, "Spring Collection Launch");
        detail.findViewById(R.id.actionbar_item_bookmark).performClick();
        AppRunner.settle(detail, 2000);
        assertTrue(detail.findViewById(R.id.actionbar_item_bookmark).isSelected());
        // Each bookmark is an int array whose element 1 is the item id, as the seeded entry {9001,
        // 1102} elsewhere shows.
        assertEquals(1101, member.bookmarks.get(0)[1]);
        // Opened again, the page remembers the bookmark.
        assertTrue(openFromHome(main, "Spring Collection Launch").findViewById(R.id.actionbar_item_bookmark).isSelected());

        AppRunner.sideMenu(main, "My Favourites");
        AppRunner.settle(main, 2000);
        FavouriteFragment favourites = AppRunner.fragment(main, FavouriteFragment.class);
        ListView list = list(favourites, R.id.my_favorite_listview);
        assertEquals(List.of("Spring Collection Launch"), rows(list));
        // The right-hand button switches the list to the scanned items, and the left-hand button
        // switches it back before the bookmarked row is tapped.
        favourites.getView().findViewById(R.id.detail_page_right_button).performClick();
        assertEquals(List.of("Hydrating Cleanser"), rows(list));
        favourites.getView().findViewById(R.id.detail_page_left_button).performClick();

        tap(list, "Spring Collection Launch");
        Activity again = AppRunner.next(main);
        AppRunner.settle(again, 500);
        View star = again.findViewById(R.id.actionbar_item_bookmark);
        assertTrue(star.isSelected());
        // Removing the bookmark from a page opened through favourites must also empty the backend
        // list.
        star.performClick();
        AppRunner.settle(again, 2000);
        assertFalse(star.isSelected());
        assertTrue(member.bookmarks.isEmpty());
    }

    @Test
    public void aBookmarkedDetailPageKeepsItsStarWhenRotated() throws Exception {
        Activity main = mainScreen();
        tap(list(AppRunner.fragment(main, CategorySectionFragment.class), R.id.main_section_fragment_listview), "Spring Collection Launch");
        // The detail activity is built from the started intent with an ActivityController instead
        // of AppRunner.next, so that recreate() can replay a configuration change such as
        // rotation.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<DetailActivity> detail = Robolectric.buildActivity(DetailActivity.class, intent).setup();
        AppRunner.settle(detail.get(), 1000);
        detail.get().findViewById(R.id.actionbar_item_bookmark).performClick();
        AppRunner.settle(detail.get(), 2000);

        detail.recreate();
        AppRunner.settle(detail.get(), 1000);
        View star = detail.get().findViewById(R.id.actionbar_item_bookmark);
        // The star is read from the new activity after recreate, so this checks the restored state
        // and not the old view.
        assertTrue(star.isSelected());
        // Removed again on the rotated page, so the member is left as found.
        star.performClick();
        AppRunner.settle(detail.get(), 2000);
        assertFalse(star.isSelected());
        assertTrue(AppRunner.backend.member(MEMBER).bookmarks.isEmpty());
    }

    @Test
    public void anItemBookmarkedEarlierHasItsStarOnRightAfterLogin() throws Exception {
        AppRunner.startStandIns();
        Member member = AppRunner.backend.member(MEMBER);
        // The bookmark exists before mainScreen logs in, so the selected star must come from
        // stored backend data and not from a tap in this session.
        member.bookmarks.add(new int[] {9001, 1102});
        View star = openFromHome(mainScreen(), "Member Night").findViewById(R.id.actionbar_item_bookmark);
        assertTrue(star.isSelected());
        star.performClick();
        // This waits through AppRunner.awaitQuiet rather than settle on an activity before the
        // unbookmarked state is checked.
        AppRunner.awaitQuiet(2000);
        assertFalse(star.isSelected());
        assertTrue(member.bookmarks.isEmpty());
    }

    // Share an item.

    @Test
    public void sharingOffersTheFourServicesAndTriesFacebookAndWeChat() throws Exception {
        Activity detail = openFromHome(mainScreen(), "Spring Collection Launch");

        detail.findViewById(R.id.actionbar_item_c).performClick();
        AppRunner.settle(detail, 500);
        // All four service names must be visible in the share dialog.
        assertTrue(AppRunner.texts(detail).containsAll(List.of("Facebook", "Twitter", "WeChat", "Weibo")));
        // The WeChat SDK refuses the web page where WeChat isn't installed, as here.
        AppRunner.dialogs(detail).get(0).findViewById(R.id.wechat).performClick();
        // The failure toast text is compared with the app's own string resource, so this holds in
        // any language the resources provide.
        assertEquals(detail.getString(R.string.share_fail_prompt), ShadowToast.getTextOfLatestToast());

        // The share button is pressed again so that a share dialog is showing for the Facebook
        // pick.
        detail.findViewById(R.id.actionbar_item_c).performClick();
        AppRunner.settle(detail, 500);
        AppRunner.dialogs(detail).get(0).findViewById(R.id.facebook).performClick();
        // Only the class of the next started intent is checked; the Facebook screen itself is
        // never run.
        assertEquals(FacebookActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWeiboShareOfAnItemWithoutImagePostsItsText() throws Exception {
        // Weibo was signed in on this device before.
        RuntimeEnvironment.getApplication().getSharedPreferences("SHARED_PREFERENCE_WEI_BO_PREFERENCES_NAME", Context.MODE_PRIVATE)
                .edit().putString("SHARED_PREFERENCE_WEI_BO_KEY_ACCESS_TOKEN", "token").commit();
        Activity main = mainScreen();
        AppRunner.sideMenu(main, "News");
        AppRunner.settle(main, 1000);
        tap(list(AppRunner.fragment(main, BrandSectionFragment.class), R.id.main_section_fragment_listview), "Holiday Opening Hours");
        Activity detail = AppRunner.next(main); // an item with no image
        AppRunner.settle(detail, 1000);

        detail.findViewById(R.id.actionbar_item_c).performClick();
        AppRunner.settle(detail, 500);
        AppRunner.dialogs(detail).get(0).findViewById(R.id.weibo).performClick();
        // The latest dialog is the Weibo compose dialog opened by the previous click, and its
        // submit button sends the status.
        ShadowDialog.getLatestDialog().findViewById(R.id.weibo_dialog_submit_btn).performClick();
        AppRunner.settle(detail, 1000);
        // The status goes out; Weibo's stand-in refuses it, as Weibo isn't reachable here.
        assertEquals(detail.getString(R.string.share_fail_prompt), ShadowToast.getTextOfLatestToast());
    }
}
