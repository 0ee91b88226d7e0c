/*
 * Drives the member account flows through the real screens under Robolectric. Each test starts the
 * app through AppRunner, types into fields, clicks or touches buttons, runs the main looper with
 * settle, follows each started activity with next, and then checks both the screen text and the
 * member records the backend holds. Helpers build the shared entry paths (login, card code,
 * registration, My Account), so the tests differ mainly in what they assert. All tests share one
 * backend in the JVM, so a change made to a member outlives the test that made it, which is why
 * the profile test puts its password back.
 */
package com.cyvetec.iloyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.cyvetec.iloyalty.activity.MainSectionActivity;
import com.cyvetec.iloyalty.activity.account.PurchaseHistoryReceiptActivity;
import com.cyvetec.iloyalty.activity.contactus.ContactUsActivity;
import com.cyvetec.iloyalty.activity.login.ChangePasswordActivity;
import com.cyvetec.iloyalty.activity.login.LoginActivity;
import com.cyvetec.iloyalty.activity.login.MemberOptionActivity;
import com.cyvetec.iloyalty.activity.login.RegistrationActivity;
import com.cyvetec.iloyalty.activity.login.ResetPasswordActivity;
import com.cyvetec.iloyalty.activity.login.TermsOfServiceActivity;
import com.cyvetec.iloyalty.activity.product.PurchaseHistoryRecordActivity;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty_cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.Objects;

import stubs.backend.Member;

