/*
 * Shows one section's items with a filter over its published categories. loadContent copies the
 * children of the matching section out of AppState's menu tree, loads the published categories and
 * fetches decoration images for those items. loadExtras then writes personalization sequence and
 * display type onto matching items, and the base class sorts them afterwards. populateItems either
 * merges categories with items or lists the items alone. filterItems narrows allItems by category
 * id, and -1 keeps everything.
 */
package com.cyvetec.iloyalty.fragment.content;

import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.data.query.ContentItemDao;
import com.cyvetec.iloyalty.data.query.ContentMiscDao;
import com.cyvetec.iloyalty.pojo.ContentCategory;
import com.cyvetec.iloyalty.pojo.ContentItem;
import com.cyvetec.iloyalty.pojo.ContentSection;
import com.cyvetec.iloyalty.pojo.ContentSectionGroup;
import com.cyvetec.iloyalty.pojo.PersonalizationSequence;
import com.cyvetec.iloyalty.util.ContentUtils;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty_cn.R;

import java.util.ArrayList;
import java.util.List;

public class BrandSectionFragment extends MainSectionFragment {
  /**
   * Published categories of this section, filled in loadContent; setupFilters and populateItems
   * read them, so loadContent has to run first.
   */
  private List<ContentCategory> brands = new ArrayList<>();

  @Override
  protected void filterItems(int position) {
    visibleItems.clear();
    // A default number of -1 takes the else branch and copies every entry of allItems.
    int filtered = filterList.get(position).getDefaultNumber();
    if (filtered != -1) {
      for (Object item : allItems) {
        // Entries that are not ContentItem are skipped, so while a filter is active only items
        // remain.
        if (item instanceof ContentItem) {
          ContentItem contentItem = (ContentItem) item;
          if (contentItem.getCategoryId() == filtered) {
            visibleItems.add(contentItem);
          }
        }
      }
    } else {
      visibleItems.addAll(allItems);
    }
  }

  @Override
  protected void loadContent() {
    // Fetch section contents.
    List<ContentSectionGroup> contentSections = AppState.getInstance().getMenuItems();
    // The label lets the first section whose id matches end both loops, so no later group is
    // scanned.
    groups:
    for (ContentSectionGroup group : contentSections) {
      List<ContentSection> sections = group.getSections();
      for (ContentSection contentSection : sections) {
        if (contentSection.getId() == section.getId()) {
          contentItems.addAll(contentSection.getChildren());
          break groups;
        }
      }
    }

    for (ContentItem contentItem : contentItems) {
      Logger.log("contentItems other other " + section.getId() + " " + contentItem.getItemId());
    }

    // Fetch brands for the filter.
    brands.addAll(ContentItemDao.getInstance().getPublishedCategories(section.getId()));

    // Loading decorative images for the contents.
    List<Integer> ids = new ArrayList<>();
    // Ids come only from this section's items, so the decoration query covers just them.
    for (ContentItem item : contentItems) {
      ids.add(item.getItemId());
    }
    decorations.addAll(ContentMiscDao.getInstance().getImagesForItems(ids));
  }

  @Override
  protected void setupFilters() {
    // Populate the filter category.
    filterList.add(new ContentCategory(-1, getString(R.string.main_section_all_text)));
    filterList.addAll(brands);
    filterSpinner.setupList(filterList);
  }

  @Override
  protected void populateItems() {
    // Merge brands and contents, then put them into the list view.
    if (section.isDisplayCategoryBar()) {
      // With the category bar on, ContentUtils combines categories and items; without it only
      // items are listed.
      allItems.addAll(ContentUtils.mergeCategories(brands, contentItems));
    } else {
      allItems.addAll(contentItems);
    }
    visibleItems.addAll(allItems);
  }

  @Override
  protected void loadExtras() {
    //find intersection of list by using the section's personalised items
    if (section.isEnablePersonalization()) {
      // Entries are looked up by section id; a missing key gives null and leaves every item
      // untouched.
      promotions = AppState.getInstance().getSectionItems().get(section.getId());
      if (promotions != null) {
        for (PersonalizationSequence promotion : promotions) {
          for (ContentItem contentItem : contentItems) {
            // An item matches only when both category id and item id agree. Each match overwrites
            // sequence and display type, so among duplicate promotions the last one wins.
            if (contentItem.getCategoryId() == promotion.getCategoryId()
                && contentItem.getItemId() == promotion.getItemId()) {
              //sequence has value
              contentItem.setSequence(promotion.getSequence());
              //set item to be personalized
              contentItem.setItemDisplayType(promotion.getItemDisplayType());
            }
          }
        }
      }
    }
  }
}
