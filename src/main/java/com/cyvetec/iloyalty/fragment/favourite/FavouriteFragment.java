/*
 * Shows a member's bookmarked content and QR scan history as two tabs sharing one list.
 * onViewCreated reads the section argument and finds the views, onActivityCreated attaches the
 * retained loader, shows the progress bar and builds the tab buttons and adapter, and onResume
 * requests both data sets. Each response is mapped to local content items, grouped with their
 * sections and cached in leftItems or rightItems; only the selected tab's cache is copied into
 * displayItems, which the adapter reads. The leftLoaded and rightLoaded flags decide when the
 * shared progress bar can be hidden.
 */
package com.cyvetec.iloyalty.fragment.favourite;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.adapter.CategoryArticleAdapter;
import com.cyvetec.iloyalty.activity.detail.DetailActivity;
import com.cyvetec.iloyalty.data.query.ContentItemLookupDao;
import com.cyvetec.iloyalty.data.query.ContentMiscDao;
import com.cyvetec.iloyalty.data.query.UserLogDao;
import com.cyvetec.iloyalty.fragment.BaseFragment;
import com.cyvetec.iloyalty.fragment.retain.ContactRetainFragment;
import com.cyvetec.iloyalty.helper.BundleFactory;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.helper.VolleyErrorHandler;
import com.cyvetec.iloyalty.pojo.ContentItem;
import com.cyvetec.iloyalty.pojo.ContentSection;
import com.cyvetec.iloyalty.pojo.LanguageObject;
import com.cyvetec.iloyalty.pojo.MemberBookmark;
import com.cyvetec.iloyalty.pojo.QRCodeHistory;
import com.cyvetec.iloyalty.pojo.Coupon;
import com.cyvetec.iloyalty.util.ContentUtils;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty_cn.R;

import java.util.ArrayList;
import java.util.List;

public class FavouriteFragment extends BaseFragment {

    private enum Tab {
        LEFT,
        RIGHT
    }

    private View rootview;
    private ContentSection contentSection;
    private TextView leftButton, rightButton, emptyTextView;
    private ListView listView;
    private ProgressBar progressBar;
    /**
     * The adapter is built over this same list object, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<Object> displayItems = new ArrayList<>();
    private List<Object> leftItems = new ArrayList<>();
    private List<Object> rightItems = new ArrayList<>();
    private CategoryArticleAdapter adapter;
    /**
     * Set true by either the success or the error callback of that tab and not reset afterwards,
     * so after the first response a tab switch hides the progress bar at once.
     */
    private boolean leftLoaded, rightLoaded;
    private Tab selectedTab = Tab.LEFT;

    private ContactRetainFragment favouriteLoader;




    private void initViews() {
        leftButton = (TextView) rootview.findViewById(R.id.detail_page_left_button);
        rightButton = (TextView) rootview.findViewById(R.id.detail_page_right_button);
        emptyTextView = (TextView) rootview.findViewById(R.id.my_favorite_no_record_textview);
        listView = (ListView) rootview.findViewById(R.id.my_favorite_listview);
        progressBar = (ProgressBar) rootview.findViewById(R.id.progress_bar);
    }

    /**
     * With checkSizeLimit true and nothing cached, displayItems is left empty. Otherwise the items
     * are wrapped between two Integer 0 entries, so three bookmarks give five entries; the click
     * handler ignores these since only ContentItem entries open a detail page.
     */
    private void showLeftItems(boolean checkSizeLimit, MemberBookmark model) {

        displayItems.clear();

        if (checkSizeLimit && leftItems.isEmpty()) {
            //Nothing loaded
        } else {
            displayItems.add(Integer.valueOf(0));
            displayItems.addAll(leftItems);
            displayItems.add(Integer.valueOf(0));
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Mirrors showLeftItems for the scan history cache, with the same two Integer 0 entries around
     * the items.
     */
    private void showRightItems(boolean checkSizeLimit, QRCodeHistory model) {

        displayItems.clear();

        if (checkSizeLimit && rightItems.isEmpty()) {
            //Nothing loaded
        } else {

            displayItems.add(Integer.valueOf(0));
            displayItems.addAll(rightItems);

            displayItems.add(Integer.valueOf(0));

        }

        adapter.notifyDataSetChanged();

    }

    private void readArguments() {

        Bundle bundle = getArguments();
        // getArguments must not be null here, as the bundle is used without a check.
        Logger.log(bundle.toString());
        contentSection = bundle.getParcelable("CONTENT_SECTION");

    }

    private void setupViews() {
        leftButton.setText(R.string.my_favourites_my_favourites);
        rightButton.setText(R.string.my_favourites_qr_scan_history);

        leftButton.setBackgroundResource(R.drawable.viewpager_indicator_on);
        rightButton.setBackgroundResource(R.drawable.viewpager_indicator_off);

        leftButton.setTextColor(getResources().getColor(R.color.general_blue_color));
        rightButton.setTextColor(getResources().getColor(R.color.black));

        // Switching tabs logs the click, swaps highlight and text colour, shows the progress bar
        // only if that tab's data has not arrived, and redraws from the cached list without a new
        // request.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserLogDao.getInstance().insertUserLog(UserPreferences.getInstance().getMemberId(),"CLICK", -1, -1, -1, "My favourite button click");



                selectedTab = Tab.LEFT;

                leftButton.setBackgroundResource(R.drawable.viewpager_indicator_on);
                rightButton.setBackgroundResource(R.drawable.viewpager_indicator_off);

                leftButton.setTextColor(getResources().getColor(R.color.general_blue_color));
                rightButton.setTextColor(getResources().getColor(R.color.black));
                progressBar.setVisibility(leftLoaded ? View.GONE : View.VISIBLE);

                showLeftItems(true, null);

            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UserLogDao.getInstance().insertUserLog(UserPreferences.getInstance().getMemberId(),"CLICK", -1, -1, -1, "QR scan history button click");


                selectedTab = Tab.RIGHT;

                leftButton.setBackgroundResource(R.drawable.viewpager_indicator_off);
                rightButton.setBackgroundResource(R.drawable.viewpager_indicator_on);

                leftButton.setTextColor(getResources().getColor(R.color.black));
                rightButton.setTextColor(getResources().getColor(R.color.general_blue_color));
                progressBar.setVisibility(rightLoaded ? View.GONE : View.VISIBLE);
                showRightItems(true, null);

            }
        });

