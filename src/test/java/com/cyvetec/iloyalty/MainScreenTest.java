/*
 * Drives the logged-in main screen under Robolectric. A helper logs in and settles the screen, and
 * each test then clicks views or side-menu entries and checks which activity starts next or which
 * texts appear. Expected values such as the ad's coupon number are read from the backend's member
 * records. One test logs out and logs in as a second member to compare the two home lists. Another
 * marks both Wi-Fi and mobile as disconnected in the shadow connectivity manager to reach the
 * offline path.
 */
package com.cyvetec.iloyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.cyvetec.iloyalty.activity.MessageActivity;
import com.cyvetec.iloyalty.activity.detail.DetailActivity;
import com.cyvetec.iloyalty.activity.onlinestore.StoreMainCategoryActivity;
import com.cyvetec.iloyalty.activity.onlinestore.StoreOrderHistoryActivity;
import com.cyvetec.iloyalty.fragment.content.CategorySectionFragment;
import com.cyvetec.iloyalty.fragment.info.DataPolicyFragment;
import com.cyvetec.iloyalty.fragment.info.MemberSchemeFragment;
import com.cyvetec.iloyalty_cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

/** The main screen and the member scheme and data policy pages. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Every test starts here. The 3000 ms settle puts the main screen's content in place before
     * any assertion reads it.
     */
    private static Activity mainScreen() throws Exception {
        Activity main = AppRunner.login("member@example.com", "Passw0rd!");
        AppRunner.settle(main, 3000);
        return main;
    }

    @Test
    public void mainScreenShowsTheAdAndOpensTheSideMenuSections() throws Exception {
        Activity main = mainScreen();
        assertTrue(AppRunner.texts(main).contains("Spring Collection Launch"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.popup_ad_layout).getVisibility());

        // Tapping the popup ad must both open a detail screen and hide the popup. The detail text
        // is checked against the number of member 1234567890123's coupon PMT-G01, which is read
        // from the backend rather than written into the test.
        main.findViewById(R.id.ad_imageview).performClick();
        Activity ad = AppRunner.next(main);
        assertTrue(String.valueOf(ad), ad instanceof DetailActivity);
        String couponNo = AppRunner.backend.member("1234567890123").coupons.get("PMT-G01").couponNo;
        assertTrue(AppRunner.texts(ad).contains("Tote Bag for 500 Points"));
        assertTrue(AppRunner.texts(ad).contains(couponNo));
        assertEquals(View.GONE, main.findViewById(R.id.popup_ad_layout).getVisibility());

        AppRunner.sideMenu(main, "About Us");
        assertTrue(AppRunner.texts(main).contains("Our Story"));

        AppRunner.sideMenu(main, "Online Store");
        // The 5000 ms settle lets the store entry start its activity before next() reads it.
        AppRunner.settle(main, 5000);
        assertTrue(AppRunner.next(main) instanceof StoreMainCategoryActivity);

        // The action bar's item C leads to messages and the bottom menu's C button leads to order
        // history; each is checked with next() right after its click.
        main.findViewById(R.id.actionbar_item_c).performClick();
        assertTrue(AppRunner.next(main) instanceof MessageActivity);
        main.findViewById(R.id.bottomMenuC).performClick();
        assertTrue(AppRunner.next(main) instanceof StoreOrderHistoryActivity);
    }

    /**
     * Collects the row texts of the category fragment's list through ContentTest.rows, so two
     * members' home lists can be compared as plain strings.
     */
    private static List<String> home(Activity main) {
        return ContentTest.rows(AppRunner.fragment(main, CategorySectionFragment.class).getView()
                .findViewById(R.id.main_section_fragment_listview));
    }

    @Test
    public void eachMemberGetsAPersonalHomeWithoutTheStaffOnlyPromotion() throws Exception {
        Activity main = mainScreen();
        List<String> home = home(main);
        // the home list, then the product the member bought that it lacks (P1302)
        assertEquals("Night Repair Cream", home.get(home.size() - 1));
        assertTrue(home.contains("¥50 Off Coupon") && !home.contains("Staff Preview"));

        // Logging out goes through Settings, the logout button, then the confirmation dialog's
        // positive button. The settles let each step's screen appear before the next tap.
        AppRunner.sideMenu(main, "Settings");
        AppRunner.settle(main, 1000);
        main.findViewById(R.id.setting_logout_button).performClick();
        AppRunner.settle(main, 1000);
        AppRunner.tapDialog(main, DialogInterface.BUTTON_POSITIVE);
        AppRunner.next(main); // the member option screen
        // a member who has bought nothing (the reset member, as if the new password were set)
        AppRunner.backend.member("reset@example.com").memberStatus = "active";
        Activity other = AppRunner.login("reset@example.com", "Temp1234");
        AppRunner.settle(other, 3000);
        // The second member's list must equal the first member's list minus its last row. That
        // shows the last row is the first member's only personal addition.
        assertEquals(home.subList(0, home.size() - 1), home(other));
    }

    @Test
    public void qrScanFromTheSideMenuWithoutNetworkShowsTheOfflineAlert() throws Exception {
        Activity main = mainScreen();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both network types are marked disconnected, so the connectivity check finds no
        // connection whichever type it asks about.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }

        AppRunner.sideMenu(main, "Scan QR Code");

        assertTrue(AppRunner.texts(main).contains("No network connection. Please check your settings and try again."));
        // No activity may start: the offline alert is shown instead of the scanner.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void memberSchemeAndDataPolicyPagesShowTheirTextInTheAppLanguage() throws Exception {
        Activity main = mainScreen();

        AppRunner.sideMenu(main, "Membership Scheme");
        WebView scheme = AppRunner.fragment(main, MemberSchemeFragment.class).getView().findViewById(R.id.webview_layout);
        // The pages load their HTML through loadDataWithBaseURL. The shadow's last loaded data is
        // therefore searched for the expected text, since the view's texts would not contain it.
        assertTrue(shadowOf(scheme).getLastLoadDataWithBaseURL().data.contains("Earn 1 point for every ¥1 spent."));

        AppRunner.sideMenu(main, "Privacy Policy");
        WebView policy = AppRunner.fragment(main, DataPolicyFragment.class).getView().findViewById(R.id.webview_layout);
        assertTrue(shadowOf(policy).getLastLoadDataWithBaseURL().data.contains("We use your personal data only for member services"));
    }
}
