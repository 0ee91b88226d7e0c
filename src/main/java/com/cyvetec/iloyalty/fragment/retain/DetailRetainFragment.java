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
 * Tracks two independent requests, bookmark add (detail) and bookmark remove (extra). Each has its
 * own in-flight flag and its own stored response and error.
 */
public class DetailRetainFragment extends RetainFragment {
    private BookmarkAdd detail;
    private VolleyError error;

    private BookmarkRemove extra;
    private VolleyError extraError;

    private boolean loadingDetail;
    private boolean loadingExtra;

    /**
     * Unlike the target-based variants, this one sits in R.id.activity_retain_fragment and
     * delivers to the host activity, which must be a DetailActivity.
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

        List<String> list = AppState.getInstance().getKeywords();
        if (!list.contains(DetailRetainFragment.class.getSimpleName())) {
            list.add(DetailRetainFragment.class.getSimpleName());
        }

        return fragment;
    }

    private class DetailListener implements Response.Listener<BookmarkAdd>, Response.ErrorListener {

        @Override
        public void onResponse(BookmarkAdd response) {
            handleDetail(response);
        }

        public void handleDetail(BookmarkAdd response) {
            if (!detached) {
                deliverDetail(response);
            } else {
                detail = response;
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!detached) {
                deliverDetailError(error);
            } else {
                DetailRetainFragment.this.error = error;
            }
        }
    }

    /**
     * Needs an attached activity. Callers reach it only when not detached or from onAttach.
     */
    private void deliverDetailError(VolleyError error) {
        ((DetailActivity) getActivity()).onBookmarkAddError(error);
        loadingDetail = false;
    }

    private void deliverDetail(BookmarkAdd detail) {
        ((DetailActivity) getActivity()).onBookmarkAdded(detail);
        loadingDetail = false;
    }

    private class ExtraListener implements Response.Listener<BookmarkRemove>, Response.ErrorListener {

        @Override
        public void onResponse(BookmarkRemove response) {
            handleExtra(response);
        }

        public void handleExtra(BookmarkRemove response) {
            if (!detached) {
                deliverExtra(response);
            } else {
                extra = response;
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!detached) {
                deliverExtraError(error);
            } else {
                extraError = error;
            }
        }
    }

    private void deliverExtra(BookmarkRemove extra) {
        ((DetailActivity) getActivity()).onBookmarkRemoved(extra);
        loadingExtra = false;
    }

    private void deliverExtraError(VolleyError error) {
        ((DetailActivity) getActivity()).onBookmarkRemoveError(error);
        loadingExtra = false;
    }

    /**
     * A duplicate add is dropped while an add is in flight. An add and a remove can run at the
     * same time because their flags are separate.
     */
    public void requestDetail(String couponSk, int bookmarkType) {
        if (!loadingDetail) {
            loadingDetail = true;

            DetailListener listener = new DetailListener();
            BookmarkApi.getInstance().addBookmark(couponSk, bookmarkType, listener, listener);
        }
    }

    public void requestExtra(String couponSk, int bookmarkSk, int bookmarkType) {
        if (!loadingExtra) {
            loadingExtra = true;

            ExtraListener listener = new ExtraListener();
            BookmarkApi.getInstance().removeBookmark(couponSk, bookmarkSk, bookmarkType, listener, listener);
        }
    }

    // True while both requests are in flight
    public boolean isComplete() {
        return loadingDetail && loadingExtra;
    }

    /**
     * Replays in a fixed order: add error, add response, remove error, remove response. Each value
     * is cleared after replay, and each delivery resets the matching loading flag.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (error != null) {
            deliverDetailError(error);
            error = null;
        }

        if (detail != null) {
            deliverDetail(detail);
            detail = null;
        }

        if (extraError != null) {
            deliverExtraError(extraError);
            extraError = null;
        }

        if (extra != null) {
            deliverExtra(extra);
            extra = null;
        }
    }
}
