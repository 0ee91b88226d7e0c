/*
 * Draws a mixed list of four row kinds for an ArrayAdapter whose subclass supplies getItemViewType
 * and per-position content through the abstract hooks. getView inflates the layout matching each
 * position's type and keeps its child views in a ViewHolder stored as the view's tag. It then
 * sends types 1 and 2 to bindProductView and type 3 to bindSectionTitle, while type 0 rows are
 * only inflated. Category rows (type 1) get their image resized to the screen width minus side
 * margins at a fixed 300:72 ratio computed once in the constructor.
 */
package com.cyvetec.iloyalty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.cyvetec.iloyalty.api.ImageManager;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty.util.ScreenUtils;
import com.cyvetec.iloyalty_cn.R;

import java.util.List;

public abstract class ProductListAdapter extends ArrayAdapter {
    private float contentHeight;
    private float contentWidth;

    public ProductListAdapter(Context context, List<Object> objects) {
        super(context, 0, objects);
        // Usable width is the device width minus a medium margin on each side; for example, 1080
        // px with a 48 px margin gives 984.
        contentWidth = ScreenUtils.getDeviceWidth(context) - 2 * context.getResources().getDimensionPixelOffset(R.dimen.general_medium_margin);
        // Keeps a 300:72 aspect ratio: 984 / 300 * 72 = 236.16, which becomes 236 when cast to int
        // for the layout params.
        contentHeight = contentWidth / 300f * 72f;
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids follow rows rather than items and change when the
        // list is reordered.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Android requires getItemViewType to return values in 0..count-1, so the subclass's types
        // must stay within 0 to 3. It also recycles only views of the same type, which is why a
        // reused convertView always matches its layout.
        return 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            // Type 0 rows keep an empty holder; nothing binds that type, so its null fields are
            // never read.
            if(getItemViewType(position) == 0) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.listview_bottom_margin , parent, false);

            } else if(getItemViewType(position) == 1) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.product_category_main_row , parent, false);

                holder.topicText = (TextView)convertView.findViewById(R.id.product_category_main_row_topic);
                holder.image = (NetworkImageView)convertView.findViewById(R.id.product_category_main_row_image);
                // Only category rows are resized; product rows keep the image size set in their
                // layout.
                holder.image.getLayoutParams().width = (int) contentWidth;
                holder.image.getLayoutParams().height = (int) contentHeight;

                // Category layouts have no flag text view, so flagText stays null in their holder
                // and bindProductView checks for it.
                holder.flagImage = (ImageView)convertView.findViewById(R.id.flag);


            } else if (getItemViewType(position) == 2) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.product_main_row , parent, false);

                holder.topicText = (TextView)convertView.findViewById(R.id.product_main_row_topic);
                holder.image = (NetworkImageView)convertView.findViewById(R.id.product_main_row_image);
                holder.flagImage = (ImageView)convertView.findViewById(R.id.product_main_row_flag_image_view);
                holder.flagText = (TextView)convertView.findViewById(R.id.product_main_row_flag_text_view);
            } else if (getItemViewType(position) == 3) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.main_section_category_bar_row, parent, false);
                holder.topicText = (TextView) convertView.findViewById(R.id.category_bar_topic);
            }
            // Saving the holder lets recycled views skip every findViewById call on later getView
            // calls.
            convertView.setTag(holder); // Store the view holder into the new view

        } else {
            holder = (ViewHolder) convertView.getTag(); // Retrieve the view holder
        }

        // getItemViewType is asked again for the current position because a recycled view is bound
        // to new data each time.
        if (getItemViewType(position) == 1 || getItemViewType(position) == 2) {
            bindProductView(holder, position);
        } else if(getItemViewType(position) == 3) {
            bindSectionTitle(holder, position);
        }

        return convertView;
    }


/**
 * Fills topic, colour and image, then picks the flag. A new item wins and shows the small "new"
 * icon. Otherwise a flag count above zero shows the cart icon, and anything else hides the flag.
 * Because isNewFlag returns a Boolean that is unboxed, a null from it throws NullPointerException.
 * A null from getFlagCount is treated as no flag.
 */
private void bindProductView(ViewHolder holder, int position) {
    holder.topicText.setText(getTopicText(position));
    // getTopicColor must return a colour resource id, which is resolved here into an actual
    // colour.
    holder.topicText.setTextColor(getContext().getResources().getColor(getTopicColor(position)));

    // Setting the image
    ImageManager.getInstance().loadImage(holder.image, getImageUrl(position));

    // Handling the new flag
    if (isNewFlag(position)) {
        Logger.logWithTag(this.getClass().getSimpleName(), "[setupProductView] flag : is new" + position);
        holder.flagImage.setVisibility(View.VISIBLE);
        if(holder.flagText != null)
            holder.flagText.setVisibility(View.GONE);
        holder.flagImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.template_ico_new_small));

    } else if(getFlagCount(position) != null && getFlagCount(position) > 0) {
        Logger.logWithTag(this.getClass().getSimpleName(), "[setupProductView] flag : is store item");
        holder.flagImage.setVisibility(View.VISIBLE);
        if(holder.flagText != null)
            holder.flagText.setVisibility(View.GONE);
        holder.flagImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.add_shopping_cart));

    } else {

        Logger.logWithTag(this.getClass().getSimpleName(), "[setupProductView] flag : no");
        holder.flagImage.setVisibility(View.GONE);

        // Category rows have no flag text view
        if(holder.flagText != null)
            holder.flagText.setVisibility(View.GONE);
    }
}

    private void bindSectionTitle(ViewHolder holder, int position) {

        holder.topicText.setText(getSectionTitle(position));

    }

    /**
     * Hooks are called with the adapter position. Topic, image, colour and the two flag hooks run
     * only for types 1 and 2, and getSectionTitle only for type 3.
     */
    protected abstract String getTopicText(int position);

    protected abstract String getImageUrl(int position);

    protected abstract Boolean isNewFlag(int position);

    protected abstract int getTopicColor(int position);

    protected abstract String getSectionTitle(int position);

    /**
     * Null or zero means no cart flag; any positive count shows it unless the item is also flagged
     * as new.
     */
    protected abstract Integer getFlagCount(int position);


    // ========================================================================
    // Supporting classes
    // ========================================================================

    private class ViewHolder {
        /**
         * Fields for views a layout lacks stay null: all of them for type 0, image and both flags
         * for type 3, and flagText for type 1.
         */
        TextView topicText;
        NetworkImageView image;
        ImageView flagImage;
        TextView flagText;
    }
}
