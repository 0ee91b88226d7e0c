/*
 * Base fragment for a section listing: it reads a ContentSection argument, builds the list through
 * subclass hooks, and handles clicks, filtering, a drag-driven bottom menu and the clearing of new
 * flags. onCreateView inflates the root, onViewCreated binds views, and onActivityCreated reads
 * arguments, creates the adapter and, when isAutoLoad is true, runs loadData and then
 * refreshDisplayList. Data moves from contentItems to allItems, then through filterItems to
 * visibleItems, then to displayItems, which adds an optional filter header and a closing row.
 * Opening an item passes every openable item plus the chosen index to DetailActivity. Read state
 * is kept in NewItemDao and in AppState's menu tree.
 */
package com.cyvetec.iloyalty.fragment.content;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.EnvironmentConfig;
import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.activity.MainSectionActivity;
import com.cyvetec.iloyalty.activity.detail.DetailActivity;
import com.cyvetec.iloyalty.adapter.MainSectionAdapter;
import com.cyvetec.iloyalty.data.query.ContentDao;
import com.cyvetec.iloyalty.data.query.ContentItemDao;
import com.cyvetec.iloyalty.data.query.NewItemDao;
import com.cyvetec.iloyalty.data.query.UserLogDao;
import com.cyvetec.iloyalty.fragment.BaseFragment;
import com.cyvetec.iloyalty.fragment.retain.MainRetainFragment;
import com.cyvetec.iloyalty.helper.BundleFactory;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.layout.FilterSpinner;
import com.cyvetec.iloyalty.pojo.ApiResponse;
import com.cyvetec.iloyalty.pojo.ContentItem;
import com.cyvetec.iloyalty.pojo.ContentSection;
import com.cyvetec.iloyalty.pojo.ContentSectionGroup;
import com.cyvetec.iloyalty.pojo.DefaultValues;
import com.cyvetec.iloyalty.pojo.ItemImage;
import com.cyvetec.iloyalty.pojo.MemberPersonHomeItem;
import com.cyvetec.iloyalty.pojo.PersonalizationSequence;
import com.cyvetec.iloyalty.pojo.SpinnerObject;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty_cn.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class MainSectionFragment extends BaseFragment {
  protected ListView listView;
  protected FilterSpinner filterSpinner;
  protected ProgressBar progressBar;

  protected List<PersonalizationSequence> promotions;
  protected ContentSection section;

  /**
   * This section's items as the subclass loads them; loadData sorts and decorates them before they
   * reach allItems.
   */
  protected List<ContentItem> contentItems = new ArrayList<>();
  /**
   * Filter spinner entries; the position the spinner reports indexes this list in onTopicSelected
   * and filterItems.
   */
  protected List<DefaultValues> filterList = new ArrayList<>();
  protected List<MemberPersonHomeItem> sectionFilters;
  protected List<ItemImage> decorations = new ArrayList<>();

  /**
   * allItems holds everything the subclass listed and visibleItems the filtered subset.
   * displayItems is what the adapter shows: visibleItems with an optional filter header before
   * them and an Integer row after them.
   */
  protected List<Object> allItems = new ArrayList<>();
  protected List<Object> visibleItems = new ArrayList<>();
  protected List<Object> displayItems = new ArrayList<>();

  /**
   * Created on first need in refreshDisplayList; its text is changed to the chosen filter's name
   * on each selection.
   */
  private SpinnerObject filterHeader;
  private MainSectionAdapter adapter;
  private RelativeLayout rootLayout;

  private MainSectionAdapter.SectionActionListener adapterListener =
      new MainSectionAdapter.SectionActionListener() {
        @Override
        public void onSectionAction(int itemPosition) {
          openDetail(itemPosition);
        }
      };

  /**
   * Records the item with NewItemDao.markAsNew and clears its new flags in the menu tree. It then
   * re-registers the activity's popup ad listeners and redraws; the activity must be a
   * MainSectionActivity or the cast fails.
   */
  private void markReadAndRefresh(ContentItem displayItem) {
    NewItemDao.getInstance().markAsNew(displayItem.getItemId());
    clearNewFlags(displayItem.getItemId());
    ((MainSectionActivity) getActivity()).setupPopupAdListeners();
    adapter.notifyDataSetChanged();
  }

  /**
   * itemPosition indexes displayItems and must point at a ContentItem. Openable items are big,
   * small or text items, or ads without any link; they are collected in display order. Example:
   * [header, item A, linked ad, item B] with position 3 gives openedItems [A, B] and itemIndex 1.
   */
  private void openDetail(int itemPosition) {
    List<ContentItem> openedItems = new ArrayList<>();
    int headIndex = 0;
    int itemIndex = 0;
    String promotionCode = null;
    //find the real countered index
    for (Object item : displayItems) {
      if (item instanceof ContentItem) {
        ContentItem contentItem = (ContentItem) item;
        if (contentItem.getDisplayType() == ContentItem.ItemDisplayType.BIG
            || contentItem.getDisplayType() == ContentItem.ItemDisplayType.SMALL
            || contentItem.getDisplayType() == ContentItem.ItemDisplayType.TEXT
            || (contentItem.getDisplayType() == ContentItem.ItemDisplayType.AD
                && TextUtils.isEmpty(contentItem.getUrlLinkEn())
                && TextUtils.isEmpty(contentItem.getUrlLinkZh())
                && TextUtils.isEmpty(contentItem.getUrlLinkSc()))) {
          //if the item has been selected
          ContentItem selectedItem = (ContentItem) displayItems.get(itemPosition);
          // Matched by item id and, when the selected item has a code, by code too, so an entry
          // with the same id but another code is not taken as the selection.
          if (selectedItem.getItemId() == contentItem.getItemId()
              && (selectedItem.getCode() == null
                  || selectedItem.getCode().equals(contentItem.getCode()))) {
            //set the index of visible list
            itemIndex = headIndex;
            // The item's section is looked up in the personalization map; the last entry with this
            // item id and a non-empty promotion id sets promotionCode.
            if (AppState.getInstance().getSectionItems().containsKey(contentItem.getSectionId())) {
              for (PersonalizationSequence item2 : AppState.getInstance().getSectionItems()
                  .get(contentItem.getSectionId())) {
                if (item2.getItemId() == contentItem.getItemId()
                    && !TextUtils.isEmpty(item2.getPmtId())) {
                  promotionCode = item2.getPmtId();
                }
              }
            }

            // With a promotion id the item goes to showContentDialog; without one it is marked
            // read here.
            if (!TextUtils.isEmpty(promotionCode)) { // is promotion
              showContentDialog(promotionCode, selectedItem);
            } else { // is not promotion
              markReadAndRefresh(selectedItem);
            }
          }
          // Every openable item is added, selected or not; headIndex counts them so itemIndex is
          // the selection's index within openedItems.
          openedItems.add(contentItem);
          headIndex++;
        }
      }
    }

    // itemIndex stays 0 when no entry matched, so the log and the detail screen then use the first
    // openable item.
    UserLogDao.getInstance()
        .insertUserLog(
            UserPreferences.getInstance().getMemberId(),
            "CLICK",
            -1,
            -1,
            -1,
            String.format(
                "Click Content [%s] From [%s]",
                openedItems.get(itemIndex).getTitleEn(), section.getTitleEn()));
    Intent i = new Intent(getActivity(), DetailActivity.class);
    i.putExtras(BundleFactory.contentListBundle(openedItems, itemIndex, section));
    // Started through the activity with request code 10001, so Android delivers the result to the
    // activity's onActivityResult.
    getActivity().startActivityForResult(i, 10001);
  }

  /**
   * Reads from rootLayout, so it can only run after onCreateView.
   */
  private void bindViews() {
    listView = (ListView) rootLayout.findViewById(R.id.main_section_fragment_listview);
    filterSpinner = (FilterSpinner) rootLayout.findViewById(R.id.spinner_layout);
    progressBar = (ProgressBar) rootLayout.findViewById(R.id.main_section_progress_bar);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    bindViews();
  }

  private void readArguments() {
    // Every later step reads section, so onActivityCreated calls this first.
    section = getArguments().getParcelable("CONTENT_SECTION");
  }

  private void setupListeners() {
    // The adapter is created before loadData so that refreshDisplayList can notify it.
    adapter = new MainSectionAdapter(getActivity(), displayItems, adapterListener);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(
        new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(
              AdapterView<?> parent, View view, int position, long id) {
            // These defaults of -1 and an empty name are logged when the position is out of range
            // or the row is not a ContentItem.
            int item_category_id = -1;
            int item_id = -1;
            int item_section_id = -1;
            String item_name = "";
            if (position >= 0 && position < displayItems.size()) {
              if (displayItems.get(position) instanceof ContentItem) {
                ContentItem contentItem = (ContentItem) displayItems.get(position);
                if (contentItem != null) {
                  item_category_id = contentItem.getCategoryId();
                  item_id = contentItem.getItemId();
                  item_section_id = contentItem.getSectionId();
                  item_name = contentItem.getTitleEn();
                }
              }
            }

            // 4, 5 and 6 are content rows, 2 the filter row, 8 an ad, 7 a banner
            if (adapter.getItemViewType(position) == 4
                || adapter.getItemViewType(position) == 5
                || adapter.getItemViewType(position) == 6) {
              openDetail(position);
            } else if (adapter.getItemViewType(position) == 2) {
              // Tapping the filter row shows the spinner and scrolls back to the top.
              filterSpinner.setVisibility(View.VISIBLE);
              listView.setSelection(0);
            } else if (adapter.getItemViewType(position) == 8) {
              ContentItem item = (ContentItem) displayItems.get(position);
              // An ad with a link in any language is marked read and then opens its localized link
              // through ACTION_VIEW; an ad without a link opens in the detail screen like other
              // content.
              if (!TextUtils.isEmpty(item.getUrlLinkEn())
                  || !TextUtils.isEmpty(item.getUrlLinkZh())
                  || !TextUtils.isEmpty(item.getUrlLinkSc())) {
                markReadAndRefresh(item);
                Intent intent =
                    new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(
                            LocaleHelper.getInstance()
                                .localize(item.getUrlLinkEn(), item.getUrlLinkZh(),
                                    item.getUrlLinkSc())));
                startActivity(intent);
              } else {
                openDetail(position);
              }
            } else if (adapter.getItemViewType(position) == 7) {
              // Banners redirect to their linked section and category instead of opening detail,
              // and their log values come from that link, not from the item's own ids.
              ContentItem item = (ContentItem) adapter.getItem(position);
              item_category_id = item.getBannerLinkCategoryId();
              item_id = item.getItemId();
              item_section_id = item.getBannerLinkSectionId();
              item_name = item.getTitleEn();
              markReadAndRefresh(item);
              ((MainSectionActivity) getActivity())
                  .redirectToCategory(item.getBannerLinkSectionId(), item.getBannerLinkCategoryId(),
                      false);
            }

            // Logged for every tap, including the filter row and unrecognised rows.
            UserLogDao.getInstance()
                .logClick("CLICK", item_section_id, item_category_id, item_id,
                    String.format("Listing Page Records Click [%s]", item_name));
          }
        });

    // When the section has a menu bar, drag direction shows or hides the activity's bottom menu.
    // startY of 0 means no drag start yet: the first MOVE records it and UP resets it. Example:
    // slop 8, start 100, y 110 shows the menu; y 90 hides it, but only if the list can scroll.
    listView.setOnTouchListener(new View.OnTouchListener() {
      private float startY;
      private float currentY;
      private int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

      @Override
      public boolean onTouch(View view, MotionEvent ev) {
        if (section.isShowMenuBar()) {
          if (ev.getAction() == MotionEvent.ACTION_UP) {
            startY = 0;
          }
          if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (startY != 0) {
              currentY = ev.getY();
              if (currentY > startY + touchSlop) {
                ((BaseActionBarActivity) getActivity()).showBottomMenu();
              } else if (currentY < startY - touchSlop) {
                if (isScrollable(listView)) {
                  ((BaseActionBarActivity) getActivity()).hideBottomMenu();
                }
              }
            } else {
              startY = ev.getY();
            }
          }
        }
        // Returning false leaves the event to the ListView, so scrolling and clicks still work.
        return false;
      }
    });

    // A selection renames the header, refilters into visibleItems and rebuilds displayItems; the
    // list is cleared first because refreshDisplayList only appends.
    filterSpinner.setOnItemClickListener(new FilterSpinner.TopicSelectedListener() {
      @Override
      public void onTopicSelected(AdapterView<?> parent, View view, int position, long id) {
        // filter the items
        filterHeader.setSpinnerObject(filterList.get(position).getDefaultText());
        filterItems(position);
        displayItems.clear();
        refreshDisplayList();
      }
    });
  }

  /**
   * Appends and never clears, so displayItems must be empty on entry. The header is added when the
   * section shows a category dropdown, or for HOME content when the SHOWSECTIONFILTERATHOME config
   * value is "Y"; && binds tighter than ||, so the config check applies only to HOME.
   */
  protected void refreshDisplayList() {
    //check if display filters
    if (section.isDisplayCategoryDdl() || section.getContentType() == ContentSection.ContentType.HOME
        && AppState.getInstance().getConfigValues().get(EnvironmentConfig.ConfigKey.SHOWSECTIONFILTERATHOME).equals(
        "Y")) {
      if (filterHeader == null) {
        filterHeader = new SpinnerObject(getResources().getString(R.string.main_section_filter_text));
      }
      displayItems.add(filterHeader);
    }
    displayItems.addAll(visibleItems);
    // closing row of the list
    displayItems.add(Integer.valueOf(1));
    adapter.notifyDataSetChanged();
  }

  /**
   * Must clear visibleItems and refill it from allItems for the filter entry at position.
   */
  protected abstract void filterItems(int position);

  /**
   * Marks the item read and refreshes the list; response is not read.
   */
  public void onContentAction(ApiResponse response, ContentItem selectedItem) {
    markReadAndRefresh(selectedItem);
  }

  /**
   * Hands the promotion id, member id, the item's section and this fragment to a retained fragment
   * attached to the activity's support fragment manager.
   */
  public void showContentDialog(String pmtCode, ContentItem selectedItem) {
    MainRetainFragment.attachTo(getActivity().getSupportFragmentManager())
        .visitPromotion(this, UserPreferences.getInstance().getMemberId(), pmtCode,
            selectedItem.getSectionId(), selectedItem);
  }

  /**
   * Order matters: loadExtras sets sequences before sortContents orders by them, attachDecorations
   * needs the decorations from loadContent, and populateItems runs last so allItems gets the
   * sorted, decorated items.
   */
  protected void loadData() {
    loadContent();
    loadExtras();
    sortContents();
    setupFilters();
    attachDecorations();
    populateItems();
  }

  /**
   * Clears the item's new flag everywhere in AppState's menu tree. Each group or section where a
   * flag was actually cleared has its position lowered by one, e.g. 3 becomes 2, so a repeated
   * call changes nothing. Group id 1 checks its own item list only when ContentDao reports a home
   * item.
   */
  public void clearNewFlags(int itemID) {
    //HOME Section
    boolean isHome = ContentDao.getInstance().isHomeItem(itemID);
    List<Integer> sectionIds = ContentItemDao.getInstance().getSectionIdsByItemId(itemID);
    for (ContentSectionGroup group : AppState.getInstance().getMenuItems()) {
      if (group.getId() == 1 && isHome) {
        //use the home menu setup
        boolean clearSelf = false;
        for (ContentItem contentItem : group.getItems()) {
          if (itemID == contentItem.getItemId()) {
            if (contentItem.isNew()) {
              contentItem.setNew(false);
              clearSelf = true;
            }
          }
        }
        if (clearSelf) {
          // Lowered once per group, even if several matching items were flagged.
          group.setPosition(group.getPosition() - 1);
        }
      }
      //other region follow the position
      List<ContentSection> sections = group.getSections();
      for (ContentSection section : sections) {
        // Duplicate ids do no harm: a second pass finds the flags already cleared and leaves
        // position unchanged.
        for (int id : sectionIds) {
          //if section id was updated
          if (section.getId() == id) {
            //find item
            boolean clearContent = false;
            for (ContentItem contentItem : section.getChildren()) {
              if (itemID == contentItem.getItemId()) {
                if (contentItem.isNew()) {
                  contentItem.setNew(false);
                  clearContent = true;
                }
              }
            }
            if (clearContent) {
              Logger.log("isNew countcount 2222");
              section.setPosition(section.getPosition() - 1);
            }
          }
        }
      }
    }
  }

  protected abstract void loadContent();

  protected abstract void setupFilters();

  protected abstract void populateItems();

  protected abstract void loadExtras();

  /**
   * Only items with an empty image list are filled, so images are not added twice. Matching images
   * are appended, then the one at getImageNumShowVideoUrl, if it exists, is selected and given the
   * video duration and localized video link; with 3 images an index of 1 marks the second, while 3
   * is skipped.
   */
  private void attachDecorations() {
    for (ContentItem item : contentItems) {
      if (item.getImageList().isEmpty()) {
        for (ItemImage image : decorations) {
          if (item.getItemId() == image.getItemId()) {
            item.getImageList().add(image);
          }
        }
        if (item.getImageList().size() != 0) {
          if (item.getImageList().size() > item.getImageNumShowVideoUrl()) {
            item.getImageList().get(item.getImageNumShowVideoUrl()).setSelected(true);
            item.getImageList().get(item.getImageNumShowVideoUrl())
                .setSmallImage(item.getVideoDuration());
            item.getImageList().get(item.getImageNumShowVideoUrl())
                .setLargeImage(LocaleHelper.getInstance()
                    .localize(item.getVideoLinkEn(), item.getVideoLinkZh(), item.getVideoLinkSc()));
          }
        }
      }
    }
  }

  private void sortContents() {
    // Ascending by sequence; Collections.sort is stable, so items with equal sequences keep their
    // loaded order.
    Collections.sort(contentItems, new RankComparator());
  }

  /**
   * A raw Comparator whose compare casts both arguments, so it only works on lists of ContentItem.
   */
  protected class RankComparator implements Comparator {
    public int compareRank(ContentItem a, ContentItem b) {
      if (a.getSequence() < b.getSequence()) {
        return -1;
      } else if (a.getSequence() > b.getSequence()) {
        return 1;
      }
      return 0;
    }

    @Override
    public int compare(Object a, Object b) {
      return compareRank((ContentItem) a, (ContentItem) b);
    }
  }

  /**
   * Empties only what the adapter shows; allItems and visibleItems remain, so refreshDisplayList
   * can rebuild it.
   */
  public void clearDisplay() {
    displayItems.clear();
    adapter.notifyDataSetChanged();
  }

  /**
   * Sets lists, adapter, views and section to null, so nothing that touches them, such as
   * onResume, the click handlers or refreshDisplayList, may run afterwards.
   */
  public void release() {
    section = null;
    contentItems.clear();
    contentItems = null;
    filterList.clear();
    filterList = null;
    decorations.clear();
    decorations = null;
    allItems.clear();
    allItems = null;
    visibleItems.clear();
    visibleItems = null;
    // The adapter is released and notified with an empty list before it is detached and set to
    // null.
    adapter.release();
    displayItems.clear();
    adapter.notifyDataSetChanged();
    listView.setAdapter(null);
    listView = null;
    adapter = null;
    displayItems = null;
    rootLayout.removeAllViews();
    rootLayout = null;
    promotions = null;
    sectionFilters = null;
  }

  /**
   * A subclass returning false skips the loadData and refreshDisplayList calls in
   * onActivityCreated.
   */
  protected boolean isAutoLoad() {
    return true;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    readArguments();
    setupListeners();
    if (isAutoLoad()) {
      loadData();
      refreshDisplayList();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    rootLayout =
        (RelativeLayout) inflater.inflate(R.layout.main_section_fragment_layout, container, false);
    return rootLayout;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Applies read state for the ids collected in AppState: each is recorded in NewItemDao,
    // cleared in the menu tree and cleared on the items already shown.
    adapter.notifyDataSetChanged();
    for (Integer item_id : AppState.getInstance().getSelectedIds()) {
      NewItemDao.getInstance().markAsNew(item_id);
      clearNewFlags(item_id);
      ((MainSectionActivity) getActivity()).setupPopupAdListeners();
      for (Object object : displayItems) {
        if (object instanceof ContentItem) {
          ContentItem contentItem = (ContentItem) object;
          if (contentItem.getItemId() == item_id)
            contentItem.setNew(false);
        }
      }
      adapter.notifyDataSetChanged();
    }
    // Emptied afterwards so the same ids are not applied again on the next resume.
    AppState.getInstance().getSelectedIds().clear();
  }
}
