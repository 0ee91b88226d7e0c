/*
 * Shows the subcategories of one category as a list and opens a ProductRecordFragment either for
 * the one tapped or for one queued in AppState. onActivityCreated wires the list first. It then
 * reads the arguments and queries ContentCategoryDao only while categories is still empty, so a
 * view rebuilt from the back stack reuses the rows already loaded. The list's touch listener
 * slides the inherited search button and the host activity's bottom menu as the user drags.
 * onResume retitles the activity with the section's localized title.
 */
package com.cyvetec.iloyalty.fragment.purchasehistory;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;

import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.adapter.CategoryAdapter;
import com.cyvetec.iloyalty.data.query.ContentCategoryDao;
import com.cyvetec.iloyalty.data.query.UserLogDao;
import com.cyvetec.iloyalty.helper.BundleFactory;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.pojo.ContentCategory;
import com.cyvetec.iloyalty.util.FragmentUtils;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty_cn.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends ListViewFragment {

    /**
     * Subcategories in query order; a row's index in this list is the categoryIndex handed to
     * ProductRecordFragment.
     */
    private List<ContentCategory> categories = new ArrayList<>();
    private CategoryAdapter categoryAdapter;

    /**
     * POSITION argument, passed on unchanged to each ProductRecordFragment opened from here.
     */
    private int position;
    /**
     * Parent category whose content id is used to query the subcategories shown here.
     */
    private ContentCategory category;

    /**
     * Needs the arguments bundle; it fills the inherited contentSection, which the click, touch
     * and resume code all read later.
     */
    private void readArguments() {
        Bundle args = getArguments();
        position = args.getInt("POSITION");
        contentSection = args.getParcelable("CONTENT_SECTION");
        category = args.getParcelable("DETAIL_CONTENT_CATEGORY");
    }

    private void setupListView() {
        categoryAdapter = new CategoryAdapter(getActivity(), items);
        listView.setAdapter(categoryAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The Integer 0 entries at the head and tail of items fail this check and are
                // ignored.
                if (items.get(position) instanceof ContentCategory) {
                    UserLogDao.getInstance().logClick("CLICK", contentSection.getId(),
                            ((ContentCategory)items.get(position)).getContentId(), -1, String.format("Product Info Category Click [%s]",
                                    ((ContentCategory)items.get(position)).getTitleEn()));
                    // Index of the tapped category within categories, not within items; for items
                    // [0, A, B, C, 0], tapping position 2 gives B and index 1.
                    int categoryIndex = 0;
                    for (ContentCategory category : categories) {
                        if (category.getContentId() == ((ContentCategory)items.get(position)).getContentId()) {
                            ProductRecordFragment fragment = new ProductRecordFragment();
                            // Qualified with CategoryFragment.this because the click's position
                            // parameter and the loop's category variable hide the fields of the
                            // same names.
                            fragment.setArguments(BundleFactory.positionedContentBundle(CategoryFragment.this.position,
                                    categoryIndex, contentSection, CategoryFragment.this.category, category));
                            FragmentUtils.addFragment(getActivity().getSupportFragmentManager(), fragment, R.id.fragment_container, true);
                            // Stops at the first match so only one fragment is pushed per tap.
                            return;
                        }
                        categoryIndex++;
                    }
                }
            }
        });
        // Moves the search button and bottom menu according to the drag direction
        listView.setOnTouchListener(new View.OnTouchListener() {
            // Minimum drag in pixels before a move counts, taken from the device's scaled touch
            // slop.
            private int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            // Zero means there is no anchor yet; an ACTION_UP clears it and the next ACTION_MOVE
            // sets it.
            private float downY;
            private float currentY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (contentSection.isShowMenuBar()) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        downY = 0;
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        if (downY != 0) {
                            currentY = event.getY();
                            // With touchSlop 24 and downY 300, a move to 330 passes 324, so the
                            // search button slides away and the menu shows; a move to 270 falls
                            // below 276 and does the reverse if the list can scroll.
                            if (currentY > downY + touchSlop) {
                                hideSearchBar();
                                ((BaseActionBarActivity) getActivity()).showBottomMenu();
                            } else if (currentY < downY - touchSlop) {
                                if (isScrollable(listView)) {
                                    showSearchBar();
                                    ((BaseActionBarActivity) getActivity()).hideBottomMenu();
                                }
                            }
                        } else {
                            downY = event.getY();
                        }
                    }
                }
                // Returning false leaves the event to the ListView, so scrolling and item clicks
                // still work.
                return false;
            }
        });
    }

    /**
     * Requires categoryAdapter from setupListView, because it notifies that adapter after filling
     * items as 0, the subcategories, then 0.
     */
    private void populateCategories() {
        categories.addAll(ContentCategoryDao.getInstance().getSubCategories(category.getContentId(), contentSection.getId()));
        items.add(0);
        items.addAll(categories);
        items.add(0);
        categoryAdapter.notifyDataSetChanged();
    }

    @Override
    protected boolean shouldShowSearchButton() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs on every call because listView is new after each view creation, while items keeps
        // its contents.
        setupListView();
        if (categories.isEmpty()) {
            readArguments();
            populateCategories();
        }
        Logger.log("pushSubPosition " + AppState.getInstance().getFilterMode());
        // -2 means that no category is pending
        if (AppState.getInstance().getFilterMode() != -2) {
            // Looks up the pending content id among the loaded subcategories and pushes the
            // matching ProductRecordFragment with that subcategory's index.
            int categoryIndex = 0;
            for (ContentCategory category : categories) {
                if (category.getContentId() == AppState.getInstance().getFilterMode()) {
                    ProductRecordFragment fragment = new ProductRecordFragment();
                    fragment.setArguments(BundleFactory.positionedContentBundle(position,
                            categoryIndex, contentSection, this.category, category));
                    FragmentUtils.addFragment(getActivity().getSupportFragmentManager(), fragment, R.id.fragment_container, true);
                    break;
                }
                categoryIndex++;
            }
            // Reset after the loop, whether or not a category matched, so the request is handled
            // only once.
            AppState.getInstance().setFilterMode(-2);
        }
        if (contentSection.isShowMenuBar()) {
            // Clearing the flag first makes hideSearchBar play its slide even if an earlier call
            // already marked the button hidden.
            setSearchBarHidden(false);
            hideSearchBar();
            ((BaseActionBarActivity)getActivity()).showBottomMenu();
        }
    }

    @Override
    public void onResume() {
        // After the base resume, the host activity is retitled with the section title localized
        // from its En, Zh and Sc variants.
        super.onResume();
        ((BaseActionBarActivity)getActivity()).setTitle(LocaleHelper.getInstance().localize(contentSection.getTitleEn(), contentSection.getTitleZh(), contentSection.getTitleSc()));
    }
}
