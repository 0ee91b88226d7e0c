/*
 * Shows a list of ContentItemDescription rows, each with an optional image and a localized
 * description text. Images load through Universal Image Loader's shared instance. onBindViewHolder
 * goes through bindViewHolder to the holder's bindItem. bindItem looks the item up by the holder's
 * getAdapterPosition, not the bind argument, and applies the user's font size on every bind.
 */
package com.cyvetec.iloyalty.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.pojo.ContentItemDescription;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty_cn.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ItemDescriptionAdapter extends RecyclerView.Adapter {
    /**
     * The list passed to the constructor is kept as is; items.size() is the row count.
     */
    List<ContentItemDescription> items;
    ImageLoader imageLoader;

    public ItemDescriptionAdapter(List<ContentItemDescription> items) {
        this.items = items;
        this.imageLoader = ImageLoader.getInstance();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((ItemDescriptionViewHolder) viewHolder, position);
    }

    public class ItemDescriptionViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView descriptionView;

        public ItemDescriptionViewHolder(View v) {
            super(v);
            imageView = (ImageView) v.findViewById(R.id.description_imageview);
            descriptionView = (TextView) v.findViewById(R.id.description_textview);
        }

        /**
         * All item lookups here use getAdapterPosition, the holder's current index in the adapter.
         */
        public void bindItem() {
            // With no image URL, the image view is cleared so a recycled holder shows no earlier
            // image.
            if(!TextUtils.isEmpty(items.get(getAdapterPosition()).getImage())){
                imageLoader.displayImage(items.get(getAdapterPosition()).getImage(), imageView);
            } else {
                imageLoader.cancelDisplayTask(imageView);
                imageView.setImageDrawable(null);
            }

            String description = "";
            // LocaleHelper chooses one of the three description variants.
            description = LocaleHelper.getInstance().localize(items.get(getAdapterPosition()).getDescriptionEn(), items.get(getAdapterPosition()).getDescriptionZh(), items.get(getAdapterPosition()).getDescriptionSc());
            // Read at each bind, so a font size change shows on rows as they are rebound.
            descriptionView.setTextSize(UserPreferences.getInstance().getFontSize());
            descriptionView.setText(description);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public ItemDescriptionViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View v = inflater.inflate(R.layout.store_item_description_row, viewGroup, false);
        ItemDescriptionViewHolder vh = new ItemDescriptionViewHolder(v);
        return vh;
    }

    public void bindViewHolder(ItemDescriptionViewHolder itemDescriptionViewHolder, int position) {
        // The position argument is used only for this log line.
        Logger.log(items.get(position).toString());
        itemDescriptionViewHolder.bindItem();
    }
}
