/*
 * Shows the top-level categories of a section and opens ProductSubCategoryActivity for a tapped
 * one. It keeps its own row list, items2, rather than the inherited items, filled as 0, the
 * categories, then 0. onActivityCreated first consumes the AppState sort mode: when a current
 * selection exists it only clears the selection; otherwise a pending content id is matched against
 * subCategories and then reset to -2. It then builds the adapter and loads and shows the
 * categories. When the section uses the menu bar, it also slides the search button away and shows
 * the bottom menu.
 */
package com.cyvetec.iloyalty.fragment.purchasehistory;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;

import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.activity.product.ProductSubCategoryActivity;
import com.cyvetec.iloyalty.adapter.CategoryAdapter;
import com.cyvetec.iloyalty.data.query.ContentCategoryDao;
import com.cyvetec.iloyalty.data.query.UserLogDao;
import com.cyvetec.iloyalty.helper.BundleFactory;
import com.cyvetec.iloyalty.pojo.ContentCategory;
import com.cyvetec.iloyalty.pojo.Selection;

import java.util.ArrayList;
import java.util.List;

public class SubCategoryFragment extends ListViewFragment {

    /**
     * Row list for this fragment's adapter, kept apart from the inherited items.
     */
    private List<Object> items2 = new ArrayList<>();
    private CategoryAdapter categoryAdapter;

    /**
     * Categories in query order; a category's index here is passed to ProductSubCategoryActivity.
     */
    private List<ContentCategory> subCategories = new ArrayList<>();

    private void readArguments() {
        Bundle args = getArguments();
        contentSection = args.getParcelable("CONTENT_SECTION");
    }

    private void setupListeners() {
        categoryAdapter = new CategoryAdapter(getActivity(), items2);
        listView.setAdapter(categoryAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The Integer 0 spacer entries fail this check and are ignored.
                if (items2.get(position) instanceof ContentCategory) {
                    UserLogDao.getInstance().logClick("CLICK", contentSection.getId(),
                            ((ContentCategory)items2.get(position)).getContentId(), -1, String.format("Product Info Category Click [%s]",
                                    ((ContentCategory)items2.get(position)).getTitleEn()));
                    // Counted within subCategories, not items2, so the leading spacer is not
                    // counted: tapping position 1 gives index 0.
                    int subCategoryIndex = 0;
                    for (ContentCategory subCategory : subCategories) {
                        if (subCategory.getContentId() == ((ContentCategory)items2.get(position)).getContentId()) {
                            Intent intent = new Intent(getActivity(), ProductSubCategoryActivity.class);
                            intent.putExtras(BundleFactory.sectionCategoryBundle(subCategoryIndex, contentSection, subCategory));
                            getActivity().startActivityForResult(intent, 10001);
                        }
                        subCategoryIndex++;
                    }
                }
            }
        });
        // Moves the search button and bottom menu according to the drag direction
        listView.setOnTouchListener(new View.OnTouchListener() {
            // Minimum drag in pixels before a move counts, taken from the device's scaled touch
            // slop.
            private int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            // Zero means there is no anchor; the first ACTION_MOVE after an ACTION_UP sets it.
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
                            // With touchSlop 24 and downY 300, a move to 330 slides the search
                            // button away and shows the menu; a move to 270 does the reverse if
                            // the list can scroll.
                            if (currentY > downY + touchSlop) {
                                hideSearchBar();
                                ((BaseActionBarActivity)getActivity()).showBottomMenu();
                            } else if (currentY < downY - touchSlop) {
                                if (isScrollable(listView)) {
                                    showSearchBar();
                                    ((BaseActionBarActivity)getActivity()).hideBottomMenu();
                                }
                            }
                        } else {
                            downY = event.getY();
                        }
                    }
                }
                // Returning false lets the ListView still scroll and receive item clicks.
                return false;
            }
        });
    }

    /**
     * Needs categoryAdapter, so it must run after setupListeners.
     */
    private void populateItems() {
        items2.add(0);
        items2.addAll(subCategories);
        items2.add(0);
        categoryAdapter.notifyDataSetChanged();
    }

    private void loadSubCategories() {
        // Queries by the section id that readArguments loaded.
        subCategories.addAll(ContentCategoryDao.getInstance().getTopLevelCategories(contentSection.getId()));
    }

    @Override
    protected boolean shouldShowSearchButton() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        readArguments();
        Selection selection = AppState.getInstance().getCurrentSelection();
        // -2 means that no category is pending
        if (AppState.getInstance().getSortMode() != -2 && selection != null) {
            // When a selection exists, the current selection is cleared to 0 and nulls, and the
            // sort mode is left unchanged.
            AppState.getInstance().setCurrentSelection(0, null, null);
        } else {
            if (AppState.getInstance().getSortMode() != -2) {
                // Index within subCategories of the category with the pending content id, passed
                // in the activity bundle.
                int subCategoryIndex = 0;
                for (ContentCategory subCategory : subCategories) {
                    if (subCategory.getContentId() == AppState.getInstance().getSortMode()) {
                        Intent intent = new Intent(getActivity(), ProductSubCategoryActivity.class);
                        intent.putExtras(BundleFactory.sectionCategoryBundle(subCategoryIndex, contentSection, subCategory));
                        getActivity().startActivityForResult(intent, 10001);
                    }
                    subCategoryIndex++;
                }
                // Reset so that the pending id is acted on only once.
                AppState.getInstance().setSortMode(-2);
            }
        }
        setupListeners();
        loadSubCategories();
        populateItems();
        if (contentSection.isShowMenuBar()) {
            // Forcing the flag false lets hideSearchBar play its slide.
            setSearchBarHidden(false);
            hideSearchBar();
            ((BaseActionBarActivity)getActivity()).showBottomMenu();
        }
    }

}
