/*
 * Shows a promotion section's items as a filterable list, optionally ordered and tagged by a
 * per-member personalization request. On each resume, bindViews either asks IndexedRetainFragment
 * for this member's personalization of the section or builds the rows straight from local data.
 * Replies reach PromotionResponseListener, which calls onPromotionResponse or onError at once
 * while the retain fragment is attached, and otherwise parks them in pendingResponse or
 * pendingError until onAttach replays them. Both handlers rewrite the section's children and its
 * new-item count, then call loadData and refreshDisplayList. loadContent, populateItems,
 * setupFilters and filterItems then build the rows from the matching menu section, its published
 * categories and the chosen filter.
 */
package com.cyvetec.iloyalty.fragment.content;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.data.query.ContentDao;
import com.cyvetec.iloyalty.data.query.ContentItemDao;
import com.cyvetec.iloyalty.data.query.ContentMiscDao;
import com.cyvetec.iloyalty.data.query.NewItemDao;
import com.cyvetec.iloyalty.error.ApiError;
import com.cyvetec.iloyalty.fragment.retain.IndexedRetainFragment;
import com.cyvetec.iloyalty.helper.FlagStore;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.SessionManager;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.helper.VolleyErrorHandler;
import com.cyvetec.iloyalty.pojo.ApiResponse;
import com.cyvetec.iloyalty.pojo.ContentCategory;
import com.cyvetec.iloyalty.pojo.ContentItem;
import com.cyvetec.iloyalty.pojo.ContentSection;
import com.cyvetec.iloyalty.pojo.ContentSectionGroup;
import com.cyvetec.iloyalty.pojo.MemberContentPersonalization;
import com.cyvetec.iloyalty.pojo.PersonalizationSequence;
import com.cyvetec.iloyalty.util.ContentUtils;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty_cn.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PromotionFragment extends MainSectionFragment {

    /**
     * Retained helper that sends the personalization request. It is set only when personalization
     * is enabled, so release skips the removal while it is null.
     */
    private IndexedRetainFragment retainFragment;
    /**
     * True from sending the personalization request until onPromotionResponse or onError runs.
     */
    private boolean loading;
    /**
     * Published categories of this section, reloaded by loadContent. They fill the filter spinner
     * after the All entry and become the category headers merged into the rows.
     */
    private List<ContentCategory> promotionList = new ArrayList<>();
    /**
     * Each of these two fields holds a single reply that arrived while the retain fragment was
     * detached. A later reply overwrites it, and onAttach consumes and clears it.
     */
    private MemberContentPersonalization pendingResponse;
    private VolleyError pendingError;

    /**
     * Runs on every resume, and each pass sends the request, the first one included, so a page shown
     * for the first time does not keep its progress bar.
     */
    private void bindViews() {
        // Personalized sections wait for the server order and hide the list behind the progress
        // bar; all other sections build their rows straight from local data.
        if (section.isEnablePersonalization()) {
            retainFragment = IndexedRetainFragment.attachTo(getFragmentManager(), this);
            PromotionResponseListener listener = new PromotionResponseListener();
            AppState.getInstance().setCacheEnabled(true);
            loading = true;
            // The listener routes the reply back through this fragment. The member id and section
            // id select which personalization sequence is asked for.
            retainFragment.requestIndexed(listener, UserPreferences.getInstance().getMemberId(), section.getId());
            progressBar.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            loadData();
            refreshDisplayList();
        }
    }

    @Override
    protected void filterItems(int position) {
        visibleItems.clear();
        // Entry 0 is the All entry that setupFilters adds with number -1; every other entry
        // carries its category's number. With a category chosen, only ContentItems of that
        // category are kept, so merged category header objects drop out.
        int categoryId = filterList.get(position).getDefaultNumber();
        if (categoryId != -1) {
            for (Object object : allItems) {
                if (object instanceof ContentItem) {
                    ContentItem item = (ContentItem) object;
                    if (item.getCategoryId() == categoryId) {
                        visibleItems.add(item);
                    }
                }
            }
        } else {
            // All shows every row, including the category headers added by populateItems.
            visibleItems.addAll(allItems);
        }
    }

    public void onError(VolleyError error) {
        loading = false;
        // An API error with code -2 ends the session, using the server's message in the current
        // language; a missing connection shows the offline alert instead. Both return without
        // touching the list.
        if (error instanceof com.cyvetec.iloyalty.error.ApiError) {
            ApiResponse response = ((ApiError) error).getResponse();
            if (response.getCode() == -2) {
                LocaleHelper helper = LocaleHelper.getInstance();
                SessionManager.getInstance().logout(getActivity(), helper.localize(
                        response.getMessageEn(), response.getMessageZh(), response.getMessageSc()));
                return;
            }
        } else if (error instanceof NoConnectionError) {
            VolleyErrorHandler.showOfflineAlert((BaseActionBarActivity) getActivity());
            return;
        }
        // Other failures show the usual error, then fall back to the locally stored published
        // items.
        new VolleyErrorHandler().handleVolleyError(error, getActivity());

        contentItems.clear();
        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        // 1. get local published items
        List<ContentItem> local = ContentItemDao.getInstance().getPublishedItemsBySection(section.getId());
        // Local items are merged into the section's children by item id, so an id already present
        // is not added twice and existing children are kept.
        for (ContentItem out : local) {
            Boolean isAddItem = true;
            for (ContentItem inner : section.getChildren()) {
                if (inner.getItemId() == out.getItemId()) {
                    isAddItem = false;
                }
            }
            if (isAddItem) {
                section.getChildren().add(out);
            }
        }
        List<Integer> newItems = NewItemDao.getInstance().getNewItemIds();

        // count new items that are not in the stored id list
        int newCount = 0;
        // A child flagged new whose id is already in the stored new-item ids is unflagged and
        // recorded in the selected ids; only the remaining flagged children are counted. Example:
        // three flagged children, one of which matches a stored id, give newCount 2.
        for (ContentItem item : section.getChildren()) {
            if (item.isNew()) {
                Boolean isNewItem = true;
                for (Integer newId : newItems) {
                    if (newId == item.getItemId()) {
                        item.setNew(false);
                        AppState.getInstance().getSelectedIds().add(item.getItemId());
                        NewItemDao.getInstance().markAsNew(item.getItemId());
                        isNewItem = false;
                    }
                }
                if (isNewItem) newCount++;
            }
        }

        section.setPosition(newCount);

        loadData();
        refreshDisplayList();
    }

    /**
     * Applies the server's ordering and promotion data to the section's children, then rebuilds
     * the list.
     */
    public void onPromotionResponse(MemberContentPersonalization response) {
        loading = false;

        try {
            progressBar.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            // Stores the whole sequence list under each section id it mentions, so every such
            // section maps to the same full list rather than only its own entries.
            for (PersonalizationSequence mcp : response.getPersonalizationSequences()) {
                AppState.getInstance().getSectionItems().put(mcp.getSectionId(), response.getPersonalizationSequences());
            }

            if (section != null) {
                if (AppState.getInstance().getSectionItems().containsKey(section.getId())) {
                    if (!AppState.getInstance().getSectionItems().isEmpty()) {

                        List<Integer> itemIds = new ArrayList<>();
                        // Item ids are collected in sequence order and each is loaded from
                        // ContentDao, so items lines up index by index with the sequences.
                        for (PersonalizationSequence sequence : AppState.getInstance().getSectionItems().get(section.getId())) {
                            itemIds.add(sequence.getItemId());
                        }

                        List<ContentItem> items = new ArrayList<>();
                        for (Integer itemId : itemIds) {
                            items.add(ContentDao.getInstance().getSectionedItem(itemId));
                        }

                        int i = 0;
                        // Sequence fields are copied only when the ids at the same index match.
                        // The coupon summary goes into the item's code and the promotion id into
                        // its tag.
                        for (PersonalizationSequence mcp : AppState.getInstance().getSectionItems().get(section.getId())) {
                            ContentItem item = items.get(i);
                            if (mcp.getItemId() == item.getItemId()) {
                                item.setCode(mcp.getPmtCouponSummary());
                                item.setItemDisplayType(mcp.getItemDisplayType());
                                item.setSequence(mcp.getSequence());
                                item.setTag(mcp.getPmtId());

                                // An item counts as new only when both getNewInd and getIsNew read
                                // Y; any other pair clears the flag.
                                if (!TextUtils.isEmpty(mcp.getNewInd().toString()) && !TextUtils.isEmpty(mcp.getIsNew().toString()) && mcp.getNewInd().toString().equals("Y") && mcp.getIsNew().toString().equals("Y"))
                                    item.setNew(true);
                                else
                                    item.setNew(false);
                            }
                            i++;
                        }


                        // Counts new items the same way as onError, but matched items are only
                        // unflagged, not recorded again.
                        List<Integer> newItems = NewItemDao.getInstance().getNewItemIds();
                        contentItems.clear();
                        // count new items and add the ones missing from the section
                        int newCount = 0;
                        for (ContentItem item : items) {
                            if (item.isNew()) {
                                Boolean isNewItem = true;
                                for (Integer newId : newItems) {
                                    if (newId == item.getItemId()) {
                                        item.setNew(false);
                                        isNewItem = false;
                                    }
                                }
                                if (isNewItem) {
                                    newCount++;
                                }
                            }


                            // An item is added to the children unless a child already matches it:
                            // by item id for items without a code, or by equal code for coded
                            // ones. So one item id can appear once per distinct code.
                            Boolean isAddItem = false;
                            for (ContentItem inner : section.getChildren()) {
                                if (inner.getItemId() == item.getItemId() && item.getCode() == null || item.getCode() != null && item.getCode().equals(inner.getCode())) {
                                    isAddItem = true;
                                }
                            }

                            if (!isAddItem) {
                                section.getChildren().add(item);
                            }


                        }


                        section.setPosition(newCount);

                        // drop children that are not in the response
                        Iterator<ContentItem> iterator = section.getChildren().iterator();
                        while (iterator.hasNext()) {

                            ContentItem outer = iterator.next();
                            Boolean isAdd = false;

                            for (ContentItem inner : items) {
                                if( outer.getItemId() == inner.getItemId() && inner.getCode() == null ) {
                                    isAdd = true;
                                }

                                if (inner.getCode() != null) {
                                    if( inner.getCode().equals(outer.getCode()) ) {
                                        isAdd = true;
                                    }
                                }
                            }

                            if(!isAdd) {
                                iterator.remove();
                            }
                        }
                    }
                }

                // Runs whenever the section is set, even when the reply did not mention it, so the
                // list is still shown.
                loadData();
                refreshDisplayList();
            }
        } catch (Exception e) {
            // Any failure while applying the reply is only logged, which can leave the children
            // partly updated and the list not refreshed.
            Logger.log("onMemberPersonPromotionResponse Exception:" + e);
        }
    }

    @Override
    protected void setupFilters() {
        // The All entry with number -1 always comes first, and filterItems relies on this.
        filterList.clear();
        filterList.add(new ContentCategory(-1, getString(R.string.main_section_all_text)));
        filterList.addAll(promotionList);
        filterSpinner.setupList(filterList);
    }

    @Override
    protected void populateItems() {
        allItems.clear();
        visibleItems.clear();
        // With the category bar shown, ContentUtils.mergeCategories interleaves category objects
        // with the items; without it, only the items are listed.
        allItems.addAll(section.isDisplayCategoryBar() ?
                ContentUtils.mergeCategories(promotionList, contentItems) : contentItems);
        visibleItems.addAll(allItems);
    }

    @Override
    protected void loadContent() {
        clearDisplay();

        // The labeled break ends both loops at the first menu section whose id equals this
        // section's, so its children are copied only once.
        loop:
        for (ContentSectionGroup group : AppState.getInstance().getMenuItems()) {
            for (ContentSection groupSection : group.getSections()) {
                if (groupSection.getId() == section.getId()) {
                    contentItems.addAll(groupSection.getChildren());
                    break loop;
                }
            }
        }


        // A new list replaces the old one and is filled with the published categories of this
        // section.
        promotionList.clear();
        promotionList = null;
        promotionList = new ArrayList<>();
        promotionList.addAll(ContentItemDao.getInstance().getPublishedCategories(section.getId()));

        // Images for all loaded item ids are fetched in one call and kept as decorations.
        List<Integer> itemIds = new ArrayList<>();
        for (ContentItem item : contentItems) {
            itemIds.add(item.getItemId());
        }
        decorations.addAll(ContentMiscDao.getInstance().getImagesForItems(itemIds));
    }

    @Override
    protected void loadExtras() {

    }

    @Override
    public void release() {
        super.release();
        if (retainFragment == null) {
            return;
        }
        // With the flag on, the removal uses commit; otherwise it uses commitAllowingStateLoss,
        // which does not throw when the activity state has already been saved.
        if (FlagStore.getInstance().isEnabled()) {
            getFragmentManager().beginTransaction().remove(retainFragment).commit();
        } else {
            getFragmentManager().beginTransaction().remove(retainFragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected boolean isAutoLoad() {
        // Loading starts from bindViews on each resume instead.
        return false;
    }

    /**
     * One instance is created per request. Because it is an inner class, its callbacks act
     * directly on this fragment's fields.
     */
    public class PromotionResponseListener implements Response.ErrorListener,
            Response.Listener<MemberContentPersonalization> {
        @Override
        public void onErrorResponse(VolleyError error) {
            // onError runs right away only while the retain fragment is attached; otherwise the
            // error is stored.
            if (!retainFragment.isRetainDetached()) {
                onError(error);
            } else {
                pendingError = error;
            }
        }

        @Override
        public void onResponse(MemberContentPersonalization response) {
            handleResponse(response);
        }

        /**
         * The response is applied at once while attached; otherwise it is stored for the next
         * onAttach.
         */
        public void handleResponse(MemberContentPersonalization response) {
            if (!retainFragment.isRetainDetached()) {
                onPromotionResponse(response);
            } else {
                pendingResponse = response;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // replay the last stored result once attached again
        if (pendingError != null) {
            onError(pendingError);
            pendingError = null;
        }
        if (pendingResponse != null) {
            onPromotionResponse(pendingResponse);
            pendingResponse = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends a fresh request, or reloads local data, every time the fragment resumes.
        bindViews();
    }
}
