/*
 * Tests scanning and the till flow, starting from a logged-in member's side menu. The camera's
 * view is controlled by AppRunner.showQr and by clearing the BaseCaptureActivity.PROP_QR_IMAGE
 * system property. The main looper is idled by hand so the scanner's delayed looks happen at known
 * times; scan() builds the sequence no code, then the code, then no code again. Each test follows
 * which activity a code starts and reads the backend's member record for scans, coupons and
 * answers. It also asks the till which member it last bound.
 */
package com.cyvetec.iloyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cyvetec.iloyalty.activity.detail.DetailActivity;
import com.cyvetec.iloyalty.activity.detail.PromotionQuestionActivity;
import com.cyvetec.iloyalty.activity.purchase.PurchaseOffineActivity;
import com.cyvetec.iloyalty.activity.purchase.PurchaseOnlineActivity;
import com.cyvetec.iloyalty.activity.purchase.PurchasePassCodeActivity;
import com.cyvetec.iloyalty.activity.qrcode.PurchaseQRCodeCaptureActivity;
import com.cyvetec.iloyalty_cn.R;
import com.laomo.zxing.BaseCaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;

import stubs.backend.Member;

/** QR codes and the shop's till: content codes, till codes, offline passcode, coupon, questionnaire. */
@RunWith(RobolectricTestRunner.class)
public class QrTillTest {

    /**
     * Member number of the logged-in account. The backend's scans, coupons and answers are looked
     * up under it, and the till must report it as bound.
     */
    private static final String MEMBER = "1234567890123";

    /**
     * Logs in and settles the main screen for 3000 ms before any test step.
     */
    private static Activity main() throws Exception {
        Activity main = AppRunner.login("member@example.com", "Passw0rd!");
        AppRunner.settle(main, 3000);
        return main;
    }

    /** Opens the scanner from the side menu. */
    private static Activity openScanner(Activity main) throws Exception {
        AppRunner.sideMenu(main, "Scan QR Code");
        later(500); // the menu opens the scanner 500 ms after the tap
        return AppRunner.next(main);
    }

    /** Opens the scanner from the side menu; after a look at nothing the camera sees a QR code holding the text. */
    private static Activity scan(Activity main, String code) throws Exception {
        // Clearing first makes the first look see nothing, whatever an earlier scan left in view.
        System.clearProperty(BaseCaptureActivity.PROP_QR_IMAGE);
        Activity scanner = openScanner(main);
        later(0); // its first look finds no code
        AppRunner.showQr(code);
        later(500); // the camera keeps looking
        AppRunner.settle(scanner, 5000);
        // Peeking rather than getting leaves the started activity for the caller's AppRunner.next
        // to take.
        if (shadowOf(scanner).peekNextStartedActivity() != null) {
            // the screen it opens covers the scanner: Android pauses it (Robolectric does not)
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(scanner);
        }
        // the camera looks away: the scanner's next look, 3 s on, finds no code
        System.clearProperty(BaseCaptureActivity.PROP_QR_IMAGE);
        later(3000);
        return scanner;
    }

