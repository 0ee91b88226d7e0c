/*
 * Keeps two member requests, the bookmark list and the QR-code history, going across the target
 * fragment's lifecycle and hands each outcome to a FavouriteFragment target. Each request has its
 * own in-flight flag, a stored result and a stored error. A listener checks the inherited detached
 * flag when Volley calls back: while attached it delivers at once, and while detached it stores
 * the outcome for onAttach to replay. Bookmark outcomes go to the target's left-side callbacks and
 * QR-history outcomes to its right-side ones.
 */
package com.cyvetec.iloyalty.fragment.retain;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.api.BookmarkApi;
import com.cyvetec.iloyalty.fragment.favourite.FavouriteFragment;
import com.cyvetec.iloyalty.helper.FlagStore;
import com.cyvetec.iloyalty.pojo.MemberBookmark;
import com.cyvetec.iloyalty.pojo.QRCodeHistory;
import com.cyvetec.iloyalty_cn.R;

import java.util.List;

public class ContactRetainFragment extends RetainFragment {

    /**
     * Bookmark outcome stored while detached, kept until onAttach replays it and sets it back to
     * null.
     */
    private MemberBookmark pendingBookmark;
    private VolleyError pendingBookmarkError;
    /**
     * Set by requestBookmarks and cleared only by the two bookmark deliver methods, so at most one
     * bookmark request runs at a time.
     */
    private boolean bookmarkInFlight;

    /**
     * QR-history counterparts of the three bookmark fields above, handled the same way.
     */
    private QRCodeHistory pendingQrCodeHistory;
    private VolleyError pendingQrCodeHistoryError;
    private boolean qrCodeHistoryInFlight;

    public ContactRetainFragment() {

    }

    /**
     * Looks up the instance by its simple class name and adds a new one to main_retain_fragment
     * only when none is found, so repeated calls share one instance and its pending state. The
     * target is replaced on every call, so deliveries go to the most recent caller.
     */
    public static ContactRetainFragment attachTo(FragmentManager fragmentManager, Fragment target) {
        ContactRetainFragment fragment = (ContactRetainFragment) fragmentManager.findFragmentByTag(
                ContactRetainFragment.class.getSimpleName());

        if (fragment == null) {
            fragment = new ContactRetainFragment();

            // With the flag enabled, a plain commit is used, which the support library rejects
            // once the activity's state is saved; otherwise commitAllowingStateLoss lets the add
            // go through at that point.
            if (FlagStore.getInstance().isEnabled()) {
                fragmentManager.beginTransaction().add(R.id.main_retain_fragment, fragment, ContactRetainFragment.class.getSimpleName()).commit();
            } else {
                fragmentManager.beginTransaction().add(R.id.main_retain_fragment, fragment, ContactRetainFragment.class.getSimpleName()).commitAllowingStateLoss();
            }
        }

        // Records the class name in the shared keyword list at most once, however many times
        // attachTo runs.
        final List<String> keywords = AppState.getInstance().getKeywords();
        if (!keywords.contains(ContactRetainFragment.class.getSimpleName())) {
            keywords.add(ContactRetainFragment.class.getSimpleName());
        }

        // Request code -1; only the target reference itself is used by the deliver methods.
        fragment.setTargetFragment(target, -1);
        return fragment;
    }

    /**
     * This is the bookmark error path and clears only bookmarkInFlight.
     */
    private void deliverError(VolleyError error) {
        // The target must be a FavouriteFragment or this cast throws; a null target gives a
        // NullPointerException on the next call.
        com.cyvetec.iloyalty.fragment.favourite.FavouriteFragment fragment = (com.cyvetec.iloyalty.fragment.favourite.FavouriteFragment) getTargetFragment();
        fragment.onLeftError(error);

        bookmarkInFlight = false;
    }

    /**
     * Success path of the bookmark request: the result goes to onLeftLoaded, then the flag is
     * cleared so a new request may start.
     */
    private void deliverBookmark(MemberBookmark result) {
        com.cyvetec.iloyalty.fragment.favourite.FavouriteFragment fragment = (com.cyvetec.iloyalty.fragment.favourite.FavouriteFragment) getTargetFragment();
        fragment.onLeftLoaded(result);

        bookmarkInFlight = false;
    }

