/*
 * A ListView adapter over a list of mixed objects. A String renders as a section header bar and a
 * ContentItemShop as a store row with thumbnail, localized name and a "new" flag. An Integer
 * renders as an empty bottom-margin row. getItemViewType maps each object's runtime class to type
 * 0, 1 or 2. getView inflates the matching layout only when no convertView is given, caches its
 * child views in a holder stored as the tag, then binds types 0 and 1.
 */
package com.cyvetec.iloyalty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.cyvetec.iloyalty.api.ImageManager;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.pojo.ContentItemShop;
import com.cyvetec.iloyalty_cn.R;

import java.util.List;

public class MixedListAdapter extends BaseAdapter {
    private Context context;
    private List<Object> items;

    public MixedListAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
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
        // Item ids are just positions, so they change when the list changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Reporting three types lets ListView hand back only a convertView inflated for the same
        // type, which the holder casting in getView depends on.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Integer maps to 2 and String to 0; any other object, ContentItemShop or not, maps to 1
        // and is later cast to ContentItemShop when bound.
        if(getItem(position) instanceof Integer) {
            return 2;
        }
        else if(getItem(position) instanceof String) {
            return 0;
        } else if (getItem(position) instanceof ContentItemShop) {
            return 1;
        } else
            return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MixedItemViewHolder holder;

        if (convertView == null) {
            holder = new MixedItemViewHolder();
            // Only the views of this row's type are looked up, so the holder's other fields stay
            // null; binding dispatches on the same type, so they are never read.
            if(getItemViewType(position) == 2) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_bottom_margin, parent, false);
            }
            else if (getItemViewType(position) == 0) {
                convertView = LayoutInflater.from(context).inflate(R.layout.main_section_category_bar_row, parent, false);
                holder.topicView = (TextView) convertView.findViewById(R.id.category_bar_topic);
            }
            else if (getItemViewType(position) == 1) {
                convertView = LayoutInflater.from(context).inflate(R.layout.store_list_row, parent, false);
                holder.thumbnail = (NetworkImageView) convertView.findViewById(R.id.store_thumbnail);
                holder.nameView = (TextView)  convertView.findViewById(R.id.store_name);
                holder.flagView = (ImageView) convertView.findViewById(R.id.flag);
            }

            convertView.setTag(holder);
        } else {
            holder = (MixedItemViewHolder) convertView.getTag();
        }

        // Type 2 has nothing to bind; its layout is used as it is inflated.
        if (getItemViewType(position) == 0) {
            bindTextRow(holder, position);
        } else if (getItemViewType(position) == 1) {
            bindProductRow(holder, position);
        }

        return convertView;
    }

    private void bindTextRow(MixedItemViewHolder holder, int position) {
        holder.topicView.setText((String) getItem(position));
    }

    private void bindProductRow(MixedItemViewHolder holder, int position) {
        ContentItemShop item = (ContentItemShop) getItem(position);

        ImageManager.getInstance().loadImage(holder.thumbnail, item.getThumbnail());
        holder.nameView.setText(LocaleHelper.getInstance().localize(item.getTitleEn(), item.getTitleZh(), item.getTitleSc()));
        // GONE for items that are not new, so a recycled row does not keep the flag of its
        // previous item.
        holder.flagView.setVisibility(item.isNew() ? View.VISIBLE : View.GONE);
    }

    private class MixedItemViewHolder {
        private TextView topicView;
        private NetworkImageView thumbnail;
        private TextView nameView;
        private ImageView flagView;
    }
}