/**
 * The member account tasks, each from the app's start against the backend stand-in. The
 * stand-in keeps its state between the methods, so each test reads what it needs from it.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The backend's wording for a refused password, checked on the login screen and again on the
     * profile edit screen's password check.
     */
    private static final String WRONG_LOGIN = "Incorrect member ID / e-mail or password.";

    /** The member option screen of the current test. */
    private Activity option;

    /**
     * Sets the text directly, without key events or focus changes; a text watcher on the field
     * still sees the change.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void tapRow(Activity activity, int listId, int position) {
        // The position is an adapter position, while getChildAt takes an index among the visible
        // children, so the first visible position is subtracted: with row 0 at the top, position 2
        // is child 2.
        ListView list = activity.findViewById(listId);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
    }

    /** Touches the middle of the view where the screen shows it, as a finger does. */
    private static void touch(Activity activity, int id) {
        // Unlike performClick, this goes through the window's touch dispatch, so the view must be
        // laid out and shown, and every view on the way can take or refuse the touch.
        View view = activity.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates of the centre: a 200 by 80 view at (40, 600) is touched at (140,
        // 640).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The down and the up share one down time, so they form one gesture, with the up dated 50
        // ms later; the looper does not run between them, so no delayed long-press check can fire.
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Asks for an SMS code for this mobile (country CN) and types it as the member reads it. */
    private static void smsCode(Activity form, String mobile) throws Exception {
        // The code held before the click, so the wait below can tell a fresh code from an old one;
        // Objects.equals also covers there being none yet.
        String earlier = AppRunner.backend.smsCode("CN_" + mobile);
        form.findViewById(R.id.SendVerificationBtn).performClick();
        // The code reaches the backend some time after the click, so this polls for up to 500 × 20
        // ms = 10 s and stops as soon as the stored code changes; if it never changes, the old
        // code is typed.
        for (int i = 0; i < 500 && Objects.equals(earlier, AppRunner.backend.smsCode("CN_" + mobile)); i++) {
            Thread.sleep(20);
        }
        // Runs the reply's main-thread work for up to 200 ms, so the form has handled the send
        // before its code field is filled.
        AppRunner.settle(form, 200);
        type(form, R.id.VerificationCode, AppRunner.backend.smsCode("CN_" + mobile));
    }

    /** From the member option screen's login button, logs in; returns the login screen once it settled. */
    private Activity loginScreen(String memberId, String password) throws Exception {
        // Kept in the field so that tests can later return results to this screen and check that
        // it finishes.
        option = AppRunner.memberOption();
        // String.valueOf names the actual activity, or null, in the failure message.
        assertTrue(String.valueOf(option), option instanceof MemberOptionActivity);
        option.findViewById(R.id.login_btn).performClick();
        // Opens the login screen from the intent the option screen recorded, so its extras are the
        // ones the app set.
        Activity login = AppRunner.next(option);
        type(login, R.id.member_id_edittext, memberId);
        type(login, R.id.password_edittext, password);
        // A real touch rather than performClick, so the confirm button is reached only if it is
        // laid out and receives the touch.
        touch(login, R.id.confirm_button);
        // Returns once the login starts another screen or shows a dialog other than the spinner,
        // leaving either to the caller.
        AppRunner.settle(login, 10000);
        return login;
    }

    /** From the member option screen's sign-up button, types the card code and confirms it. */
    private Activity memberCode(String code) throws Exception {
        option = AppRunner.memberOption();
        option.findViewById(R.id.signup_btn).performClick();
        Activity memberCode = AppRunner.next(option);
        // Splits a 13-digit code into 2, 7 and 4 characters, so 1234567890125 gives 12, 3456789
        // and 0125; a code shorter than 9 characters throws here.
        type(memberCode, R.id.login_member_code_prefix_textview, code.substring(0, 2));
        type(memberCode, R.id.login_member_code_serial_textview, code.substring(2, 9));
        type(memberCode, R.id.login_member_code_check_digit_textview, code.substring(9));
        memberCode.findViewById(R.id.confirm_button).performClick();
        AppRunner.settle(memberCode, 10000);
        return memberCode;
    }

    /** Fills the registration form with an SMS code and submits it. */
    private static void register(Activity registration, String firstName, String email) throws Exception {
        type(registration, R.id.last_name_edittext, "Lam");
        type(registration, R.id.first_name_edittext, firstName);
        type(registration, R.id.email_edittext, email);
        type(registration, R.id.confirm_email_edittext, email);
        type(registration, R.id.password_edittext, "Secret88");
        type(registration, R.id.confirm_password_edittext, "Secret88");
        type(registration, R.id.mobile_number_edittext, "13600136000");
        ((Spinner) registration.findViewById(R.id.gender_spinner)).setSelection(2);
        // Must be the same number typed into the mobile field, since the backend code is looked up
        // under it.
        smsCode(registration, "13600136000");
        // Submitted only after the SMS code is in its field, so the form sends both together.
        registration.findViewById(R.id.submit_btn).performClick();
        AppRunner.settle(registration, 10000);
    }

    /** Logs the first member in and opens My Account from the side menu. */
    private static Activity myAccount() throws Exception {
        Activity main = AppRunner.login("member@example.com", "Passw0rd!");
        // A second settle lets the main screen finish its own loading after login before the side
        // menu is used.
        AppRunner.settle(main, 5000);
        AppRunner.sideMenu(main, "My Account");
        AppRunner.settle(main, 3000);
        return main;
    }

    // ---- 1. log in ----

    @Test
    public void loginOpensMainScreenAndClosesMemberOption() throws Exception {
        Activity login = loginScreen("member@example.com", "Passw0rd!");
        Activity main = AppRunner.next(login);
        assertTrue(String.valueOf(main), main instanceof MainSectionActivity);
        // Logged in by e-mail, yet the app stores the card number the backend returned as the
        // member ID.
        assertEquals("1234567890123", UserPreferences.getInstance().getMemberId());
        assertEquals(AppRunner.backend.member("1234567890123").memberSk, UserPreferences.getInstance().getMemberSk());
        // Hands the login's result back to the option screen, which must then finish so that it is
        // not left under the main screen.
        AppRunner.returnResult(option, login);
        assertTrue(option.isFinishing());
        AppRunner.settle(main, 5000);
        assertTrue(AppRunner.texts(main).contains("My Account"));
    }

    @Test
    public void loginWithWrongPasswordShowsServerMessage() throws Exception {
        Activity login = loginScreen("member@example.com", "wrong");
        assertTrue(AppRunner.texts(login).contains(WRONG_LOGIN));
        // The refused login leaves the app logged out as well as showing the message.
        assertFalse(UserPreferences.getInstance().isLoggedIn());
    }

    // ---- 1, 2 and 4. new terms at sign-up and at login: accepting them gives a new card ----

    @Test
    public void newTermsOpenFromSignUpAndLoginAndAgreeingReplacesTheCard() throws Exception {
        // Entered by card code, this member is also sent to the terms screen rather than to
        // registration.
        Activity fromSignUp = AppRunner.next(memberCode("1234567890125"));
        assertTrue(String.valueOf(fromSignUp), fromSignUp instanceof TermsOfServiceActivity);

        Activity terms = AppRunner.next(loginScreen("terms@example.com", "Passw0rd!"));
        assertTrue(String.valueOf(terms), terms instanceof TermsOfServiceActivity);
        // Agreeing asks the backend to replace the card; settle waits for its reply and the screen
        // that follows.
        terms.findViewById(R.id.confirm_button).performClick();
        AppRunner.settle(terms, 10000);
        Activity main = AppRunner.next(terms);
        assertTrue(String.valueOf(main), main instanceof MainSectionActivity);

        // Read after agreeing, so the record holds the new id the backend assigned, which is not
        // known in advance.
        Member member = AppRunner.backend.member("terms@example.com");
        assertFalse(member.termsPending);
        assertEquals(member.id, UserPreferences.getInstance().getMemberId());
        AppRunner.settle(main, 5000);
        // The alert holds the sentence, a newline and then the id as one TextView string, which is
        // how texts collects it.
        assertTrue(AppRunner.texts(main).contains("Your new member ID is " + member.id + "\n" + member.id));
        // Closes the new-id alert so that the side menu can be reached.
        AppRunner.tapDialog(main, DialogInterface.BUTTON_POSITIVE);

        // This login has no member sk: Contact Us asks the server for it (getMemberSk.do).
        AppRunner.settle(main, 2000);
        AppRunner.sideMenu(main, "Contact Us");
        AppRunner.settle(main, 1000);
        // Contact Us opens behind a confirmation dialog; its positive button starts the contact
        // screen.
        AppRunner.tapDialog(main, DialogInterface.BUTTON_POSITIVE);
        Activity contact = AppRunner.next(main);
        AppRunner.settle(contact, 3000);
        WebView web = contact.findViewById(R.id.wvContactUs);
        // The URL carries the key the app fetched for this member, so it must equal the backend's
        // own value.
        assertEquals(AppRunner.backend.url() + "pages/enquiry.html?member_sk=" + member.memberSk, shadowOf(web).getLastLoadedUrl());
        assertEquals(member.memberSk, UserPreferences.getInstance().getMemberSk());
    }

    // ---- 2 and 3. register with a card or without one, on the form with an SMS code ----

    @Test
    public void registeringAFreeCardLeadsToLogin() throws Exception {
        Activity memberCode = memberCode("9876543210987");
        Activity registration = AppRunner.next(memberCode);
        assertTrue(String.valueOf(registration), registration instanceof RegistrationActivity);
        assertTrue(AppRunner.texts(registration).contains("9876543210987"));
        // An empty first name is sent on purpose: the form's own check must stop it, so the
        // backend has no member for that e-mail yet.
        register(registration, "", "card@example.com");
        assertTrue(AppRunner.texts(registration).contains(ViewUtils.getLocalizedText("alert_invalid_missing_first_name")));
        assertNull(AppRunner.backend.member("card@example.com"));
        AppRunner.tapDialog(registration, DialogInterface.BUTTON_POSITIVE);

        // Only the first name is typed again; the other fields and the SMS code from the first
        // attempt are reused.
        type(registration, R.id.first_name_edittext, "Siu Yan");
        registration.findViewById(R.id.submit_btn).performClick();
        AppRunner.settle(registration, 10000);
        assertTrue(AppRunner.texts(registration).contains("You are registered. Please log in with your e-mail and password."));
        AppRunner.tapDialog(registration, DialogInterface.BUTTON_POSITIVE);
        Member member = AppRunner.backend.member("card@example.com");
        // The card code typed at the start becomes the member's id.
        assertEquals("9876543210987", member.id);
        assertEquals("Siu Yan", member.firstName);
        // F comes from spinner position 2, chosen in register.
        assertEquals("F", member.gender);
        assertEquals("Secret88", member.password);

        // Results go from the innermost screen outward: registration to the card code screen, then
        // the card code screen to the option screen, which then opens login.
        AppRunner.returnResult(memberCode, registration);
        AppRunner.returnResult(option, memberCode);
        Activity login = AppRunner.next(option);
        assertTrue(String.valueOf(login), login instanceof LoginActivity);
    }

    @Test
    public void creatingAnAccountWithoutCardRegistersANewMember() throws Exception {
        option = AppRunner.memberOption();
        option.findViewById(R.id.signup_btn).performClick();
        Activity memberCode = AppRunner.next(option);
        // The no-card path, in which the backend assigns the member id itself.
        memberCode.findViewById(R.id.uuid_button).performClick();
        AppRunner.settle(memberCode, 10000);
        Activity registration = AppRunner.next(memberCode);
        assertTrue(String.valueOf(registration), registration instanceof RegistrationActivity);
        register(registration, "Ka Yan", "nocard@example.com");
        // Closes the success alert without checking its wording.
        AppRunner.tapDialog(registration, DialogInterface.BUTTON_POSITIVE);

        Member member = AppRunner.backend.member("nocard@example.com");
        // The ANDROID_ID that AppRunner gives the device, so the app registered with the device
        // id.
        assertEquals("robolectric0001", member.registeredUuid);
        // The message names the actual id if it does not start with 88.
        assertTrue(member.id, member.id.startsWith("88"));
        AppRunner.returnResult(memberCode, registration);
        AppRunner.returnResult(option, memberCode);
        Activity login = AppRunner.next(option);
        assertTrue(String.valueOf(login), login instanceof LoginActivity);
    }

    @Test
    public void aRegisteredCardShowsAlreadyAMemberAndLeadsToLogin() throws Exception {
        // This card already belongs to a member, so the app offers login instead of registration.
        Activity memberCode = memberCode("1234567890123");
        assertTrue(AppRunner.texts(memberCode).contains(memberCode.getString(R.string.alert_already_a_member)));
        AppRunner.tapDialog(memberCode, DialogInterface.BUTTON_POSITIVE);
        Activity login = AppRunner.next(memberCode);
        assertTrue(String.valueOf(login), login instanceof LoginActivity);
    }

    @Test
    public void aShortCardCodeIsRefusedBeforeAsking() throws Exception {
        // Eleven digits: the app refuses the code before any request, and next returns null
        // because no screen was started.
        Activity memberCode = memberCode("98765432109");
        assertTrue(AppRunner.texts(memberCode).contains(memberCode.getString(R.string.member_code_no_member_code_alert)));
        assertNull(AppRunner.next(memberCode));
    }

    // ---- 5 and 6. forgotten password, then the forced change or its skip ----

    @Test
    public void aForgottenPasswordIsResetAndTheChangeCanBeSkipped() throws Exception {
        option = AppRunner.memberOption();
        option.findViewById(R.id.login_btn).performClick();
        Activity login = AppRunner.next(option);
        // The reset screen opens from the login screen, as a member who has forgotten the password
        // would reach it.
        login.findViewById(R.id.forget_password_button).performClick();
        Activity reset = AppRunner.next(login);
        assertTrue(String.valueOf(reset), reset instanceof ResetPasswordActivity);
        type(reset, R.id.member_id_edittext, "1234567890124");
        type(reset, R.id.email_edittext, "reset@example.com");
        reset.findViewById(R.id.confirm_button).performClick();
        AppRunner.settle(reset, 10000);
        assertTrue(AppRunner.texts(reset).contains(ViewUtils.getLocalizedText("alert_reset_password_success")));
        AppRunner.tapDialog(reset, DialogInterface.BUTTON_POSITIVE);
        // Confirming the success alert closes the reset screen.
        assertTrue(reset.isFinishing());

        Member member = AppRunner.backend.member("reset@example.com");
        // The password the backend mailed out has become the member's current one, so logging in
        // with it must lead to the forced change.
        String mailed = AppRunner.backend.lastResetPassword();
        assertEquals(mailed, member.password);
        Activity change = AppRunner.next(loginScreen("1234567890124", mailed));
        assertTrue(String.valueOf(change), change instanceof ChangePasswordActivity);
        // The action bar's text item skips the change and goes on to the main screen.
        change.findViewById(R.id.actionbar_item_text_a).performClick();
        AppRunner.settle(change, 10000);
        Activity main = AppRunner.next(change);
        assertTrue(String.valueOf(main), main instanceof MainSectionActivity);
        assertEquals("1234567890124", UserPreferences.getInstance().getMemberId());
        // Skipping leaves the reset status on the backend, so the change is still due at the next
        // login.
        assertEquals("password_reset", member.memberStatus);
    }

    @Test
    public void aResetWithBothFieldsEmptyIsNotSent() throws Exception {
        // Starts the app only to set up the servers and the app's state; the reset screen is then
        // launched on its own.
        AppRunner.startApp();
        Activity reset = AppRunner.launch(ResetPasswordActivity.class, new Intent());
        reset.findViewById(R.id.confirm_button).performClick();
        AppRunner.settle(reset, 1000);
        // Both fields are empty, so the form refuses the reset itself, and a short settle is
        // enough.
        assertTrue(AppRunner.texts(reset).contains(ViewUtils.getLocalizedText("alert_forget_password_content_not_filled")));
    }

    @Test
    public void afterAResetTheNewPasswordIsSetAndLogsIn() throws Exception {
        // Starts the servers before the backend is read, since the field stays null until the
        // first start in the JVM.
        AppRunner.startStandIns();
        Member member = AppRunner.backend.member("reset@example.com");
        // Logs in by e-mail with whatever password the backend holds now.
        Activity change = AppRunner.next(loginScreen("reset@example.com", member.password));
        assertTrue(String.valueOf(change), change instanceof ChangePasswordActivity);
        type(change, R.id.change_password_fragment_layout_new_password_edittext, "Fresh123");
        // Differs from the new password on purpose, so the form's match check fires before any
        // request.
        type(change, R.id.change_password_fragment_layout_reenter_password_edittext, "Fresh12");
        change.findViewById(R.id.change_password_fragment_layout_confirm_button).performClick();
        AppRunner.settle(change, 1000);
        assertTrue(AppRunner.texts(change).contains(ViewUtils.getLocalizedText("alert_password_not_match")));
        AppRunner.tapDialog(change, DialogInterface.BUTTON_POSITIVE);

        // Only the second field is typed again; the new password stays as typed above.
        type(change, R.id.change_password_fragment_layout_reenter_password_edittext, "Fresh123");
        change.findViewById(R.id.change_password_fragment_layout_confirm_button).performClick();
        AppRunner.settle(change, 10000);
        Activity main = AppRunner.next(change);
        assertTrue(String.valueOf(main), main instanceof MainSectionActivity);
        // The member object is the backend's live record, so fields read after the change show the
        // new values.
        assertEquals("Fresh123", member.password);
        assertEquals("active", member.memberStatus);
        // The e-mail login still ends with the card number stored as the member ID.
        assertEquals("1234567890124", UserPreferences.getInstance().getMemberId());
    }

    // ---- 7 to 10. my account, a purchase's items, an e-receipt, the profile ----

    @Test
    public void myAccountShowsProfilePurchasesAndRewards() throws Exception {
        Activity main = myAccount();
        Member member = AppRunner.backend.member("1234567890123");
        assertTrue(AppRunner.texts(main).contains(member.id));
        // Points are shown rounded and grouped: a balance of 12345.6 shows as 12,346.
        assertTrue(AppRunner.texts(main).contains(String.format("%,d", Math.round(member.gpBalance))));
        // The newest purchase, at SZ002, with the shop's name from the content database.
        assertTrue(AppRunner.texts(main).contains("Coastal City Store"));
        assertTrue(AppRunner.texts(main).contains("RMB¥180"));
        // Edit profile stays hidden until the account details tab is opened, as
        // theProfileIsEditedAfterThePasswordIsTypedAgain does.
        assertFalse(AppRunner.texts(main).contains("Edit profile"));

        // Switches the list to the points movements; a short settle is enough because no other
        // screen opens.
        main.findViewById(R.id.gp_rewards_btn).performClick();
        AppRunner.settle(main, 500);
        // The newest movement: the gift redeemed for 1,200 points.
        assertTrue(AppRunner.texts(main).contains("-1,200"));
        // savePng measures and lays out the whole window at 480 by 800 before the last check runs.
        AppRunner.savePng(main, "account-rewards");
        // the oldest movement, the welcome bonus, has its title (its row is laid out once drawn)
        assertTrue(AppRunner.texts(main).contains("Welcome bonus"));
    }

    @Test
    public void aPurchaseShowsItsItems() throws Exception {
        Activity main = myAccount();
        // An adapter position: row 1 is the purchase named below.
        tapRow(main, R.id.my_account_listview, 1);
        Activity record = AppRunner.next(main);
        assertTrue(String.valueOf(record), record instanceof PurchaseHistoryRecordActivity);
        // The record screen loads its lines after it opens, so its text is checked only after
        // settling.
        AppRunner.settle(record, 3000);
        // SM00002's one line, P1302, named from the content database.
        assertTrue(AppRunner.texts(record).contains("Night Repair Cream"));
        assertTrue(AppRunner.texts(record).contains("x1"));
    }

    @Test
    public void aRewardShowsItsReceipt() throws Exception {
        Activity main = myAccount();
        main.findViewById(R.id.gp_rewards_btn).performClick();
        AppRunner.settle(main, 500);
        // Row 1 is the gift; row 2 the points of purchase SM00002, which has a receipt.
        tapRow(main, R.id.my_account_listview, 2);
        Activity receipt = AppRunner.next(main);
        assertTrue(String.valueOf(receipt), receipt instanceof PurchaseHistoryReceiptActivity);
        AppRunner.settle(receipt, 3000);
        // The receipt is loaded as HTML data rather than from a URL, so the shadow's last
        // loadDataWithBaseURL call holds it.
        String html = shadowOf((WebView) receipt.findViewById(R.id.receipt_webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Memo SM00002") && html.contains("Night Repair Cream"));
    }

    @Test
    public void theProfileIsEditedAfterThePasswordIsTypedAgain() throws Exception {
        Activity main = myAccount();
        main.findViewById(R.id.account_details_btn).performClick();
        AppRunner.settle(main, 500);
        main.findViewById(R.id.edit_profile_btn).performClick();
        Activity edit = AppRunner.next(main);
        // A wrong password first, so the backend check and its alert are covered before the form
        // opens.
        type(edit, R.id.password_edittext, "wrong");
        edit.findViewById(R.id.confirm_button).performClick();
        AppRunner.settle(edit, 10000);
        assertTrue(AppRunner.texts(edit).contains(WRONG_LOGIN));
        AppRunner.tapDialog(edit, DialogInterface.BUTTON_POSITIVE);

        type(edit, R.id.password_edittext, "Passw0rd!");
        edit.findViewById(R.id.confirm_button).performClick();
        AppRunner.settle(edit, 3000);
        // no dropdown that the form leaves empty
        for (int id : new int[] {R.id.month_spinner, R.id.year_spinner, R.id.gender_spinner}) {
            // isShown is false for a spinner that is hidden itself or sits inside a hidden parent.
            assertFalse(edit.findViewById(id).isShown());
        }
        AppRunner.savePng(edit, "edit-profile");
        type(edit, R.id.first_name_edittext, "Siu Man");
        type(edit, R.id.mobile_number_edittext, "13500135000");
        smsCode(edit, "13500135000");
        // The password change goes in the same submit as the name and mobile changes.
        type(edit, R.id.old_password_edittext, "Passw0rd!");
        type(edit, R.id.new_password_edittext, "Changed99");
        type(edit, R.id.reenter_new_password_edittext, "Changed99");
        edit.findViewById(R.id.submit_btn).performClick();
        AppRunner.settle(edit, 10000);

        Member member = AppRunner.backend.member("1234567890123");
        // The finally block runs even when an assertion fails, so the member keeps the password
        // the other tests log in with.
        try {
            assertEquals("Siu Man", member.firstName);
            assertEquals("13500135000", member.mobile);
            assertEquals("Changed99", member.password);
            // The month was not touched on this form, so the submit must keep it as 5.
            assertEquals("5", member.monthOfBirth);
            assertTrue(edit.isFinishing());
            // Hands the edit screen's result to the main screen, which then shows the success
            // alert and the new name.
            AppRunner.returnResult(main, edit);
            AppRunner.settle(main, 3000);
            assertTrue(AppRunner.texts(main).contains(ViewUtils.getLocalizedText("alert_update_profile_success")));
            assertTrue(AppRunner.texts(main).contains("Siu Man"));
        } finally {
            // The other tests log this member in with the seeded password.
            member.password = "Passw0rd!";
        }
    }

    // ---- 11. log out, by hand or when the server ends the session ----

    @Test
    public void loggingOutFromSettingsReturnsToMemberOption() throws Exception {
        Activity main = AppRunner.login("member@example.com", "Passw0rd!");
        AppRunner.settle(main, 5000);
        AppRunner.sideMenu(main, "Settings");
        AppRunner.settle(main, 1000);
        // The logout button asks for confirmation first, so the settle lets that dialog appear
        // before its positive button is tapped.
        main.findViewById(R.id.setting_logout_button).performClick();
        AppRunner.settle(main, 1000);
        AppRunner.tapDialog(main, DialogInterface.BUTTON_POSITIVE);
        Activity option = AppRunner.next(main);
        assertTrue(String.valueOf(option), option instanceof MemberOptionActivity);
        // Besides returning to the option screen, the logout must clear the stored login.
        assertFalse(UserPreferences.getInstance().isLoggedIn());
    }

    @Test
    public void anEndedSessionLogsOutWithTheServerMessage() throws Exception {
        Activity main = AppRunner.login("member@example.com", "Passw0rd!");
        AppRunner.settle(main, 5000);
        // Ends the session on the backend only; the app learns of it from the reply to its next
        // request.
        AppRunner.backend.expireSession("1234567890123");
        AppRunner.sideMenu(main, "My Account");
        // Allows up to 10 s for the refused request to come back and for the app to open the
        // option screen.
        AppRunner.settle(main, 10000);
        Activity option = AppRunner.next(main);
        assertTrue(String.valueOf(option), option instanceof MemberOptionActivity);
        // The server's message shows on the option screen after it opens, so that screen is
        // settled before its text is read.
        AppRunner.settle(option, 1000);
        assertTrue(AppRunner.texts(option).contains("Your session has ended. Please log in again."));
        assertFalse(UserPreferences.getInstance().isLoggedIn());
    }

    // ---- 12. contact customer service ----

    @Test
    public void contactUsOpensTheEnquiryPageForTheMember() throws Exception {
        Activity main = AppRunner.login("member@example.com", "Passw0rd!");
        AppRunner.settle(main, 5000);
        AppRunner.sideMenu(main, "Contact Us");
        AppRunner.settle(main, 1000);
        AppRunner.tapDialog(main, DialogInterface.BUTTON_POSITIVE);
        Activity contact = AppRunner.next(main);
        assertTrue(String.valueOf(contact), contact instanceof ContactUsActivity);
        AppRunner.settle(contact, 3000);
        WebView web = contact.findViewById(R.id.wvContactUs);
        String sk = AppRunner.backend.member("1234567890123").memberSk;
        assertEquals(AppRunner.backend.url() + "pages/enquiry.html?member_sk=" + sk, shadowOf(web).getLastLoadedUrl());
        // Loads the same URL again from the backend and checks that the member's key and name
        // appear in what it returns.
        String page = StoreTest.fetch(new URL(shadowOf(web).getLastLoadedUrl()))[1];
        assertTrue(page, page.contains("Member key: " + sk) && page.contains("Member 1234567890123, Chan Tai Man"));
    }
}
