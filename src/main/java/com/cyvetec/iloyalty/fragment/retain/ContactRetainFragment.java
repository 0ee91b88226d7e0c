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

/**
 * Retains the two FavouriteFragment requests: bookmarks, delivered to the left-hand callbacks, and
 * QR code history, delivered to the right-hand ones. Each has its own pending result, pending
 * error and in-flight flag.
 */
public class ContactRetainFragment extends RetainFragment {

    private MemberBookmark pendingContact;
    private VolleyError pendingContactError;
    private boolean contactInFlight;

    private QRCodeHistory pendingDetail;
    private VolleyError pendingDetailError;
    private boolean detailInFlight;

    public ContactRetainFragment() {

    }

    /**
     * There is one instance per FragmentManager, found by the class's simple name. Repeated calls
     * reuse it and its pending state.
     */
    public static ContactRetainFragment attachTo(FragmentManager fragmentManager, Fragment target) {
        ContactRetainFragment fragment = (ContactRetainFragment) fragmentManager.findFragmentByTag(
                ContactRetainFragment.class.getSimpleName());

        if (fragment == null) {
            fragment = new ContactRetainFragment();

            // commit throws once the state is saved. commitAllowingStateLoss accepts the add then
            // but may lose it on restore.
            if (FlagStore.getInstance().isEnabled()) {
                fragmentManager.beginTransaction().add(R.id.main_retain_fragment, fragment, ContactRetainFragment.class.getSimpleName()).commit();
            } else {
                fragmentManager.beginTransaction().add(R.id.main_retain_fragment, fragment, ContactRetainFragment.class.getSimpleName()).commitAllowingStateLoss();
            }
        }

        final List<String> keywords = AppState.getInstance().getKeywords();
        if (!keywords.contains(ContactRetainFragment.class.getSimpleName())) {
            keywords.add(ContactRetainFragment.class.getSimpleName());
        }

        // Re-targeted on each call. The target must be a FavouriteFragment or every delivery's
        // cast throws.
        fragment.setTargetFragment(target, -1);
        return fragment;
    }

    /**
     * This is the bookmark error path and clears only contactInFlight.
     */
    private void deliverError(VolleyError error) {
        com.cyvetec.iloyalty.fragment.favourite.FavouriteFragment fragment = (com.cyvetec.iloyalty.fragment.favourite.FavouriteFragment) getTargetFragment();
        fragment.onLeftError(error);

        contactInFlight = false;
    }

    private void deliverContact(MemberBookmark result) {
        com.cyvetec.iloyalty.fragment.favourite.FavouriteFragment fragment = (com.cyvetec.iloyalty.fragment.favourite.FavouriteFragment) getTargetFragment();
        fragment.onLeftLoaded(result);

        contactInFlight = false;
    }

    private void deliverContactDetail(QRCodeHistory result) {
        FavouriteFragment fragment = (FavouriteFragment) getTargetFragment();
        fragment.onRightLoaded(result);

        detailInFlight = false;
    }

    private void deliverDetailError(VolleyError error) {
        FavouriteFragment fragment = (FavouriteFragment) getTargetFragment();
        fragment.onRightError(error);

        detailInFlight = false;
    }

    public void requestContact(String username) {
        // Ignored while a bookmark request is outstanding. The flag stays set until deliverContact
        // or deliverError runs, which while detached means until onAttach.
        if (!contactInFlight) {
            contactInFlight = true;

            SummaryListener listener = new SummaryListener();
            BookmarkApi.getInstance().getBookmarks(username, listener, listener);
        }
    }

    public void requestContactDetail(String personId) {
        // This has a separate flag, so a QR history request can run alongside a bookmark request.
        if (!detailInFlight) {
            detailInFlight = true;

            DetailRetainListener listener = new DetailRetainListener();
            BookmarkApi.getInstance().getQrcodeHistory(personId, listener, listener);
        }
    }

    private class SummaryListener implements Response.ErrorListener, Response.Listener<MemberBookmark> {

        @Override
        public void onResponse(MemberBookmark result) {
            deliverContact(result);
        }

        public void deliverContact(MemberBookmark result) {
            // The target is not called while detached, and onAttach replays the stored value.
            if (!detached) {
                ContactRetainFragment.this.deliverContact(result);
            } else {
                pendingContact = result;
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!detached) {
                ContactRetainFragment.this.deliverError(error);
            } else {
                pendingContactError = error;
            }
        }
    }

    private class DetailRetainListener implements Response.ErrorListener, Response.Listener<QRCodeHistory> {

        @Override
        public void onResponse(QRCodeHistory result) {
            deliverDetail(result);
        }

        public void deliverDetail(QRCodeHistory result) {
            if (!detached) {
                ContactRetainFragment.this.deliverContactDetail(result);
            } else {
                pendingDetail = result;
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!detached) {
                ContactRetainFragment.this.deliverDetailError(error);
            } else {
                pendingDetailError = error;
            }
        }
    }

    @Override
    public void onAttach(android.app.Activity activity) {
        // Replays each stored value to the target and clears it, so a later attach does not repeat
        // it.
        super.onAttach(activity);

        if (pendingContactError != null) {
            deliverError(pendingContactError);
            pendingContactError = null;
        }

        if (pendingContact != null) {
            deliverContact(pendingContact);
            pendingContact = null;
        }

        if (pendingDetailError != null) {
            deliverDetailError(pendingDetailError);
            pendingDetailError = null;
        }

        if (pendingDetail != null) {
            deliverContactDetail(pendingDetail);
            pendingDetail = null;
        }
    }
}
