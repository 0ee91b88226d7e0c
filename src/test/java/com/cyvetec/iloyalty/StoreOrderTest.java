/*
 * Covers checkout delivery options, pickup options and order follow-up on a tall screen, reaching
 * items through StoreTest's store and go helpers. checkout logs in, puts one item in the cart and
 * returns the checkout screen. pay places the order and returns the order history, and firstOrder
 * reads the delivery number from that history to fetch the backend's Order. choose and type find
 * views by searching the window's view tree depth-first, so the tests name options and fields by
 * visible text instead of ids. Backend records are reread after each step to confirm that the
 * server was updated.
 */
package com.cyvetec.iloyalty;

import static com.cyvetec.iloyalty.StoreTest.follow;
import static com.cyvetec.iloyalty.StoreTest.go;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvetec.iloyalty.activity.onlinestore.StoreQRCodeCaptureActivity;
import com.cyvetec.iloyalty_cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.backend.Member;
import stubs.backend.Order;

/** Delivery addresses, dates and pickup points, and the orders afterwards. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class StoreOrderTest {

    /**
     * The member number whose addresses and points the backend checks read.
     */
    private static final String MEMBER = "1234567890123";

    /** Picks the option with this text in the spinner that offers it. */
    static void choose(Activity screen, String option) {
        // The search starts at the decor view, and the main looper is then idled so that selection
        // callbacks posted by the spinner run before the next step.
        assertTrue("no option " + option, choose(screen.getWindow().getDecorView(), option));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean choose(View view, String option) {
        // Only shown spinners are matched. An option matches either the item's string form or the
        // text of the row view the adapter builds.
        if (view instanceof Spinner && view.isShown()) {
            Spinner spinner = (Spinner) view;
            for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
                if (option.equals(String.valueOf(spinner.getAdapter().getItem(i)))
                        || option.equals(label(spinner.getAdapter().getView(i, null, spinner)))) {
                    spinner.setSelection(i);
                    return true;
                }
            }
        }
        // The traversal is depth-first and stops at the first match. A Spinner is itself a
        // ViewGroup, so its children are searched after its own items.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (choose(((ViewGroup) view).getChildAt(i), option)) {
                return true;
            }
        }
        return false;
    }

    /** The text a spinner's row shows. */
    private static String label(View row) {
        if (row instanceof TextView) {
            return ((TextView) row).getText().toString();
        }
        // Only the first child at each level is followed, so a row whose text sits in a later
        // child gives null, which never equals an option.
        return row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 0 ? label(((ViewGroup) row).getChildAt(0)) : null;
    }

    /** Types into the shown field with this hint. */
    static void type(Activity screen, String hint, String text) {
        // field returns null when no shown EditText has this hint, and setText then throws
        // NullPointerException.
        field(screen.getWindow().getDecorView(), hint).setText(text);
    }

    private static EditText field(View view, String hint) {
        // String.valueOf turns a missing hint into the text "null".
        if (view instanceof EditText && view.isShown() && hint.equals(String.valueOf(((EditText) view).getHint()))) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i), hint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Logs in, puts the item at the end of the path in the cart and checks it out; returns the checkout. */
    static Activity checkout(String... path) throws Exception {
        Activity detail = StoreTest.store();
        for (String step : path) {
            // Each step is tapped on the current screen, and the screen go returns becomes the
            // current one; for example, the cash path moves through a section, a category, then
            // the product.
            detail = go(detail, step);
        }
        go(detail, "Add to cart");
        go(detail, "OK");
        // This action-bar item opens the cart, which is fetched as the next started activity and
        // settled so its rows load.
        detail.findViewById(R.id.actionbar_item_d).performClick();
        Activity cart = AppRunner.next(detail);
        AppRunner.settle(cart, 5000);
        go(cart, "Select all");
        go(cart, "Check out");
        // The screen reached by Next is the checkout that callers work on.
        return go(cart, "Next");
    }

    /** Places the order; a cash payment is made on the gateway's page. Returns the order history. */
    static Activity pay(Activity checkout, String payLink) throws Exception {
        go(checkout, "Pay now");
        go(checkout, "OK");
        // A null payLink skips the payment gateway's page, as a points order does.
        if (payLink != null) {
            follow(checkout.findViewById(R.id.web_view), payLink);
        }
        assertTrue(AppRunner.texts(checkout).contains("Thank you! Your order has been placed."));
        return go(checkout, "OK");
    }

    /** The order shown first in the order history, from the stand-in. */
    static Order firstOrder(Activity history) {
        // The first D followed by digits in the joined visible texts is taken as the delivery
        // number, so an earlier match anywhere on the history screen would win.
        Matcher no = Pattern.compile("D\\d+").matcher(AppRunner.texts(history).toString());
        assertTrue(AppRunner.texts(history).toString(), no.find());
        return AppRunner.backend.order(no.group());
    }

    private static List<String> names() {
        // Names are taken in the backend's stored order, which the list comparisons below depend
        // on.
        return AppRunner.backend.member(MEMBER).addresses.stream().map(a -> a.name).toList();
    }

    @Test
    public void addressIsAddedEditedAndDeleted() throws Exception {
        Activity list = go(checkout("Shop with Cash", "Skin Care", "Hydrating Cleanser 150ml"), "Set delivery address");
        // This action-bar item opens the add-address form.
        list.findViewById(R.id.actionbar_item_j).performClick();
        Activity add = AppRunner.next(list);
        type(add, "Name", "Lee Siu Lung");
        type(add, "Mobile number", "13900001111");
        // Province, city and area are chosen in that order, with the looper idled after each
        // choice, so each dependent spinner can offer the next level.
        choose(add, "Guangdong");
        choose(add, "Shenzhen");
        choose(add, "Nanshan");
        type(add, "Street and number", "5 Science Park Road");
        go(add, "Save address");
        AppRunner.returnResult(list, add);
        AppRunner.settle(list, 3000);
        assertTrue(AppRunner.texts(list).contains("Lee Siu Lung"));
        // The new address follows the existing one at index 1, and it is stored with region codes
        // rather than display names.
        Member.Address added = AppRunner.backend.member(MEMBER).addresses.get(1);
        assertEquals(List.of("Lee Siu Lung", "GD", "SZ", "NS", "5 Science Park Road"),
                List.of(added.name, added.province, added.city, added.area, added.line1));

        // edit: the change is sent when editing is done
        list.findViewById(R.id.actionbar_item_i).performClick();
        AppRunner.settle(list, 1000);
        RecyclerView rows = list.findViewById(R.id.store_delivery_address_fragment_layout_address_recycler_view);
        // The second attached row holds the added address, and its edit button opens the form.
        rows.getChildAt(1).findViewById(R.id.store_delivery_address_list_row_edit_button).performClick();
        Activity edit = AppRunner.next(list);
        type(edit, "Name", "Lee Siu Long");
        go(edit, "Save address");
        AppRunner.returnResult(list, edit);
        go(list, "Done");
        go(list, "OK");
        // The backend still holds two addresses, the second renamed, so the edit replaced the
        // entry instead of adding one.
        assertEquals(List.of("Chan Tai Man", "Lee Siu Long"), names());

        // delete: ticked, deleted, done
        list.findViewById(R.id.actionbar_item_i).performClick();
        AppRunner.settle(list, 1000);
        // Tapping the row ticks it for deletion.
        go(list, "Lee Siu Long");
        go(list, "Delete");
        go(list, "Done");
        go(list, "OK");
        assertEquals(List.of("Chan Tai Man"), names());
        assertTrue(AppRunner.texts(list).contains("Chan Tai Man") && !AppRunner.texts(list).contains("Lee Siu Long"));

        // editing again with nothing to change just ends the editing
        list.findViewById(R.id.actionbar_item_i).performClick();
        AppRunner.settle(list, 1000);
        go(list, "Done");
        go(list, "OK");
        // With nothing changed, Done and OK only hide the edit bar.
        assertEquals(View.GONE, list.findViewById(R.id.store_delivery_address_fragment_layout_edit_linear_layout).getVisibility());
    }

    @Test
    public void addressListThatFailsToLoadShowsTheServerError() throws Exception {
        Activity checkout = checkout("Shop with Cash", "Skin Care", "Hydrating Cleanser 150ml");
        // The finally block turns the failure off again even when the assertion fails, because the
        // backend is shared through AppRunner.
        AppRunner.backend.setFailing("api/online_store/member/address.do", true);
        try {
            Activity list = go(checkout, "Set delivery address");
            assertTrue(AppRunner.texts(list).contains(list.getString(R.string.server_error)));
        } finally {
            AppRunner.backend.setFailing("api/online_store/member/address.do", false);
        }
    }

    @Test
    public void addressWithoutStreetIsNotSaved() throws Exception {
        Activity list = go(checkout("Shop with Cash", "Skin Care", "Hydrating Cleanser 150ml"), "Set delivery address");
        list.findViewById(R.id.actionbar_item_j).performClick();
        Activity add = AppRunner.next(list);
        type(add, "Name", "Lee Siu Lung");
        type(add, "Mobile number", "13900001111");
        choose(add, "Shenzhen"); // in Guangdong, the province the form starts with
        choose(add, "Nanshan");
        go(add, "Save address");
        // The missing street is reported and the backend keeps only the original address.
        assertTrue(AppRunner.texts(add).contains("Please enter the street and number."));
        assertEquals(List.of("Chan Tai Man"), names());
    }

    @Test
    public void deliveryDateAndTimeAreSetFromMyAccount() throws Exception {
        Activity main = AppRunner.login("member@example.com", "Passw0rd!");
        AppRunner.settle(main, 3000);
        AppRunner.sideMenu(main, "My Account");
        AppRunner.settle(main, 3000);
        go(main, "Delivery addresses");
        // Delivery addresses open from My Account here rather than from checkout, and Home
        // Delivery lists the saved addresses.
        Activity list = go(main, "Home Delivery");
        Activity dateTime = go(list, "Chan Tai Man");
        choose(dateTime, "Mon - Fri");
        choose(dateTime, "14:00 - 18:00");
        go(dateTime, "Confirm");
        Member.Address address = AppRunner.backend.member(MEMBER).addresses.get(0);
        // Date and time are stored as two separate fields, and they are joined here for a single
        // comparison.
        assertEquals("Mon - Fri 14:00 - 18:00", address.deliveryDate + " " + address.deliveryTime);
        AppRunner.returnResult(list, dateTime);
        AppRunner.settle(list, 3000);
        // The list shows the date and time on two lines.
        assertTrue(AppRunner.texts(list).contains("Mon - Fri\n14:00 - 18:00"));
        // reopened, the date/time screen has the saved date and time selected
        Activity again = go(list, "Chan Tai Man");
        // The saved values come back as the selected items of both spinners.
        assertEquals(List.of("Mon - Fri", "14:00 - 18:00"), Arrays.asList(((Spinner) again.findViewById(R.id.dateSpinner)).getSelectedItem(),
                ((Spinner) again.findViewById(R.id.timeSpinner)).getSelectedItem()));
    }

    @Test
    public void selfPickupPointOrder() throws Exception {
        Activity checkout = checkout("Shop with Cash", "Skin Care", "Hydrating Cleanser 150ml");
        go(checkout, "Self-Pickup Point");
        Activity point = go(checkout, "Select pickup location");
        type(point, "Name", "Lee Siu Lung");
        type(point, "Mobile number", "13900001111");
        choose(point, "Futian"); // in Shenzhen, the city the form starts with
        go(point, "Continue");
        // Continue without a pickup point shows this prompt, and OK dismisses it before the point
        // is chosen.
        assertTrue(AppRunner.texts(point).contains("Please select a pickup point."));
        go(point, "OK");
        choose(point, "Futian Pickup Point A");
        go(point, "Continue");
        AppRunner.returnResult(checkout, point);
        // The first address field is empty for a pickup point, so the address text starts with a
        // comma.
        assertTrue(AppRunner.texts(checkout).contains("Address:\n,Shenzhen,Futian,Futian Pickup Point A"));

        Order order = firstOrder(pay(checkout, "Pay ¥120"));
        // The order records the point's code, the contact details and the RTP status.
        assertEquals(List.of("PP-FT-01", "Lee Siu Lung", "13900001111", "RTP"), List.of(order.items.get(0).pickupPoint,
                order.items.get(0).contactName, order.items.get(0).contactPhone, order.statusCode));
    }

    @Test
    public void partnerStorePickupOrder() throws Exception {
        Activity checkout = checkout("Shop with Cash", "Skin Care", "Hydrating Cleanser 150ml");
        go(checkout, "Convenience Store Pickup");
        type(checkout, "Pickup name", "Lee Siu Lung");
        type(checkout, "Pickup mobile number", "13900001111");
        Activity partner = go(checkout, "Choose a store");
        follow(partner.findViewById(R.id.web_view), "FamilyMart Fuhua");
        // Following the store link in the web view finishes the partner screen.
        assertTrue(partner.isFinishing());
        AppRunner.returnResult(checkout, partner);
        assertTrue(AppRunner.texts(checkout).toString(), AppRunner.texts(checkout).contains("Address:\n30 Fuhua Road, Futian, Shenzhen"));

        Activity history = pay(checkout, "Pay ¥120");
        Order order = firstOrder(history);
        // The partner store is kept inside pickupPoint as text containing its storeid, and that
        // text is the failure message.
        assertTrue(order.items.get(0).pickupPoint, order.items.get(0).pickupPoint.contains("storeid=CVS-FT-01"));
        assertEquals("Lee Siu Lung", order.items.get(0).contactName);
        assertTrue(AppRunner.texts(history).contains("FamilyMart Fuhua, 30 Fuhua Road, Futian, Shenzhen"));
    }

    @Test
    public void shopPickupOrderShowsItsPickupReceipt() throws Exception {
        Activity checkout = checkout("Redeem with Points", "Travel Kit");
        Activity locator = go(checkout, "Set location");
        Activity shop = go(locator, "Futian Flagship Store");
        go(shop, "Choose this shop");
        AppRunner.returnResult(locator, shop);
        AppRunner.returnResult(checkout, locator);
        // The balance is read just before paying, so only this order's 800 deduction is measured.
        double points = AppRunner.backend.member(MEMBER).gpBalance;
        Activity history = pay(checkout, null);
        Order order = firstOrder(history);
        assertEquals(List.of(3101, "RTP"), List.of(order.items.get(0).shopId, order.statusCode));
        assertEquals(points - 800, AppRunner.backend.member(MEMBER).gpBalance, 0.01);
        // the payment's row in Rewards has its title
        AppRunner.sideMenu(StoreTest.main, "My Account");
        AppRunner.settle(StoreTest.main, 3000);
        StoreTest.main.findViewById(R.id.gp_rewards_btn).performClick();
        AppRunner.settle(StoreTest.main, 500);
        assertEquals(List.of("Points deducted", "-800"), List.of(((TextView) StoreTest.main.findViewById(R.id.gp_reward_title)).getText().toString(),
                ((TextView) StoreTest.main.findViewById(R.id.gp_reward_amount)).getText().toString()));

        Activity detail = go(history, "Ready for pick-up");
        assertTrue(AppRunner.texts(detail).contains("Futian Flagship Store"));
        // the receipt opens the scanner; the shop's till code connects the member to that till
        AppRunner.showQr("POS-SZ001-01");
        Activity scanner = go(detail, "Ready for pickup");
        assertTrue(String.valueOf(scanner), scanner instanceof StoreQRCodeCaptureActivity);
        Activity till = AppRunner.next(scanner);
        // awaitText waits for the connection text, and the assertion after it confirms the text is
        // really there.
        AppRunner.awaitText(till, "Connected to the cashier at Futian Flagship Store", 5000);
        assertTrue(AppRunner.texts(till).contains("Connected to the cashier at Futian Flagship Store"));
        assertEquals(MEMBER, AppRunner.till.lastBoundMember("POS-SZ001-01"));
    }

    @Test
    public void orderIsTrackedInvoicedAndCancelled() throws Exception {
        Activity checkout = checkout("Shop with Cash", "Skin Care", "Hydrating Cleanser 150ml");
        Activity list = go(checkout, "Set delivery address");
        go(list, "Chan Tai Man");
        go(list, "Continue");
        AppRunner.returnResult(checkout, list);
        Activity history = pay(checkout, "Pay ¥120");
        Order order = firstOrder(history);
        // Stock of item 2201 is read after ordering, so the cancellation must add exactly one
        // back.
        int stock = AppRunner.backend.stock(2201);

        Activity detail = go(history, "Processing");
        assertTrue(AppRunner.texts(detail).contains("100 Shennan Road, Flat 12A, Futian, Shenzhen"));
        go(detail, "e-Receipt");
        // The receipt is loaded as data into the web view, so its HTML is read from the WebView
        // shadow.
        String receipt = shadowOf((WebView) detail.findViewById(R.id.iReceiptWebView)).getLastLoadDataWithBaseURL().data;
        assertTrue(receipt, receipt.contains("Receipt " + order.deliveryNo) && receipt.contains("Hydrating Cleanser 150ml"));
        detail.onBackPressed();
        AppRunner.settle(detail, 3000);

        go(detail, "Create invoice");
        // Saving an empty invoice form shows a prompt for the heading and content.
        go(detail, "Save");
        assertTrue(AppRunner.texts(detail).contains("Please fill in the invoice heading and content."));
        go(detail, "OK");
        type(detail, "Enter the invoice heading", "Chan Tai Man");
        go(detail, "Save");
        assertEquals("Personal Chan Tai Man", order.einvoiceHeading + " " + order.einvoiceName);
        assertTrue(AppRunner.texts(detail).contains("E-invoice: Personal"));
        go(detail, "Download invoice");
        DownloadManager downloads = (DownloadManager) detail.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download's URI is fetched directly, and element 1 of the result is read as the
        // document's content.
        String pdf = StoreTest.fetch(new URL(shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString()))[1];
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("E-invoice " + order.deliveryNo + ": Personal Chan Tai Man"));

        go(detail, "Cancel order");
        go(detail, "OK");
        assertTrue(AppRunner.texts(detail).contains("Your order has been cancelled."));
        assertEquals("CAN", order.statusCode);
        // Cancelling sets the order to CAN and returns the item to stock.
        assertEquals(stock + 1, AppRunner.backend.stock(2201));
    }
}
