/*
 * Drives the member app's online store end to end under Robolectric, from entering it through
 * browsing, the cart and checkout, with each test reading the result back from screen texts, saved
 * preferences or the backend's records. go() is the step every test chains: tap a text, wait, and
 * move to whatever screen opened. store() and cartWithTwoItems() build on go() to reach a known
 * starting point, and cartWithTwoItems() adds the cream before the cleanser, which the later cart
 * assertions depend on. Tests that change backend data, such as stock or store versions, put the
 * old value back in a finally block, so a failed assertion does not carry the change into other
 * tests.
 */
package com.cyvetec.iloyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvetec.iloyalty.activity.MainSectionActivity;
import com.cyvetec.iloyalty.activity.onlinestore.StoreDetailActivity;
import com.cyvetec.iloyalty.activity.onlinestore.StoreMainCategoryActivity;
import com.cyvetec.iloyalty.activity.onlinestore.StoreOrderHistoryActivity;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.pojo.ShoppingCartGroup;
import com.cyvetec.iloyalty.pojo.ShoppingCartItem;
import com.cyvetec.iloyalty_cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.backend.Member;
import stubs.backend.Order;

/** The online store: entering it, browsing, the cart and the checkout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class StoreTest {

    /** Taps the text and returns the screen it opens, if any, once it has settled. */
    static Activity go(Activity screen, String text) throws Exception {
        // The next screen is only read after the current one has settled, so a screen that is
        // started late by a callback or network reply is still found.
        AppRunner.tap(screen, text);
        AppRunner.settle(screen, 5000);
        // Null when the tap stayed on the same screen, for example when it only opened a dialog;
        // callers such as the refusal test rely on this.
        Activity next = AppRunner.next(screen);
        if (next != null) {
            AppRunner.settle(next, 5000);
        }
        return next;
    }

    /** The main screen that the last {@link #store()} logged in to. */
    static Activity main;

    /** Logs in and enters the store from the bottom menu. */
    static Activity store() throws Exception {
        // Keeps the logged-in main screen in the static field so tests can still reach it after
        // moving on to the store.
        main = AppRunner.login("member@example.com", "Passw0rd!");
        AppRunner.settle(main, 3000);
        return go(main, "Online Shop");
    }

    /** Logs in, puts the cleanser and, through its related products, the cream in the cart; returns the cart. */
    static Activity cartWithTwoItems() throws Exception {
        // Main store page, then the cash section, then the Skin Care category list.
        Activity list = go(go(store(), "Shop with Cash"), "Skin Care");
        Activity cleanser = go(list, "Hydrating Cleanser 150ml");
        Activity cream = go(cleanser, "Night Repair Cream 50ml");
        // The cream is added first so that it becomes the first cart row and id; the checkout
        // test's "one more cream" edit and the [2202, 2201] order both depend on this.
        go(cream, "Add to cart");
        // Each Add to cart is followed by OK on the same screen before the next tap.
        go(cream, "OK");
        go(cleanser, "Add to cart");
        go(cleanser, "OK");
        // The action bar button on the detail screen opens the cart, which is taken from the
        // cleanser screen's next activity.
        cleanser.findViewById(R.id.actionbar_item_d).performClick();
        Activity cart = AppRunner.next(cleanser);
        AppRunner.settle(cart, 5000);
        return cart;
    }

    /**
     * Stands in for the browser behind a WebView (Robolectric's fetches and runs nothing): opens
     * the link with this text on the page the WebView last loaded, telling the WebView's client as
     * a browser does, and runs the "javascript:window.NAME.METHOD(...innerHTML...)" call the client
     * may then make, handing the page's HTML to that JavaScript interface.
     */
    static void follow(WebView web, String linkText) throws Exception {
        URL url = new URL(shadowOf(web).getLastLoadedUrl());
        // Only an exact anchor with a double-quoted href and exactly this text matches;
        // Pattern.quote makes characters such as the ¥ sign or dots in the text literal.
        Matcher link = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(linkText) + "</a>").matcher(fetch(url)[1]);
        assertTrue("no link " + linkText, link.find());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The href is resolved against the page's own URL, so relative links work, and "&amp;" is
        // unescaped because that is how an HTML attribute encodes an ampersand.
        url = new URL(url, link.group(1).replace("&amp;", "&"));
        // If the client claims the URL, the WebView would not load it, so nothing is fetched.
        if (client.shouldOverrideUrlLoading(web, url.toString())) {
            return;
        }
        String[] page;
        // The first request and each redirect target are reported to the client before they are
        // followed; the loop ends on a response with no Location header, leaving url as the final
        // address and page as its body.
        for (client.shouldInterceptRequest(web, url.toString()); (page = fetch(url))[0] != null; url = new URL(url, page[0])) {
            client.shouldInterceptRequest(web, new URL(url, page[0]).toString());
        }
        client.onPageFinished(web, url.toString());
        // After onPageFinished the client may have loaded a javascript: URL; String.valueOf copes
        // with no URL having been loaded, and lookingAt only matches at the start.
        Matcher js = Pattern.compile("javascript:window\\.(\\w+)\\.(\\w+)\\(").matcher(String.valueOf(shadowOf(web).getLastLoadedUrl()));
        if (js.lookingAt()) {
            Object bridge = shadowOf(web).getJavascriptInterface(js.group(1));
            // Only a method declared on the interface object's own class with one String parameter
            // is found; setAccessible also allows a non-public one.
            Method method = bridge.getClass().getDeclaredMethod(js.group(2), String.class);
            method.setAccessible(true);
            // The final page without its outer html tags, wrapped in a head element, is passed as
            // the single argument.
            method.invoke(bridge, "<head>" + page[1].replaceAll("^<html>|</html>$", "") + "</head>");
        }
        // Runs whatever the interface or client posted to the main thread, so the screen shows its
        // outcome before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** GETs the URL: {redirect target or null, body}. */
    static String[] fetch(URL url) throws Exception {
        HttpURLConnection http = (HttpURLConnection) url.openConnection();
        // Redirects are not followed here, so the Location header stays readable and follow() can
        // walk each hop itself.
        http.setInstanceFollowRedirects(false);
        try (InputStream in = http.getInputStream()) {
            return new String[]{http.getHeaderField("Location"), new String(in.readAllBytes(), StandardCharsets.UTF_8)};
        }
    }

    static String points() {
        // The balance is cast to int so the label has no decimals, matching the text shown in the
        // store.
        return "Your points: " + (int) AppRunner.backend.member("1234567890123").gpBalance;
    }

    static List<Integer> cartItemIds() {
        List<Integer> ids = new ArrayList<>();
        // Flattens every cart group in stored order; with an empty cart this gives an empty list,
        // but a null list from getShoppingCartList would throw.
        for (ShoppingCartGroup group : UserPreferences.getInstance().getShoppingCartList()) {
            for (ShoppingCartItem item : group.getShoppingCartItemList()) {
                ids.add(item.itemId);
            }
        }
        return ids;
    }

    @Test
    public void storeOpensFromTheMenusAndAProductsPage() throws Exception {
        Activity store = store();
        // The actual screen is the failure message, so a wrong or null next screen shows up in the
        // report.
        assertTrue(String.valueOf(store), store instanceof StoreMainCategoryActivity);
        assertTrue(AppRunner.texts(store).containsAll(List.of("Shop with Cash", "Redeem with Points", points())));
        // its title is dark over its light image (WORD_STYLE)
        ArrayList<View> titles = new ArrayList<>();
        store.getWindow().getDecorView().findViewsWithText(titles, "Redeem with Points", View.FIND_VIEWS_WITH_TEXT);
        // The first view holding that text is taken as the section title.
        assertEquals(Color.BLACK, ((TextView) titles.get(0)).getCurrentTextColor());

        // The store must also open from the bottom bar button of a freshly launched main screen.
        Activity main = AppRunner.launch(MainSectionActivity.class, new Intent());
        main.findViewById(R.id.actionbar_item_e).performClick();
        AppRunner.settle(main, 5000);
        assertTrue(AppRunner.next(main) instanceof StoreMainCategoryActivity);

        main = AppRunner.launch(MainSectionActivity.class, new Intent());
        AppRunner.sideMenu(main, "Online Store");
        AppRunner.settle(main, 5000);
        assertTrue(AppRunner.next(main) instanceof StoreMainCategoryActivity);

        // a product's page opens the same item in the store
        Activity item = go(go(AppRunner.launch(MainSectionActivity.class, new Intent()), "Hydrating Cleanser"), "Shop online");
        assertTrue(String.valueOf(item), item instanceof StoreDetailActivity);
        assertTrue(AppRunner.texts(item).containsAll(List.of("Hydrating Cleanser 150ml", "Add to cart")));
    }

    @Test
    public void storeRefusalShowsTheServersMessage() throws Exception {
        AppRunner.startStandIns();
        // With this version setting the server refuses entry, so no store screen opens and the
        // main screen shows the server's message instead.
        AppRunner.backend.setStoreVersions("9.9.9");
        try {
            Activity main = AppRunner.login("member@example.com", "Passw0rd!");
            AppRunner.settle(main, 3000);
            assertNull(go(main, "Online Shop"));
            assertTrue(AppRunner.texts(main).contains("Please update the app to use the online store."));
        } finally {
            // Restored even if an assertion fails, so later tests can still enter the store.
            AppRunner.backend.setStoreVersions("2.2.2");
        }
    }

    @Test
    public void categoryListsItsItemsWithTheirStock() throws Exception {
        AppRunner.startStandIns();
        // The current stock is saved so the finally block can put it back after forcing this item
        // out of stock.
        int stock = AppRunner.backend.stock(2202);
        AppRunner.backend.setStock(2202, 0);
        try {
            Activity list = go(go(store(), "Shop with Cash"), "Skin Care");
            List<String> texts = AppRunner.texts(list);
            assertTrue(texts.toString(), texts.containsAll(List.of(points(), "Hydrating Cleanser 150ml", "¥120",
                    "In stock", "Night Repair Cream 50ml", "300 points + ¥99", "Out of stock")));
            // Default order lists the cleanser before the cream.
            assertTrue(texts.indexOf("Hydrating Cleanser 150ml") < texts.indexOf("Night Repair Cream 50ml"));

            // Sorting by Price reverses them; the cream's cash part, ¥99, is below the cleanser's
            // ¥120.
            StoreOrderTest.choose(list, "Price");
            texts = AppRunner.texts(list);
            assertTrue(texts.toString(), texts.indexOf("Night Repair Cream 50ml") < texts.indexOf("Hydrating Cleanser 150ml"));
        } finally {
            AppRunner.backend.setStock(2202, stock);
        }
    }

    @Test
    public void addToCartKeepsTheItemInTheCart() throws Exception {
        Activity detail = go(go(go(store(), "Shop with Cash"), "Skin Care"), "Hydrating Cleanser 150ml");
        go(detail, "Add to cart");
        assertTrue(AppRunner.texts(detail).contains("Added to your cart."));
        assertEquals(List.of(2201), cartItemIds());
    }

    @Test
    public void moreThanTheItemsLimitIsNotAdded() throws Exception {
        Activity detail = go(go(go(store(), "Shop with Cash"), "Skin Care"), "Hydrating Cleanser 150ml");
        ((EditText) detail.findViewById(R.id.store_item_details_layout_quantity_edittext)).setText("6");
        go(detail, "Add to cart 6pc");
        assertTrue(AppRunner.texts(detail).contains("You can buy at most 5 of this item."));
        // A refused add stores nothing, not even an empty cart list.
        assertNull(UserPreferences.getInstance().getShoppingCartList());
    }

    @Test
    public void checkoutOfTwoItemsPlacesTheOrder() throws Exception {
        Activity cart = cartWithTwoItems();
        Member member = AppRunner.backend.member("1234567890123");
        double points = member.gpBalance;
        cart.findViewById(R.id.actionbar_item_i).performClick(); // edit: one more cream
        AppRunner.settle(cart, 1000);
        // Raises the first row, the cream, from 1 to 2; Done and Save must both be tapped before
        // the quantity is saved.
        go(cart, "+");
        go(cart, "Done");
        go(cart, "Save");
        assertEquals(2, UserPreferences.getInstance().getShoppingCartList().get(0).getShoppingCartItemList().get(0).quantity);
        go(cart, "Select all");
        go(cart, "Check out");
        Activity checkout = go(cart, "Next");
        Activity addresses = go(checkout, "Set delivery address");
        go(addresses, "Chan Tai Man");
        go(addresses, "Continue");
        // Hands the chosen address back to the checkout screen, which is not done automatically in
        // this environment.
        AppRunner.returnResult(checkout, addresses);
        go(checkout, "E-invoice by SMS");
        StoreOrderTest.type(checkout, "Mobile number", "13900001111");
        StoreOrderTest.type(checkout, "Confirm mobile number", "13900001111");
        go(checkout, "Pay now");
        go(checkout, "OK");
        // ¥318 is two creams at ¥99 plus one cleanser at ¥120.
        follow(checkout.findViewById(R.id.web_view), "Pay ¥318");
        assertTrue(AppRunner.texts(checkout).contains("Thank you! Your order has been placed."));
        Activity history = go(checkout, "OK");

        assertTrue(String.valueOf(history), history instanceof StoreOrderHistoryActivity);
        Order order = StoreOrderTest.firstOrder(history);
        assertEquals(2, order.items.size());
        assertEquals("PRC MOBILE 13900001111", order.statusCode + " " + order.einvoiceType + " " + order.einvoiceCustom);
        // Two creams at 300 points each take 600 points from the balance.
        assertEquals(points - 600, member.gpBalance, 0.01);
        // A placed order empties the cart.
        assertEquals(List.of(), cartItemIds());
    }

    @Test
    public void aQuantityTooLongForANumberIsIgnored() throws Exception {
        Activity cart = cartWithTwoItems();
        cart.findViewById(R.id.actionbar_item_i).performClick(); // edit
        AppRunner.settle(cart, 1000);
        ((EditText) cart.findViewById(R.id.shopping_cart_product_row_quantity_edit_text)).setText("99999999999");
        go(cart, "+");
        go(cart, "Done");
        go(cart, "Save");
        // The saved quantity of the first row is still 1, so neither the long value nor the "+"
        // after it was kept.
        assertEquals(1, UserPreferences.getInstance().getShoppingCartList().get(0).getShoppingCartItemList().get(0).quantity);
    }

    @Test
    public void checkoutWithoutAnAddressIsRefused() throws Exception {
        Activity cart = cartWithTwoItems();
        double points = AppRunner.backend.member("1234567890123").gpBalance;
        go(cart, "Select all");
        go(cart, "Check out");
        Activity checkout = go(cart, "Next");
        // No delivery address was set before paying.
        go(checkout, "Pay now");
        go(checkout, "OK");
        assertTrue(AppRunner.texts(checkout).contains("Please set the delivery address."));
        assertEquals(points, AppRunner.backend.member("1234567890123").gpBalance, 0.01);
        // Nothing is charged and both items stay in the cart, in the order they were added.
        assertEquals(List.of(2202, 2201), cartItemIds());
    }
}