        adapter =  new CategoryArticleAdapter(getActivity(), displayItems);
        listView.setAdapter(adapter);
        // For a content item the images are loaded from the local store first, then DetailActivity
        // starts with a section of id -1 and type HARDCODE_FAVOURITE that copies this section's
        // titles; the result returns to the host activity under request code 10001.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position,long id)
            {
                if (displayItems.get(position) instanceof ContentItem) {

                    ContentItem item = (ContentItem) displayItems.get(position);
                    List<Integer> itemIds = new ArrayList<>();
                    itemIds.add(Integer.valueOf(item.getItemId()));
                    item.setImageList(ContentMiscDao.getInstance().getImagesForItems(itemIds));
                    Intent intent = new Intent(getActivity(), DetailActivity.class);
                    intent.putExtras(BundleFactory.relatedContentBundle(item, new ContentSection(-1, ContentSection.ContentType.HARDCODE_FAVOURITE, contentSection.getTitleZh(), contentSection.getTitleSc(), contentSection.getTitleEn()), false));
                    getActivity().startActivityForResult(intent,10001);

                }
            }
        });

    }

    /**
     * An error still counts as loaded so the progress bar can hide; it hides when this tab is
     * selected or the other tab has already finished.
     */
    public void onLeftError(VolleyError e) {
        leftLoaded = true;
        new VolleyErrorHandler().handleVolleyError(e, getActivity());
        if (selectedTab == Tab.LEFT || rightLoaded) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void onLeftLoaded(MemberBookmark model) {
        leftLoaded = true;
        // The shared coupon map is rebuilt from this response; when two bookmarks share an id, the
        // first one is kept.
        AppState.getInstance().getCouponsById().clear();
        for(Coupon bookmark : model.getMemberBookmarkList()){
            if(!AppState.getInstance().getCouponsById().containsKey(bookmark.getId())){
                AppState.getInstance().getCouponsById().put(bookmark.getId(),bookmark);
            }
        }

        // Bookmarks are matched to local content items and grouped with their sections; the result
        // replaces leftItems entirely.
        List<ContentItem> items = ContentItemLookupDao.getInstance().getItemsByItemRefs(model.getMemberBookmarkList());
        List<ContentSection> sections = ContentItemLookupDao.getInstance().getSectionsForItems(items);
        leftItems.clear();
        leftItems.addAll(ContentUtils.mergeSubCategories(sections, items));
        // A response for the hidden tab only updates its cache and is drawn when the user switches
        // to it; the progress bar stays visible while the selected tab still waits.
        if (selectedTab == Tab.LEFT) {
            progressBar.setVisibility(View.GONE);
            showLeftItems(true, model);
        } else if (rightLoaded) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void onRightLoaded(QRCodeHistory model) {
        rightLoaded = true;


        // Scan history entries are looked up by item id, unlike bookmarks, which are matched by
        // reference objects.
        List<ContentItem> items = ContentItemLookupDao.getInstance().getItemsByIdRefs(model.getItems());
        List<ContentSection> sections = ContentItemLookupDao.getInstance().getSectionsForItems(items);
        rightItems.clear();
        rightItems.addAll(ContentUtils.mergeSubCategories(sections, items));
        if (selectedTab == Tab.RIGHT) {
            progressBar.setVisibility(View.GONE);
            showRightItems(true, model);
        } else if (leftLoaded) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void onRightError(VolleyError e) {
        rightLoaded = true;
        new VolleyErrorHandler().handleVolleyError(e, getActivity());
        if (selectedTab == Tab.RIGHT || leftLoaded) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The "alert_no_record" entry is used without a null check, so it must exist in the table.
        LanguageObject localizedText = AppState.getInstance().getItemsByKey().get("alert_no_record");
        emptyTextView.setText(LocaleHelper.getInstance().localize(localizedText.getMessageEn(), localizedText.getMessageZh(),
        localizedText.getMessageSc()));
        // The empty text appears when the adapter reports no rows, for example when a loaded tab
        // has no records.
        listView.setEmptyView(emptyTextView);


        //retain fragment
        favouriteLoader = ContactRetainFragment.attachTo(getFragmentManager(), this);
        // Shown before any request is sent; the callbacks hide it once the loaded flags allow.
        progressBar.setVisibility(View.VISIBLE);
        setupViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootview = inflater.inflate(R.layout.my_favorite_layout, container, false);
        return rootview;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests are sent on every resume, so returning from the detail page refreshes both
        // tabs; the two responses may arrive in either order.
        favouriteLoader.requestQrCodeHistory(UserPreferences.getInstance().getMemberId());

        favouriteLoader.requestBookmarks(UserPreferences.getInstance().getMemberId());



    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readArguments();
        initViews();

    }

}