    /** Lets the app's clock run on (delayed posts, a list's next layout). */
    private static void later(long millis) {
        // With Robolectric's paused looper, a delayed post runs only when the clock is idled past
        // its time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The code of the member's most recent scan record; it throws if the member has no scans.
     */
    private static String lastScan() {
        List<Member.QrScan> scans = AppRunner.backend.member(MEMBER).qrScans;
        return scans.get(scans.size() - 1).code;
    }

    @Test
    public void cmsAndCrmCodesOpenTheirItems() throws Exception {
        Activity main = main();
        // scan() returns the scanner, and next() takes the activity the code started from it.
        Activity item = AppRunner.next(scan(main, "CMS-1201"));
        assertTrue(String.valueOf(item), item instanceof DetailActivity);
        assertTrue(AppRunner.texts(item).contains("Skin Survey: Win a Gift Set"));
        // A CMS code is recorded in the scan history exactly as scanned.
        assertEquals("CMS-1201", lastScan());

        // a CRM code asks the server, then records the history under its item's CMS code
        item = AppRunner.next(scan(main, "CRM-1202"));
        assertTrue(String.valueOf(item), item instanceof DetailActivity);
        assertTrue(AppRunner.texts(item).contains("¥50 Off Coupon"));
        assertEquals("CMS-1202", lastScan());

        // a CRM code without an item: the server names one, the lucky draw's
        item = AppRunner.next(scan(main, "CRM-LUCKY"));
        assertTrue(String.valueOf(item), item instanceof DetailActivity);
        // CRM-LUCKY lands on the same item as CMS-1201.
        assertTrue(AppRunner.texts(item).contains("Skin Survey: Win a Gift Set"));
    }

    @Test
    public void unknownCodeShowsInvalidAlert() throws Exception {
        Activity main = main();
        // The scan count is taken first to show that an invalid code is never recorded.
        int scans = AppRunner.backend.member(MEMBER).qrScans.size();
        // Unlike in scan(), the code is in view before the scanner opens, so its very first look
        // finds it.
        AppRunner.showQr("NOPE");
        Activity scanner = openScanner(main);
        AppRunner.settle(scanner, 5000);
        assertTrue(AppRunner.texts(scanner).contains("This QR code is not valid."));
        assertNull(shadowOf(scanner).getNextStartedActivity());
        assertEquals(scans, AppRunner.backend.member(MEMBER).qrScans.size());

        // after OK, the next bad code the camera sees gets its alert too
        AppRunner.tapDialog(scanner, DialogInterface.BUTTON_POSITIVE);
        assertFalse(AppRunner.texts(scanner).contains("This QR code is not valid."));
        AppRunner.showQr("NOPE-2");
        later(3000); // the scanner looks again 3 s after a code
        AppRunner.settle(scanner, 1000);
        assertTrue(AppRunner.texts(scanner).contains("This QR code is not valid."));
        // System properties outlive the activity, so the code is cleared before the test ends.
        System.clearProperty(BaseCaptureActivity.PROP_QR_IMAGE);
    }

    @Test
    public void tillCodeIdentifiesMemberAtTill() throws Exception {
        Activity scanner = scan(main(), "POS-SZ001-01");
        Activity online = AppRunner.next(scanner);
        assertTrue(String.valueOf(online), online instanceof PurchaseOnlineActivity);
        AppRunner.settle(online, 3000);
        assertTrue(AppRunner.texts(online).toString(),
                AppRunner.texts(online).contains("Connected to the cashier at Futian Flagship Store"));
        // The till reports the logged-in member as bound to this till code.
        assertEquals(MEMBER, AppRunner.till.lastBoundMember("POS-SZ001-01"));

        AppRunner.tap(online, "OK");
        // Tapping OK sets result code 10052. Handing that result back makes the scanner finish.
        assertEquals(10052, shadowOf(online).getResultCode());
        AppRunner.returnResult(scanner, online);
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void unreachableTillOffersOfflineModeAfterThreeTries() throws Exception {
        Activity main = main();
        int closed;
        // Binding port 0 and then closing the socket gives a port that has no listener, so the
        // app's connection to the till fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // The backend hands the app this port as the till's socket port; the finally restores the
        // till's real port.
        AppRunner.backend.setSocketPort(closed);
        try {
            Activity online = AppRunner.next(scan(main, "POS-GZ001-01"));
            // The first two failures offer Retry, and the third offers Security check, which leads
            // to the offline purchase screen.
            for (int attempt = 1; attempt <= 3; attempt++) {
                AppRunner.settle(online, 1000);
                assertTrue(AppRunner.texts(online).contains("Could not connect to the cashier. Try again?"));
                AppRunner.tap(online, attempt < 3 ? "Retry" : "Security check");
            }
            assertEquals(PurchaseOffineActivity.class.getName(),
                    shadowOf(online).getNextStartedActivity().getComponent().getClassName());
            // No member was bound on the unreachable till.
            assertNull(AppRunner.till.lastBoundMember("POS-GZ001-01"));
        } finally {
            AppRunner.backend.setSocketPort(AppRunner.till.port());
        }
    }

    @Test
    public void offlinePasscodeForTill() throws Exception {
        Activity main = main();
        // A cleared image keeps the scanner from reading a code while the offline button is used.
        System.clearProperty(BaseCaptureActivity.PROP_QR_IMAGE);
        Activity scanner = openScanner(main);
        // later(0) runs what the click posted, so the dialog exists when its positive button is
        // tapped.
        scanner.findViewById(R.id.qr_offline_button).performClick();
        later(0);
        AppRunner.tapDialog(scanner, DialogInterface.BUTTON_POSITIVE);
        Activity offline = AppRunner.next(scanner);
        assertTrue(String.valueOf(offline), offline instanceof PurchaseOffineActivity);

        offline.findViewById(R.id.enter_button).performClick(); // no till id yet: nothing happens
        assertNull(shadowOf(offline).getNextStartedActivity());
        View zero = offline.findViewById(R.id.num_row_0_to_del).findViewById(R.id.center_num_button);
        View one = offline.findViewById(R.id.num_row_1_to_3).findViewById(R.id.left_num_button);
        // The keys 0, 0, 0, 1 enter till id 0001.
        for (View key : new View[]{zero, zero, zero, one}) {
            key.performClick();
        }
        offline.findViewById(R.id.enter_button).performClick();
        Activity passcode = AppRunner.next(offline);
        assertTrue(String.valueOf(passcode), passcode instanceof PurchasePassCodeActivity);
        // member digits 3456789 XOR (secret 135791 + 10000 x till 0001, its unused high bits set)
        assertTrue(AppRunner.texts(passcode).toString(), AppRunner.texts(passcode).contains("264-930-922"));

        // Enter on the passcode screen returns to the offline screen, which then sets result
        // 10122. Handing that result to the scanner makes it finish.
        passcode.findViewById(R.id.enter_button).performClick();
        AppRunner.returnResult(offline, passcode);
        assertEquals(10122, shadowOf(offline).getResultCode());
        AppRunner.returnResult(scanner, offline);
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void redeemCouponAtTill() throws Exception {
        Activity coupon = AppRunner.next(scan(main(), "CRM-1202"));
        AppRunner.settle(coupon, 2000);
        AppRunner.tap(coupon, "Redeem");
        AppRunner.awaitQuiet(5000); // the app opens the scanner as it selects the coupon
        // Selecting the coupon sets its backend status to 20 before any till is scanned; after the
        // till binds, the status reads 90.
        assertEquals("20", AppRunner.backend.member(MEMBER).coupons.get("PMT-C01").statusCode);

        // the camera first sees a code that is no till
        AppRunner.showQr("CMS-1201");
        Activity scanner = AppRunner.next(coupon);
        // The redeem path opens the purchase scanner, which rejects a content code with the
        // invalid alert.
        assertTrue(String.valueOf(scanner), scanner instanceof PurchaseQRCodeCaptureActivity);
        AppRunner.settle(scanner, 1000);
        assertTrue(AppRunner.texts(scanner).contains("This QR code is not valid."));
        AppRunner.tapDialog(scanner, DialogInterface.BUTTON_POSITIVE);

        AppRunner.showQr("POS-SZ002-01");
        later(3000); // the scanner looks again 3 s after a code
        Activity online = AppRunner.next(scanner);
        AppRunner.settle(online, 3000);
        assertTrue(AppRunner.texts(online).toString(), AppRunner.texts(online).contains("Connected to the cashier at Coastal City Store"));
        assertEquals(MEMBER, AppRunner.till.lastBoundMember("POS-SZ002-01"));
        assertEquals("90", AppRunner.backend.member(MEMBER).coupons.get("PMT-C01").statusCode);

        // Results are handed back in order, online screen to scanner and scanner to coupon, so the
        // coupon screen updates to Redeemed.
        AppRunner.tap(online, "OK");
        AppRunner.returnResult(scanner, online);
        AppRunner.returnResult(coupon, scanner);
        assertTrue(AppRunner.texts(coupon).toString(), AppRunner.texts(coupon).contains("Redeemed"));
    }

    @Test
    public void answerQuestionnaire() throws Exception {
        Activity promotion = AppRunner.next(scan(main(), "CMS-1201"));
        AppRunner.settle(promotion, 2000);
        AppRunner.tap(promotion, "Participate");
        Activity questions = AppRunner.next(promotion);
        assertTrue(String.valueOf(questions), questions instanceof PromotionQuestionActivity);
        RecyclerView list = questions.findViewById(R.id.question_fragment_listview);

        // one question left open: the app asks for every answer and sends nothing
        AppRunner.tap(questions, "Oily");
        // RecyclerView only lays out visible positions. The list is therefore scrolled to its last
        // item and given 100 ms of layout before Submit is tapped.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        later(100);
        AppRunner.tap(questions, "Submit");
        assertTrue(AppRunner.texts(questions).contains("Please answer all the questions."));
        assertFalse(AppRunner.backend.member(MEMBER).participated.containsKey("PMT-Q01"));
        AppRunner.tapDialog(questions, DialogInterface.BUTTON_POSITIVE);

        // The first question's options are at the top, so the list is scrolled back before one is
        // tapped.
        list.scrollToPosition(0);
        later(100);
        AppRunner.tap(questions, "Night Repair Cream");
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        later(100);
        ((EditText) questions.findViewById(R.id.etFreeText)).setText("More samples, please");
        AppRunner.tap(questions, "Submit");
        AppRunner.settle(questions, 2000);
        assertEquals(10092, shadowOf(questions).getResultCode());
        // The backend stores the answers form-encoded and joined by commas. The comma and spaces
        // in the free text therefore become %2C and +.
        assertEquals("B,B,More+samples%2C+please", AppRunner.backend.member(MEMBER).participated.get("PMT-Q01"));

        AppRunner.returnResult(promotion, questions);
        // After the result is handed back, the promotion screen shows both the joined state and
        // the thank-you text.
        assertTrue(AppRunner.texts(promotion).containsAll(List.of("Joined", "Thank you! Your answers have been submitted.")));
    }
}
