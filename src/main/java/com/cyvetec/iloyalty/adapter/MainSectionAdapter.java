/*
 * Feeds a ListView from one mixed list of objects, turning each entry into one of nine row kinds.
 * Integers 0 and 1 become top and bottom margin rows, a SpinnerObject becomes a filter row, a
 * ContentCategory becomes a category bar, and a ContentItem becomes a headline, article,
 * text-only, banner or ad row according to its display type. getView inflates the row's layout
 * only when no recycled view is supplied, caches its child views in a holder kept as the view's
 * tag, and then calls the matching bind method on every call. Row sizes are derived once from the
 * device width in the constructor. Each headline pager is recorded when it is inflated so that
 * release() can stop its auto-scroll and detach its adapter.
 */
package com.cyvetec.iloyalty.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.android.volley.toolbox.NetworkImageView;
import com.cyvetec.iloyalty.api.ImageManager;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.pojo.ContentCategory;
import com.cyvetec.iloyalty.pojo.ContentItem;
import com.cyvetec.iloyalty.pojo.ContentItem.ItemDisplayType;
import com.cyvetec.iloyalty.pojo.SpinnerObject;
import com.cyvetec.iloyalty.util.ScreenUtils;
import com.cyvetec.iloyalty_cn.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MainSectionAdapter extends BaseAdapter {

    /**
     * The caller's list is kept by reference, not copied, and getItemViewType chooses each row's
     * kind from the runtime class of the entry.
     */
    private List<Object> items;
    private Context context;
    /**
     * These are pixel sizes computed once in the constructor; the row layouts are cast to int when
     * they are applied.
     */
    private float headlineHeight, videoHeight, imageHeight, headlineWidth;
    private SectionActionListener listener;
    /**
     * A pager is added once per inflated headline row, not once per bind, so this list grows only
     * as new headline views are created.
     */
    private List<ViewPager> pagers = new ArrayList<ViewPager>();

    public MainSectionAdapter(Context context, List<Object> objects, SectionActionListener listener) {
        super();
        this.context = context;
        this.items = objects;
        this.listener = listener;

        // This keeps a 320:206 aspect ratio across the full device width; for example, a width of
        // 1080 gives 1080 / 320 * 206 = 695.25, which becomes 695 px when applied.
        headlineHeight = ScreenUtils.getDeviceWidth(context) / 320f * 206.0f;
        // This is the device width minus the medium margin on both sides, the usable width for
        // banner and ad images.
        headlineWidth = ScreenUtils.getDeviceWidth(context) - 2 * context.getResources().getDimensionPixelOffset(R.dimen.general_medium_margin);
        // Both heights use float division on headlineWidth, at ratios of 300:250 and 300:72; for
        // example, a headlineWidth of 1000 gives a video height of 833.33 and an image height of
        // 240.
        videoHeight = headlineWidth / 300 * 250;
        imageHeight = headlineWidth / 300 * 72;
    }

    /**
     * One holder class serves every row kind, but each case in getView fills only the fields its
     * layout has and leaves the rest null, so a bind method may touch only the fields its own type
     * sets.
     */
    private class MainSectionViewHolder {
        TextView category;
        TextView topic, headerText, content;
        AutoScrollViewPager pager;
        View flag, videoLayout, bottomRow;
        NetworkImageView thumbnail;
        ImageView arrow;
        CirclePageIndicator pageIndicator;
        TextView duration;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * This must equal the number of distinct values 0 to 8 that getItemViewType returns, because
     * ListView keeps a separate recycle pool per type index.
     */
    @Override
    public int getViewTypeCount() {
        return 9;
    }

    /**
     * An Integer other than 0 or 1, a ContentItem with an unlisted display type, or an object of
     * any other class falls through to 0 and is drawn as a top margin row.
     */
    @Override
    public int getItemViewType(int position) {
        Object object = getItem(position);
        if (object instanceof Integer) {
            int value = (Integer) getItem(position);
            if (value == 0)
                return 0;
            else if (value == 1)
                return 1;
        } else if (object instanceof ContentCategory) {
            return 3;
        } else if (object instanceof ContentItem) {

            ContentItem item = (ContentItem) object;
            if (item.getDisplayType() == ItemDisplayType.BIG) // pager with text
                return 4;
            else if (item.getDisplayType() == ItemDisplayType.SMALL) // image with title
                return 5;
            else if (item.getDisplayType() == ItemDisplayType.TEXT) // text only
                return 6;
            else if (item.getDisplayType() == ItemDisplayType.BANNER)
                return 7;
            else if (item.getDisplayType() == ItemDisplayType.AD)
                return 8;
        } else if (object instanceof SpinnerObject) {
            return 2;
        }

        return 0;

    }

    /**
     * The arrow drawable is set again on each bind, and the label is the SpinnerObject's text.
     */
    private void bindFilterRow(MainSectionViewHolder holder, int position) {
        SpinnerObject item = (SpinnerObject) getItem(position);
        holder.arrow.setBackgroundResource(R.drawable.menu_ico_arrow_down);
        holder.content.setText(item.getSpinnerObject());
    }

    /**
     * The "new" flag is shown only when the item reports isNew and is otherwise GONE, so it takes
     * no space.
     */
    private void setFlagVisibility(ContentItem item, MainSectionViewHolder holder){
        int visibility=item.isNew()?View.VISIBLE:View.GONE;
        holder.flag.setVisibility(visibility);;
    }

    /**
     * The title's three language variants go to LocaleHelper, which picks the text to show.
     */
    private void bindCategoryBar(MainSectionViewHolder holder, int position) {
        ContentCategory item = (ContentCategory) getItem(position);
        holder.category.setText(LocaleHelper.getInstance().localize(item.getTitleEn(), item.getTitleZh(), item.getTitleSc()));

        ((ViewGroup.MarginLayoutParams) ((View) holder.category.getParent()).getLayoutParams()).topMargin = position == 0 ? (int) (context.getResources()
                .getDimension(R.dimen.listview_divider)) : 0;
    }

    /**
     * Each bind creates a fresh HeadlinePagerAdapter over the item's images. The current page is
     * stored on the ContentItem, not the view, so a recycled row restores the right page for
     * whichever item it now shows.
     */
    private void bindHeadlineRow(final MainSectionViewHolder holder, final int position) {
        final ContentItem item = (ContentItem) getItem(position);

        setFlagVisibility(item, holder);
        holder.topic.setText(LocaleHelper.getInstance().localize(item.getTitleEn(), item.getTitleZh(), item.getTitleSc()));
        holder.content.setText(LocaleHelper.getInstance().localize(item.getShortDescriptionEn(), item.getShortDescriptionZh(), item.getShortDescriptionSc()));
        HeadlinePagerAdapter adapter = new HeadlinePagerAdapter(context, item.getImageList(), false,true);
        holder.headerText.setText(LocaleHelper.getInstance().localize(item.getSectionTitleEn(), item.getSectionTitleZh(), item.getSectionTitleSc()));
        // A tap on a banner page and a tap on the bottom row both report the same list position to
        // the listener.
        adapter.setActionListener(new HeadlinePagerAdapter.OnBannerClickListener() {
            @Override
            public void onBannerClick() {
                listener.onSectionAction(position);
            }
        });
        holder.pager.setAdapter(adapter);
        holder.pager.setCurrentItem(item.getImageCurrentPosition());
        holder.pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            // This parameter shadows the row position; it is the selected page index, written back
            // to the item captured by the closure.
            @Override
            public void onPageSelected(int position) {
                item.setImageCurrentPosition(position);
            }
        });
        // The interval is in milliseconds, so pages advance every 5 seconds, and the duration
        // factor stretches each page-change animation to five times its default length.
        holder.pager.setInterval(5000);
        holder.pager.setScrollDurationFactor(5);
        holder.pager.startAutoScroll();
        // The indicator is attached only when there are at least two images.
        if (item.getImageList().size() > 1)
            holder.pageIndicator.setViewPager(holder.pager);

        holder.bottomRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSectionAction(position);
            }
        });
    }

    /**
     * The video overlay is shown when any of the three language video links is non-empty, and the
     * duration text is set only in that case.
     */
    private void bindArticleRow(MainSectionViewHolder holder, int position) {
        ContentItem item = (ContentItem) getItem(position);
        holder.topic.setText(LocaleHelper.getInstance().localize(item.getTitleEn(), item.getTitleZh(), item.getTitleSc()));
        ImageManager.getInstance().loadImage(holder.thumbnail, item.getThumbnail());

        if (TextUtils.isEmpty(item.getVideoLinkEn()) && TextUtils.isEmpty(item.getVideoLinkZh()) && TextUtils.isEmpty(item.getVideoLinkSc())) {
            holder.videoLayout.setVisibility(View.GONE);
        } else {
            holder.videoLayout.setVisibility(View.VISIBLE);
            holder.duration.setText(item.getVideoDuration());
        }

        setFlagVisibility(item, holder);
    }

    private void bindTextOnlyRow(MainSectionViewHolder holder, int position) {
        ContentItem item = (ContentItem) getItem(position);

        holder.topic.setText(LocaleHelper.getInstance().localize(item.getTitleEn(), item.getTitleZh(), item.getTitleSc()));
        holder.content.setText(LocaleHelper.getInstance().localize(item.getShortDescriptionEn(), item.getShortDescriptionZh(), item.getShortDescriptionSc()));

        setFlagVisibility(item, holder);
    }

    /**
     * Used for AD rows (type 8): the ad image goes into the thumbnail, and the video overlay
     * follows the same any-link-present test as article rows.
     */
    private void bindVideoRow(MainSectionViewHolder holder, int position) {
        ContentItem item = (ContentItem) getItem(position);

        ImageManager.getInstance().loadImage(holder.thumbnail, item.getAdImage());
        if (TextUtils.isEmpty(item.getVideoLinkEn()) && TextUtils.isEmpty(item.getVideoLinkZh()) && TextUtils.isEmpty(item.getVideoLinkSc())) {
            holder.videoLayout.setVisibility(View.GONE);
        } else {
            holder.videoLayout.setVisibility(View.VISIBLE);
            holder.duration.setText(item.getVideoDuration());
        }

        setFlagVisibility(item, holder);
    }

    /**
     * Used for BANNER rows (type 7): the banner image is loaded into a thumbnail that getView has
     * already sized to headlineWidth by imageHeight.
     */
    private void bindImageRow(MainSectionViewHolder holder, int position) {
        ContentItem item = (ContentItem) getItem(position);
        ImageManager.getInstance().loadImage(holder.thumbnail, item.getBannerImage());
        holder.topic.setText(LocaleHelper.getInstance().localize(item.getTitleEn(), item.getTitleZh(), item.getTitleSc()));

        setFlagVisibility(item, holder);
    }

    /**
     * ListView hands back only a recycled view of the same type, so the holder in its tag always
     * has the fields this type's bind method needs. Types 0 and 1 get an empty holder and no bind
     * step.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        MainSectionViewHolder holder;
        if (convertView == null) {
            holder = new MainSectionViewHolder();

            switch (getItemViewType(position)) {
                case 0:
                    convertView = LayoutInflater.from(context).inflate(R.layout.listview_top_margin, parent, false);
                    break;

                case 1:
                    convertView = LayoutInflater.from(context).inflate(R.layout.listview_bottom_margin, parent, false);
                    break;

                case 2:
                    convertView = LayoutInflater.from(context).inflate(R.layout.main_section_filter_type_row, parent, false);

                    holder.content = (TextView) convertView.findViewById(R.id.filter_type_topic);
                    holder.arrow = (ImageView) convertView.findViewById(R.id.filter_type_arrow);
                    break;

                case 3:
                    convertView = LayoutInflater.from(context).inflate(R.layout.main_section_category_bar_row, parent, false);

                    holder.category = (TextView) convertView.findViewById(R.id.category_bar_topic);
                    break;

                case 4:
                    convertView = LayoutInflater.from(context).inflate(R.layout.main_section_headline_type_row, parent, false);
                    holder.headerText = (TextView) convertView.findViewById(R.id.headline_type_row_header);
                    holder.topic = (TextView) convertView.findViewById(R.id.headline_type_row_topic);
                    holder.content = (TextView) convertView.findViewById(R.id.headline_type_row_content);
                    holder.pager=(AutoScrollViewPager)convertView.findViewById(R.id.headline_type_row_thumbnail);
                    // The pager fills the full device width, not headlineWidth, with the height
                    // fixed at headlineHeight.
                    holder.pager.getLayoutParams().width = ScreenUtils.getDeviceWidth(context);
                    holder.pageIndicator = (CirclePageIndicator) convertView.findViewById(R.id.indicator);
                    holder.pager.getLayoutParams().height = (int) headlineHeight;
                    holder.bottomRow = convertView.findViewById(R.id.row_bottom_layout);
                    holder.flag=convertView.findViewById(R.id.flag);
                    // The pager is registered here at inflation, so clearPagers reaches every
                    // headline pager ever created by this adapter, including ones currently off
                    // screen.
                    pagers.add(holder.pager);
                    break;
                case 5:
                    convertView = LayoutInflater.from(context).inflate(R.layout.main_section_article_type_row, parent, false);
                    holder.thumbnail = (NetworkImageView) convertView.findViewById(R.id.thumbnail);
                    holder.topic = (TextView) convertView.findViewById(R.id.article_topic);
                    holder.flag = convertView.findViewById(R.id.flag);
                    holder.duration = (TextView) convertView.findViewById(R.id.video_type_duration);
                    holder.videoLayout = convertView.findViewById(R.id.video_image_layout);
                    break;

                case 6:
                    convertView = LayoutInflater.from(context).inflate(R.layout.main_section_textonly_type_row, parent, false);
                    holder.topic = (TextView) convertView.findViewById(R.id.textonly_type_row_topic);
                    holder.content = (TextView) convertView.findViewById(R.id.textonly_type_row_topic_article);
                    holder.flag = convertView.findViewById(R.id.flag);

                    break;

                case 7:
                    convertView = LayoutInflater.from(context).inflate(R.layout.main_section_image_type_row, parent, false);
                    holder.thumbnail = (NetworkImageView) convertView.findViewById(R.id.image_type_row_thumbnail);
                    // Banner thumbnails are sized to the 300:72 box and ad thumbnails to the
                    // 300:250 box computed in the constructor.
                    holder.thumbnail.getLayoutParams().width = (int) headlineWidth;
                    holder.thumbnail.getLayoutParams().height = (int) imageHeight;
                    holder.topic = (TextView) convertView.findViewById(R.id.image_type_row_text);
                    holder.flag = convertView.findViewById(R.id.flag);
                    break;
                case 8:
                    convertView = LayoutInflater.from(context).inflate(R.layout.main_section_video_type_row, parent, false);
                    holder.thumbnail = (NetworkImageView) convertView.findViewById(R.id.video_type_row_thumbnail);
                    holder.thumbnail.getLayoutParams().width = (int) headlineWidth;
                    holder.thumbnail.getLayoutParams().height = (int) videoHeight;
                    holder.flag = convertView.findViewById(R.id.flag);
                    holder.duration = (TextView) convertView.findViewById(R.id.video_type_duration);
                    holder.videoLayout = convertView.findViewById(R.id.video_image_layout);
                    break;
            }

            // The holder is stored on the view so the next call with this recycled view can skip
            // the findViewById lookups.
            convertView.setTag(holder);
        } else
            holder = (MainSectionViewHolder) convertView.getTag();

        // Binding runs on every call, for new and recycled views alike, so every row reflects the
        // item now at this position.
        switch (getItemViewType(position)) {

            case 2:
                bindFilterRow(holder, position);
                break;
            case 3:
                bindCategoryBar(holder, position);
                break;
            case 4:
                bindHeadlineRow(holder, position);
                break;

            case 5:
                bindArticleRow(holder, position);
                break;

            case 6:
                bindTextOnlyRow(holder, position);
                break;

            case 7:
                bindImageRow(holder, position);
                break;
            case 8:
                bindVideoRow(holder, position);
                break;

        }

        return convertView;
    }

    /**
     * The index passed is the list position of the headline row that was tapped.
     */
    public interface SectionActionListener {
        void onSectionAction(int index);
    }

    /**
     * The listener is dropped and every recorded pager is stopped and detached.
     */
    public void release()
    {
        listener=null;
        clearPagers();
    }

    /**
     * Auto-scroll is stopped and the adapters are cleared.
     */
    private void clearPagers(){
        // Auto-scroll is stopped before the adapter is removed from each pager; the list is then
        // emptied, so a second call has no pagers to process.
        for (ViewPager pager:pagers)
        {
            if (pager!=null) {
                if (pager instanceof AutoScrollViewPager)
                    ((AutoScrollViewPager) pager).stopAutoScroll();
                pager.setAdapter(null);
            }
        }
        pagers.clear();
    }
}
