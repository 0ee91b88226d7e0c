/*
 * Feeds a ListView from a mixed List<Object> of ContentSection category bars and ContentItem
 * articles, with any other element shown as a bottom-margin spacer. getView inflates and caches
 * views per type in a holder stored as the view's tag. It then binds titles localized from
 * English, traditional and simplified fields, and loads article thumbnails through ImageManager.
 */
package com.cyvetec.iloyalty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.api.ImageManager;
import com.cyvetec.iloyalty.pojo.ContentItem;
import com.cyvetec.iloyalty.pojo.ContentSection;
import com.cyvetec.iloyalty_cn.R;

import java.util.List;

public class CategoryArticleAdapter extends BaseAdapter {

    private Context context;

    private List<Object> items;

    public CategoryArticleAdapter(final Context context, final List<Object> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    /**
     * ContentItem maps to 1 and ContentSection to 2; anything else, such as an Integer, gets 0 and
     * the bottom-margin layout.
     */
    @Override
    public int getItemViewType(final int position) {
        if (getItem(position) instanceof ContentItem) {
            return 1;
        } else if (getItem(position) instanceof ContentSection) {
            return 2;
        }
        if (getItem(position) instanceof Integer) {
        }
        return 0;
    }

    /**
     * Three recycle pools cover types 0 to 2; this count must stay above the highest type
     * returned.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent){
        CategoryViewHolder holder = null;
        if (convertView == null) {
            holder = new CategoryViewHolder();
            if (getItemViewType(position) == 0) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_bottom_margin, parent, false);

            } else if (getItemViewType(position) == 1) {
                convertView = LayoutInflater.from(context).inflate(R.layout.favourite_article_type_row, parent, false);
                holder.thumbnailView = (NetworkImageView) convertView.findViewById(R.id.thumbnail);
                holder.articleTopicView = (TextView) convertView.findViewById(R.id.article_topic);
            } else if (getItemViewType(position) == 2) {
                convertView = LayoutInflater.from(context).inflate(R.layout.main_section_category_bar_row, parent, false);
                holder.categoryTopicView = (TextView) convertView.findViewById(R.id.category_bar_topic);
            }
            // Every type gets a tag, even the spacer with its empty holder, so the cast on reuse
            // always finds a holder.
            convertView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }

        // Type 0 is left unbound because the spacer has no content.
        if (getItemViewType(position) == 2) {
            bindCategoryRow(holder, position);
        } else if (getItemViewType(position) == 1) {
            bindArticleRow(holder, position);
        }
        return convertView;
    }

    private void bindCategoryRow(final CategoryViewHolder holder, final int position) {
        final ContentSection item = (ContentSection) getItem(position);
        final String topic = LocaleHelper.getInstance().localize(item.getTitleEn(), item.getTitleZh(), item.getTitleSc());
        holder.categoryTopicView.setText(topic);
    }

    private void bindArticleRow(final CategoryViewHolder holder, final int position) {
        final ContentItem item = (ContentItem) getItem(position);

        // Called on every bind, recycled views included, with this item's thumbnail.
        ImageManager.getInstance().loadImage(holder.thumbnailView, item.getThumbnail());

        final String topic = LocaleHelper.getInstance().localize(item.getTitleEn(), item.getTitleZh(), item.getTitleSc());
        holder.articleTopicView.setText(topic);
    }

    /**
     * Article rows fill the thumbnail and topic, category rows fill only the category topic, and
     * spacer holders stay empty.
     */
    private class CategoryViewHolder {
        NetworkImageView thumbnailView;
        TextView articleTopicView, categoryTopicView;

    }
}
