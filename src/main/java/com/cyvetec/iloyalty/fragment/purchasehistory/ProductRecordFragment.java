/*
 * Lists the products under one subcategory, optionally mixed with its child categories, and opens
 * DetailActivity for a tapped product. onActivityCreated reads the arguments, creates the adapter
 * and listeners, then loads the rows, so contentSection and recordAdapter exist before
 * populateRecords uses them. At load time, products whose id is already in the NewItemDao list
 * lose their new flag. Tapping a product that is still new records it through AppState and
 * NewItemDao and clears its flag. Drags slide the search button and bottom menu, and destroying
 * the view hides the bottom menu.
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
import com.cyvetec.iloyalty.activity.detail.DetailActivity;
import com.cyvetec.iloyalty.adapter.ProductAdapter;
import com.cyvetec.iloyalty.data.query.ContentCategoryDao;
import com.cyvetec.iloyalty.data.query.ContentMiscDao;
import com.cyvetec.iloyalty.data.query.NewItemDao;
import com.cyvetec.iloyalty.data.query.UserLogDao;
import com.cyvetec.iloyalty.helper.BundleFactory;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.pojo.ContentCategory;
import com.cyvetec.iloyalty.pojo.ContentItem;
import com.cyvetec.iloyalty.pojo.ContentItemProduct;
import com.cyvetec.iloyalty.util.ContentUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductRecordFragment extends ListViewFragment {

    private int position;
    private int subPosition;
    private ContentCategory category;
    private ContentCategory subCategory;

    /**
     * Children of subCategory; they are used both to fetch the products and as category rows
     * merged into the list.
     */
    private List<ContentCategory> subCategoryList = new ArrayList<>();

    ProductAdapter recordAdapter;

    /**
     * Products as loaded; taps are matched back to these by item id.
     */
    private List<ContentItemProduct> records = new ArrayList<>();

    /**
     * Clears the record's new flag and asks the adapter to redraw the list.
     */
    private void markRecordRead(ContentItemProduct record) {
        record.setNew(false);
        recordAdapter.notifyDataSetChanged();
    }

    private void readArguments() {
        Bundle args = getArguments();
        contentSection = args.getParcelable("CONTENT_SECTION");
        position = args.getInt("POSITION");
        subPosition = args.getInt("SUB_POSITION");
        category = args.getParcelable("DETAIL_CONTENT_CATEGORY");
        subCategory = args.getParcelable("DETAIL_SUB_CONTENT_CATEGORY");
    }

    private void setupListeners() {
        recordAdapter = new ProductAdapter(getActivity(), items);
        listView.setAdapter(recordAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The Integer 0 spacer entries fail this check and are ignored.
                if (items.get(position) instanceof ContentItem) {
                    ContentItem contentItem = (ContentItem)items.get(position);

                    UserLogDao.getInstance().logClick("CLICK", contentItem.getSectionId(),
                            contentItem.getCategoryId(), contentItem.getItemId(), String.format("Product Record Click [%s]",
                                    contentItem.getTitleEn()));

                    // Finds the loaded record with the tapped row's item id and builds the detail
                    // item from that record, not from the row.
                    for (ContentItemProduct record : records) {
                        if (((ContentItemProduct)items.get(position)).getItemId() == record.getItemId()) {
                            ContentItem detailContentItem = new ContentItem(record);
                            List<Integer> contentItemIds = new ArrayList<>();
                            contentItemIds.add(detailContentItem.getItemId());
                            // Images are fetched for this single item id only.
                            detailContentItem.setImageList(ContentMiscDao.getInstance().getImagesForItems(contentItemIds));
                            // For a product still marked new, its id is added to AppState's
                            // selected ids and passed to NewItemDao.markAsNew, and the flag is
                            // cleared in the list before the detail screen opens.
                            if (detailContentItem.isNew()) {
                                AppState.getInstance().getSelectedIds().add(detailContentItem.getItemId());
                                NewItemDao.getInstance().markAsNew(detailContentItem.getItemId());
                                markRecordRead(record);
                            }
                            Intent intent = new Intent(getActivity(), DetailActivity.class);
                            intent.putExtras(BundleFactory.relatedContentBundle(detailContentItem, contentSection, false));
                            getActivity().startActivityForResult(intent, 10001);
                            // Only the first match opens a detail screen.
                            break;
                        }
                    }
                }
            }
        });
        // Moves the search button and bottom menu according to the drag direction
        listView.setOnTouchListener(new View.OnTouchListener() {
            // Minimum drag in pixels before a move counts, taken from the device's scaled touch
            // slop.
            private int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            // Zero means there is no anchor; the first ACTION_MOVE after an ACTION_UP sets it, and
            // the ACTION_UP clears it.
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
                            // A drag down past touchSlop from the anchor slides the search button
                            // away and shows the menu; a drag up past it brings the button back
                            // and hides the menu, but only when the list can scroll.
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
                // Returning false lets the ListView still scroll and receive item clicks.
                return false;
            }
        });
        // When the section uses the menu bar, the screen starts with the menu shown and the search
        // button slid away.
        if (contentSection.isShowMenuBar()) {
            ((BaseActionBarActivity)getActivity()).showBottomMenu();
            hideSearchBar();
        }

    }

    /**
     * Requires subCategory, contentSection and recordAdapter to be set before it runs.
     */
    private void populateRecords() {
        subCategoryList.addAll(ContentCategoryDao.getInstance().getSubCategories(subCategory.getContentId(), contentSection.getId()));
        List<ContentItemProduct> itemsFromSubCategories = new ArrayList<>();
        itemsFromSubCategories.addAll(ContentCategoryDao.getInstance().getProductsByCategories(subCategoryList));

        //new items
        List<Integer> newItemIds = NewItemDao.getInstance().getNewItemIds();
        // Clears the new flag on any product still flagged new whose getItemId3 is in the
        // NewItemDao list; newItemId is unboxed, so the two ids are compared by value.
        for (ContentItemProduct item : itemsFromSubCategories) {
            if (item.isNew()) {
                for (Integer newItemId : newItemIds) {
                    if (newItemId == item.getItemId3()) {
                        item.setNew(false);
                        item.setIsNewValue("N");
                    }
                }
            }
        }
        records.addAll(itemsFromSubCategories);

        items.add(0);
        // The child categories and the records are combined by ContentUtils.mergeCategories into
        // the rows after the leading 0.
        items.addAll(ContentUtils.mergeCategories(subCategoryList, records));
        if (!contentSection.isDisplayCategoryBar()) {
            // Removing at i shifts the next entry down, so i is stepped back to check it; from [0,
            // CatA, CatB, p1], both categories are removed and [0, p1] remains.
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof ContentCategory) {
                    items.remove(i);
                    i--;
                }
            }
        }
        // Added last so the list ends with a 0 entry after any category removal.
        items.add(0);
        recordAdapter.notifyDataSetChanged();
    }

    @Override
    protected boolean shouldShowSearchButton() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        readArguments();
        setupListeners();
        populateRecords();
    }

    @Override
    public void onDestroyView() {
        // Hides the host's bottom menu when this list's view goes away, undoing the show done in
        // setupListeners.
        super.onDestroyView();
        ((BaseActionBarActivity)getActivity()).hideBottomMenu();
    }

    @Override
    public void onResume() {
        // The host activity is retitled on each resume, using the section title localized from its
        // En, Zh and Sc variants.
        super.onResume();
        ((BaseActionBarActivity)getActivity()).setTitle(LocaleHelper.getInstance().localize(contentSection.getTitleEn(), contentSection.getTitleZh(), contentSection.getTitleSc()));
    }
}