    /**
     * QR-history success goes to onRightLoaded and clears only qrCodeHistoryInFlight, leaving the
     * bookmark request alone.
     */
    private void deliverQrCodeHistory(QRCodeHistory result) {
        FavouriteFragment fragment = (FavouriteFragment) getTargetFragment();
        fragment.onRightLoaded(result);

        qrCodeHistoryInFlight = false;
    }

    private void deliverQrCodeHistoryError(VolleyError error) {
        FavouriteFragment fragment = (FavouriteFragment) getTargetFragment();
        fragment.onRightError(error);

        qrCodeHistoryInFlight = false;
    }

    public void requestBookmarks(String memberId) {
        // Ignored while a bookmark request is outstanding. The flag stays set until deliverBookmark
        // or deliverError runs, which while detached means until onAttach.
        if (!bookmarkInFlight) {
            bookmarkInFlight = true;

            BookmarkListener listener = new BookmarkListener();
            BookmarkApi.getInstance().getBookmarks(memberId, listener, listener);
        }
    }

    /**
     * Same guard as requestBookmarks, on its own flag, so one bookmark and one QR-history request
     * can run together.
     */
    public void requestQrCodeHistory(String memberId) {
        if (!qrCodeHistoryInFlight) {
            qrCodeHistoryInFlight = true;

            QrCodeHistoryListener listener = new QrCodeHistoryListener();
            BookmarkApi.getInstance().getQrcodeHistory(memberId, listener, listener);
        }
    }

    /**
     * Volley calls either onResponse or onErrorResponse for a request, so exactly one of the two
     * pending slots is filled for it.
     */
    private class BookmarkListener implements Response.ErrorListener, Response.Listener<MemberBookmark> {

        @Override
        public void onResponse(MemberBookmark result) {
            deliverBookmark(result);
        }

        public void deliverBookmark(MemberBookmark result) {
            // While detached the flag stays set, so no second bookmark request can start, and only
            // this one result can land in the slot.
            if (!detached) {
                ContactRetainFragment.this.deliverBookmark(result);
            } else {
                pendingBookmark = result;
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!detached) {
                ContactRetainFragment.this.deliverError(error);
            } else {
                pendingBookmarkError = error;
            }
        }
    }

    /**
     * Mirrors BookmarkListener for the QR-history request, filling the QR-history slots instead.
     */
    private class QrCodeHistoryListener implements Response.ErrorListener, Response.Listener<QRCodeHistory> {

        @Override
        public void onResponse(QRCodeHistory result) {
            deliverQrCodeHistory(result);
        }

        public void deliverQrCodeHistory(QRCodeHistory result) {
            if (!detached) {
                ContactRetainFragment.this.deliverQrCodeHistory(result);
            } else {
                pendingQrCodeHistory = result;
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!detached) {
                ContactRetainFragment.this.deliverQrCodeHistoryError(error);
            } else {
                pendingQrCodeHistoryError = error;
            }
        }
    }

    /**
     * Replays after super.onAttach, error before result for each request, and clears each slot
     * after delivery so a later attach does not repeat it; each delivery also clears that
     * request's in-flight flag.
     */
    @Override
    public void onAttach(android.app.Activity activity) {
        super.onAttach(activity);

        if (pendingBookmarkError != null) {
            deliverError(pendingBookmarkError);
            pendingBookmarkError = null;
        }

        if (pendingBookmark != null) {
            deliverBookmark(pendingBookmark);
            pendingBookmark = null;
        }

        if (pendingQrCodeHistoryError != null) {
            deliverQrCodeHistoryError(pendingQrCodeHistoryError);
            pendingQrCodeHistoryError = null;
        }

        if (pendingQrCodeHistory != null) {
            deliverQrCodeHistory(pendingQrCodeHistory);
            pendingQrCodeHistory = null;
        }
    }
}
