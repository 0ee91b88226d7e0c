/*
 * Sends bookmark add and remove requests through BookmarkApi from a retained fragment and routes
 * each outcome to the host DetailActivity. addBookmark and removeBookmark start a call only while
 * their own flag is clear. The matching listener delivers at once while an activity is attached
 * and otherwise parks the response or error in a pending field. onAttach replays parked outcomes
 * and clears each field so it is delivered once. Only the deliver methods reset a flag, so a
 * parked outcome keeps its kind of request blocked until the next attach.
 */
package com.cyvetec.iloyalty.fragment.retain;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.activity.detail.DetailActivity;
import com.cyvetec.iloyalty.helper.FlagStore;
import com.cyvetec.iloyalty.api.BookmarkApi;
import com.cyvetec.iloyalty.pojo.BookmarkAdd;
import com.cyvetec.iloyalty.pojo.BookmarkRemove;
import com.cyvetec.iloyalty_cn.R;

import java.util.List;

/**
 * Tracks two independent requests, bookmark add and bookmark remove. Each has its
 * own in-flight flag and its own stored response and error.
 */
public class DetailRetainFragment extends RetainFragment {
    private BookmarkAdd pendingAdd;
    private VolleyError pendingAddError;

    private BookmarkRemove pendingRemove;
    private VolleyError pendingRemoveError;

    private boolean addInFlight;
    private boolean removeInFlight;

    /**
     * Finds or creates the instance in R.id.activity_retain_fragment. The FlagStore flag chooses
     * between commit and commitAllowingStateLoss, and the second does not throw after the state is
     * saved.
     */
    public static DetailRetainFragment obtain(FragmentManager fm) {
        DetailRetainFragment fragment = (DetailRetainFragment) fm.findFragmentByTag(
                DetailRetainFragment.class.getSimpleName());

        if (fragment == null) {
            fragment = new DetailRetainFragment();

            if (FlagStore.getInstance().isEnabled()) {
                fm.beginTransaction().replace(R.id.activity_retain_fragment, fragment, DetailRetainFragment.class.getSimpleName()).commit();
            } else {
                fm.beginTransaction().replace(R.id.activity_retain_fragment, fragment, DetailRetainFragment.class.getSimpleName()).commitAllowingStateLoss();
            }
        }

        // The contains check adds the class name to the shared AppState keyword list at most once,
        // however often obtain is called.
        List<String> list = AppState.getInstance().getKeywords();
        if (!list.contains(DetailRetainFragment.class.getSimpleName())) {
            list.add(DetailRetainFragment.class.getSimpleName());
        }

        return fragment;
    }

    private class AddListener implements Response.Listener<BookmarkAdd>, Response.ErrorListener {

        @Override
        public void onResponse(BookmarkAdd response) {
            handleAdd(response);
        }

        public void handleAdd(BookmarkAdd response) {
            if (!detached) {
                deliverAdd(response);
            } else {
                // Only one add can be in flight, so this field holds at most one parked response.
                // addInFlight stays set until onAttach delivers it.
                pendingAdd = response;
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!detached) {
                deliverAddError(error);
            } else {
                // The outer-class qualifier is needed because the parameter named error hides
                // nothing here but keeps the assignment aimed at the fragment field.
                DetailRetainFragment.this.pendingAddError = error;
            }
        }
    }

    /**
     * The host must be a DetailActivity. The flag is reset after the callback returns, so an
     * addBookmark call made inside onBookmarkAddError is ignored.
     */
    private void deliverAddError(VolleyError error) {
        ((DetailActivity) getActivity()).onBookmarkAddError(error);
        addInFlight = false;
    }

    private void deliverAdd(BookmarkAdd response) {
        ((DetailActivity) getActivity()).onBookmarkAdded(response);
        addInFlight = false;
    }

    private class RemoveListener implements Response.Listener<BookmarkRemove>, Response.ErrorListener {

        @Override
        public void onResponse(BookmarkRemove response) {
            handleRemove(response);
        }

        public void handleRemove(BookmarkRemove response) {
            if (!detached) {
                deliverRemove(response);
            } else {
                pendingRemove = response;
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!detached) {
                deliverRemoveError(error);
            } else {
                pendingRemoveError = error;
            }
        }
    }

    private void deliverRemove(BookmarkRemove response) {
        ((DetailActivity) getActivity()).onBookmarkRemoved(response);
        removeInFlight = false;
    }

    private void deliverRemoveError(VolleyError error) {
        ((DetailActivity) getActivity()).onBookmarkRemoveError(error);
        removeInFlight = false;
    }

    /**
     * Calls made while an add is in flight are dropped silently, arguments included. Only
     * deliverAdd or deliverAddError releases the flag.
     */
    public void addBookmark(String memberId, int itemId) {
        if (!addInFlight) {
            addInFlight = true;

            AddListener listener = new AddListener();
            BookmarkApi.getInstance().addBookmark(memberId, itemId, listener, listener);
        }
    }

    /**
     * Uses its own flag, so a remove can run alongside an add, and each blocks only repeats of
     * itself.
     */
    public void removeBookmark(String memberId, int bookmarkId, int itemId) {
        if (!removeInFlight) {
            removeInFlight = true;

            RemoveListener listener = new RemoveListener();
            BookmarkApi.getInstance().removeBookmark(memberId, bookmarkId, itemId, listener, listener);
        }
    }

    // True while both requests are in flight
    public boolean isComplete() {
        // For example, an add in flight with no remove running gives false.
        return addInFlight && removeInFlight;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Parked outcomes replay with add before remove and error before success within each kind.
        // Because super.onAttach has already run, getActivity returns the new host for these
        // deliveries.
        if (pendingAddError != null) {
            deliverAddError(pendingAddError);
            pendingAddError = null;
        }

        if (pendingAdd != null) {
            deliverAdd(pendingAdd);
            pendingAdd = null;
        }

        if (pendingRemoveError != null) {
            deliverRemoveError(pendingRemoveError);
            pendingRemoveError = null;
        }

        if (pendingRemove != null) {
            deliverRemove(pendingRemove);
            pendingRemove = null;
        }
    }
}
