/*
 * Drives the Settings screen under Robolectric and checks both what the screen shows and what
 * AppRunner.backend records for member 1234567890123. Every test logs in and opens Settings from
 * the side menu before acting, either through openSettings or the same steps on an
 * ActivityController. Child screens are opened by clicking a view and fetching the started
 * activity with AppRunner.next. Their results are handed back to main with AppRunner.returnResult
 * before any check. The social-account test seeds SDK tokens and UserPreferences before Settings
 * opens, so the switches start out connected.
 */
package com.cyvetec.iloyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.cyvetec.iloyalty.activity.MainSectionActivity;
import com.cyvetec.iloyalty.activity.setting.FontSizeChangeActivity;
import com.cyvetec.iloyalty.activity.setting.LanguageChangeActivity;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.layout.OnOffSwitchBtn;
import com.cyvetec.iloyalty.layout.OnOffSwitchBtn.SwitchState;
import com.cyvetec.iloyalty_cn.R;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Date;

import stubs.backend.Member;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Logs in and opens Settings from the side menu; returns the main screen that shows it. */
    private static Activity openSettings() throws Exception {
        // The returned activity is the main screen, and every later side-menu tap and findViewById
        // call goes through it.
        Activity main = AppRunner.login("member@example.com", "Passw0rd!");
        // Settling before and after the side-menu tap lets the main activity's pending work run,
        // so the Settings views exist when the tests look them up.
        AppRunner.settle(main, 3000);
        AppRunner.sideMenu(main, "Settings");
        AppRunner.settle(main, 1000);
        return main;
    }

    /**
     * findViewById's generic return is bound to OnOffSwitchBtn here, so an id that names another
     * view type fails with a ClassCastException inside this helper.
     */
    private static OnOffSwitchBtn toggle(Activity main, int id) {
        return main.findViewById(id);
    }

    @Test
    public void changeLanguageReloadsScreens() throws Exception {
        Activity main = openSettings();
        // Entry i of radios, codes, homes and connected belong together: the second radio pairs
        // with TC, the first with EN and the third with SC. The loop walks them in that order, so
        // SC is the language left selected.
        int[] radios = {R.id.setting_change_radio_btn_2, R.id.setting_change_radio_btn_1, R.id.setting_change_radio_btn_3};
        String[] codes = {"TC", "EN", "SC"};
        String[] homes = {"主頁", "Home", "主页"};
        String[] connected = {"已連結", "Connected", "已连接"}; // a resource text
        for (int i = 0; i < radios.length; i++) {
            // Each pass starts from Settings on main: it opens the language screen, picks a radio,
            // taps done, and returns the result before checking.
            main.findViewById(R.id.setting_layout_language_button).performClick();
            Activity language = AppRunner.next(main);
            assertTrue(language instanceof LanguageChangeActivity);
            language.findViewById(radios[i]).performClick();
            language.findViewById(R.id.done_button).performClick();
            // The language screen's result is passed to main explicitly, because Robolectric does
            // not deliver activity results by itself.
            AppRunner.returnResult(main, language);
            AppRunner.settle(main, 2000);
            // The member's stored language code is checked as well, so the choice must reach the
            // backend and not only change the visible texts.
            assertEquals(codes[i], AppRunner.backend.member("1234567890123").language);
            assertTrue(AppRunner.texts(main).contains(homes[i]));
            assertTrue(AppRunner.texts(main).contains(connected[i]));
            assertTrue(AppRunner.texts(main).contains(new String[]{"登出", "Log out", "退出登录"}[i])); // a layout text
            // The label of the chosen language is picked from an inline array by the same index;
            // for example, i = 1 gives setting_language_english_choice.
            assertTrue(AppRunner.texts(main).contains(main.getString(
                    new int[]{R.string.setting_language_traditional_chinese_choice, R.string.setting_language_english_choice,
                            R.string.setting_language_simplified_chinese_choice}[i])));
        }
        // the server's texts follow the member's language too
        AppRunner.sideMenu(main, "My Account");
        // Because the loop ends on SC, the account screen's server texts are expected in
        // simplified Chinese.
        AppRunner.settle(main, 3000);
        assertTrue(AppRunner.texts(main).contains("银卡"));
        // The joined text list serves as the failure message, and contains on that joined string
        // also matches the phrase inside a longer text.
        assertTrue(AppRunner.texts(main).toString(), AppRunner.texts(main).toString().contains("再消费2220即可成为金卡会员。"));
    }

    @Test
    public void changeFontSize() throws Exception {
        Activity main = openSettings();
        main.findViewById(R.id.setting_layout_font_size_button).performClick();
        Activity fontSize = AppRunner.next(main);
        assertTrue(fontSize instanceof FontSizeChangeActivity);
        // Radio 1 on the font screen is the large choice, which the test expects to store a font
        // size of 22 and to show the large label back on Settings.
        fontSize.findViewById(R.id.setting_change_radio_btn_1).performClick();
        fontSize.findViewById(R.id.done_button).performClick();
        AppRunner.returnResult(main, fontSize);
        // A delta of 0f demands exactly 22. The check runs after returnResult, so main has already
        // received the font screen's result.
        assertEquals(22f, UserPreferences.getInstance().getFontSize(), 0f);
        assertTrue(AppRunner.texts(main).contains(main.getString(R.string.setting_font_large_choice)));
    }

    @Test
    public void optInAndOutOfReceipts() throws Exception {
        Activity main = openSettings();
        // The member is fetched once and read again after each click, so the assertions expect the
        // backend to update this same object.
        Member member = AppRunner.backend.member("1234567890123"); // printed receipts on, e-mailed off
        // On these switches LEFT means on and RIGHT means off, which the clicks below bear out:
        // the e-mail switch's left button turns e-mail receipts to Y.
        assertEquals(SwitchState.LEFT, toggle(main, R.id.setting_receipt_copy_checkbox).getCurrentState());
        assertEquals(SwitchState.RIGHT, toggle(main, R.id.setting_email_receipt_checkbox).getCurrentState());

        // The print flag is checked again after turning e-mail on, so a request for one switch
        // must not overwrite the other option.
        toggle(main, R.id.setting_email_receipt_checkbox).findViewById(R.id.on_off_switch_left_btn).performClick();
        AppRunner.settle(main, 1000);
        assertEquals("Y", member.emailReceipt);
        assertEquals("Y", member.printReceipt);

        // Turning printed copies off through the right button leaves e-mail at Y, so each flag is
        // sent on its own.
        toggle(main, R.id.setting_receipt_copy_checkbox).findViewById(R.id.on_off_switch_right_btn).performClick();
        AppRunner.settle(main, 1000);
        assertEquals("N", member.printReceipt);
        assertEquals("Y", member.emailReceipt);
    }

    @Test
    public void connectAndDisconnectSocialAccounts() throws Exception {
        // The app starts before the token is built because the token needs
        // FacebookSdk.getApplicationId, which requires the SDK to be initialised.
        AppRunner.startApp();
        // Facebook and Weibo were signed in on this device before.
        AccessToken.setCurrentAccessToken(new AccessToken("token", FacebookSdk.getApplicationId(), "42", Arrays.asList("public_profile"),
                null, AccessTokenSource.WEB_VIEW, new Date(System.currentTimeMillis() + 3600000L), null, null));
        Profile.setCurrentProfile(new Profile("42", "Tai Man", null, "Chan", "Chan Tai Man", null));
        // All three accounts are seeded before Settings opens, so the three LEFT states asserted
        // below come from these values.
        UserPreferences.getInstance().setWeiboLoggedIn(true);
        UserPreferences.getInstance().setTwitterAccessToken("twitter-token");
        UserPreferences.getInstance().setTwitterTokenSecret("twitter-secret");
        Activity main = openSettings();
        assertEquals(SwitchState.LEFT, toggle(main, R.id.setting_facebook_checkbox).getCurrentState());
        assertEquals(SwitchState.LEFT, toggle(main, R.id.setting_weibo_checkbox).getCurrentState());
        assertEquals(SwitchState.LEFT, toggle(main, R.id.setting_twitter_checkbox).getCurrentState());

        // Disconnecting has a different effect for each account: Facebook's current token becomes
        // null, Weibo's flag becomes false, and Twitter's access token becomes an empty string
        // rather than null.
        toggle(main, R.id.setting_facebook_checkbox).findViewById(R.id.on_off_switch_right_btn).performClick();
        assertNull(AccessToken.getCurrentAccessToken());
        toggle(main, R.id.setting_weibo_checkbox).findViewById(R.id.on_off_switch_right_btn).performClick();
        assertFalse(UserPreferences.getInstance().isWeiboLoggedIn());
        toggle(main, R.id.setting_twitter_checkbox).findViewById(R.id.on_off_switch_right_btn).performClick();
        assertEquals("", UserPreferences.getInstance().getTwitterAccessToken());

        // Connecting opens the Facebook sign-in; Twitter and Weibo can't sign in here.
        toggle(main, R.id.setting_facebook_checkbox).findViewById(R.id.on_off_switch_left_btn).performClick();
        // The Facebook connect click starts FacebookActivity, which is picked up from main's
        // started activities.
        Activity signIn = AppRunner.next(main);
        assertTrue(signIn instanceof FacebookActivity);
        AppRunner.settle(signIn, 2000);
        AppRunner.returnResult(main, signIn); // no network: the sign-in ends cancelled
        assertNull(AccessToken.getCurrentAccessToken());
        // Twitter's sign-in asks twitter4j for a request token, which the backend stand-in refuses.
        toggle(main, R.id.setting_twitter_checkbox).findViewById(R.id.on_off_switch_left_btn).performClick();
        // Twitter's switch stays LEFT right after the click and only falls back to RIGHT once the
        // token request fails, so the check is split around a 5000 ms settle.
        assertEquals(SwitchState.LEFT, toggle(main, R.id.setting_twitter_checkbox).getCurrentState());
        AppRunner.settle(main, 5000);
        assertEquals(SwitchState.RIGHT, toggle(main, R.id.setting_twitter_checkbox).getCurrentState());
        toggle(main, R.id.setting_weibo_checkbox).findViewById(R.id.on_off_switch_left_btn).performClick();
        AppRunner.settle(main, 500);
        // Weibo's connect click leaves the flag false, so no sign-in completes from this screen.
        assertFalse(UserPreferences.getInstance().isWeiboLoggedIn());
    }

    @Test
    public void settingsSurviveRotation() throws Exception {
        // Only the intent of the logged-in main screen is reused. A fresh MainSectionActivity is
        // built from it through an ActivityController, which recreate requires.
        Intent intent = AppRunner.login("member@example.com", "Passw0rd!").getIntent();
        ActivityController<MainSectionActivity> main = Robolectric.buildActivity(MainSectionActivity.class, intent).setup();
        AppRunner.settle(main.get(), 3000);
        AppRunner.sideMenu(main.get(), "Settings");
        AppRunner.settle(main.get(), 1000);
        // recreate replaces the activity instance, so the Settings fragment is looked up again
        // through main.get() and its fragment manager rather than through the old views.
        main.recreate();
        AppRunner.settle(main.get(), 2000);
        View settings = main.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        Member member = AppRunner.backend.member("1234567890123");
        // The expected switch state is derived from the backend: Y maps to LEFT and anything else
        // to RIGHT; for example, printReceipt "Y" expects LEFT.
        assertEquals(member.printReceipt.equals("Y") ? SwitchState.LEFT : SwitchState.RIGHT,
                ((OnOffSwitchBtn) settings.findViewById(R.id.setting_receipt_copy_checkbox)).getCurrentState());
        assertEquals(member.emailReceipt.equals("Y") ? SwitchState.LEFT : SwitchState.RIGHT,
                ((OnOffSwitchBtn) settings.findViewById(R.id.setting_email_receipt_checkbox)).getCurrentState());
    }

    @Test
    public void logoutCancelledAfterRotation() throws Exception {
        Intent intent = AppRunner.login("member@example.com", "Passw0rd!").getIntent();
        ActivityController<MainSectionActivity> main = Robolectric.buildActivity(MainSectionActivity.class, intent).setup();
        AppRunner.settle(main.get(), 3000);
        AppRunner.sideMenu(main.get(), "Settings");
        AppRunner.settle(main.get(), 1000);
        // The logout confirmation is opened before recreate and answered after it, so the dialog
        // has to be restored on the new activity for tapDialog to find it.
        main.get().findViewById(R.id.setting_logout_button).performClick();
        AppRunner.settle(main.get(), 1000);
        main.recreate();
        AppRunner.settle(main.get(), 2000);
        AppRunner.tapDialog(main.get(), DialogInterface.BUTTON_NEGATIVE);
        AppRunner.settle(main.get(), 1000);
        assertTrue(AppRunner.dialogs(main.get()).isEmpty());
        // Cancelling closes every dialog and keeps the member logged in, as the unchanged stored
        // member id shows.
        assertEquals("1234567890123", UserPreferences.getInstance().getMemberId());
    }
}
