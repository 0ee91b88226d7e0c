/*
 * Lists the items of the menu group with id 1 and lets the user filter them by section.
 * loadContent copies that group's items, loads all sections as filter entries and fetches
 * decoration images for the items. setupFilters prepends an entry with -1 that shows everything.
 * filterItems keeps only the items whose section id equals the chosen number, and no
 * personalization is applied.
 */
package com.cyvetec.iloyalty.fragment.content;

import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.data.query.ContentDao;
import com.cyvetec.iloyalty.data.query.ContentMiscDao;
import com.cyvetec.iloyalty.pojo.ContentItem;
import com.cyvetec.iloyalty.pojo.ContentSection;
import com.cyvetec.iloyalty.pojo.ContentSectionGroup;
import com.cyvetec.iloyalty_cn.R;

import java.util.ArrayList;
import java.util.List;

public class CategorySectionFragment extends MainSectionFragment {
  /**
   * All sections from ContentDao, used only as filter entries.
   */
  private List<ContentSection> categories = new ArrayList<>();

  @Override
  protected void filterItems(int position) {
    visibleItems.clear();
    int filtered = filterList.get(position).getDefaultNumber();
    if (filtered != -1) {
      for (Object item : allItems) {
        if (item instanceof ContentItem) {
          ContentItem contentItem = (ContentItem) item;
          // Items are compared by section id here, while BrandSectionFragment compares category
          // id.
          if (contentItem.getSectionId() == filtered) {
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
    for (ContentSectionGroup section : contentSections) {
      // Only the first group with id 1 is used; if none exists, contentItems stays empty and the
      // list shows no items.
      if (section.getId() == 1) {
        contentItems.addAll(section.getItems());
        break;
      }
    }

    categories.addAll(ContentDao.getInstance().getSections());

    // Loading decorative images for the contents.
    List<Integer> ids = new ArrayList<>();
    for (ContentItem item : contentItems) {
      ids.add(item.getItemId());
    }
    decorations.addAll(ContentMiscDao.getInstance().getImagesForItems(ids));
  }

  @Override
  protected void setupFilters() {
    // Populate the filter category.
    filterList.add(new ContentSection(-1, getString(R.string.main_section_all_text)));
    filterList.addAll(categories);
    filterSpinner.setupList(filterList);
  }

  @Override
  protected void populateItems() {
    // Put the items into the list view.
    allItems.addAll(contentItems);
    visibleItems.addAll(allItems);
  }

  /**
   * Does nothing, so items are sorted by the sequence they already carry.
   */
  @Override
  protected void loadExtras() {
  }
}
