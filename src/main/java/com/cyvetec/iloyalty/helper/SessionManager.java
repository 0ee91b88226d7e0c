package com.cyvetec.iloyalty.helper;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.activity.MainSectionActivity;
import com.cyvetec.iloyalty.activity.login.MemberOptionActivity;
import com.cyvetec.iloyalty.api.BookmarkApi;
import com.cyvetec.iloyalty.api.MemberApi;
import com.cyvetec.iloyalty.api.MemberPersonApi;
import com.cyvetec.iloyalty.api.NotificationApi;
import com.cyvetec.iloyalty.pojo.Coupon;
import com.cyvetec.iloyalty.pojo.MemberBookmark;
import com.cyvetec.iloyalty.pojo.MemberContentPersonalization;
import com.cyvetec.iloyalty.pojo.MemberPersonHome;
import com.cyvetec.iloyalty.pojo.NotificationRead;
import com.cyvetec.iloyalty.pojo.PersonalizationSequence;
import com.cyvetec.iloyalty.pojo.UserProfile;

import java.util.ArrayList;

/**
 * Starts and ends the member's session. Login stores the member in the preferences, fetches the
 * unread message count, the profile and the bookmarks and loads the member's personalised content
 * and home; a new login then opens the main screen, a session that was already stored (the splash)
 * leaves that to the callback. Logout clears the session and goes back to the member option
 * screen, with the reason when there is one.
 */
public class SessionManager {

    private static final SessionManager instance = new SessionManager();

    public interface SessionCallback {
        void onComplete();
    }

    public static SessionManager getInstance() {
        return instance;
    }

    public void login(final Activity activity, final String memberId, String memberSk, final SessionCallback callback) {
        final boolean newLogin = !UserPreferences.getInstance().isLoggedIn();
        UserPreferences.getInstance().setMemberId(memberId);
        UserPreferences.getInstance().setMemberSk(memberSk);
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setHasLoggedInBefore(true);

        final Response.ErrorListener done = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                complete(activity, newLogin, callback);
            }
        };
        final Response.Listener<MemberPersonHome> homeListener = new Response.Listener<MemberPersonHome>() {
            @Override
            public void onResponse(MemberPersonHome result) {
                AppState.getInstance().getBannerList().clear();
                AppState.getInstance().getBannerList().addAll(result.getMemberPersonHomeItemList());
                complete(activity, newLogin, callback);
            }
        };
        // The unread message count that the envelope icon's badge shows.
        NotificationApi.getInstance().getUnreadCount(memberId, new Response.Listener<NotificationRead>() {
            @Override
            public void onResponse(NotificationRead result) {
                AppState.getInstance().setRetryCount(result.getMessageCount());
            }
        }, null);
        // The member's points and bookmarks, which the detail pages read.
        MemberApi.getInstance().getProfile(memberId, new Response.Listener<UserProfile>() {
            @Override
            public void onResponse(UserProfile result) {
                AppState.getInstance().setMemberInfo(result);
            }
        }, null);
        BookmarkApi.getInstance().getBookmarks(memberId, new Response.Listener<MemberBookmark>() {
            @Override
            public void onResponse(MemberBookmark result) {
                AppState.getInstance().getCouponsById().clear();
                for (Coupon bookmark : result.getMemberBookmarkList()) {
                    AppState.getInstance().getCouponsById().put(bookmark.getId(), bookmark);
                }
            }
        }, null);
        MemberPersonApi.getInstance().fetchPersonContent(memberId, new Response.Listener<MemberContentPersonalization>() {
            @Override
            public void onResponse(MemberContentPersonalization result) {
                AppState.getInstance().getSectionItems().clear();
                for (PersonalizationSequence sequence : result.getPersonalizationSequences()) {
                    if (!AppState.getInstance().getSectionItems().containsKey(sequence.getSectionId())) {
                        AppState.getInstance().getSectionItems().put(sequence.getSectionId(), new ArrayList<PersonalizationSequence>());
                    }
                    AppState.getInstance().getSectionItems().get(sequence.getSectionId()).add(sequence);
                }
                MemberPersonApi.getInstance().fetchPersonHome(memberId, homeListener, done);
            }
        }, done);
    }

    /** Personalisation loaded or not: the session is ready, and a new login opens the main screen. */
    private void complete(Activity activity, boolean newLogin, SessionCallback callback) {
        callback.onComplete();
        if (newLogin) {
            Intent intent = new Intent(activity, MainSectionActivity.class);
            activity.startActivity(intent);
            activity.setResult(10031);
            activity.finish();
        }
    }

    public void logout(Activity activity, String message) {
        UserPreferences.getInstance().setLoggedIn(false);
        UserPreferences.getInstance().setMemberId(null);
        UserPreferences.getInstance().setMemberSk(null);
        Intent intent = new Intent(activity, MemberOptionActivity.class);
        if (message != null) {
            intent.putExtras(BundleFactory.logoutMessageBundle(message));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
