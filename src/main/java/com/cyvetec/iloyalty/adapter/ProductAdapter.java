/*
 * Feeds ProductListAdapter rows built from a mixed list of Integer spacers, ContentItemProduct
 * products and ContentCategory section headers, and adds keyword search over product titles. A
 * copy of the list made in the constructor serves as the unfiltered source. The filter builds a
 * new list from that copy, and publishResults clears the adapter and adds each result back, so the
 * displayed items change while the copy stays as it was.
 */
package com.cyvetec.iloyalty.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Filter;

import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.pojo.ContentCategory;
import com.cyvetec.iloyalty.pojo.ContentItemProduct;
import com.cyvetec.iloyalty_cn.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ProductAdapter extends ProductListAdapter {

    /**
     * Snapshot of the constructor list; filtering always starts from it, so later clear and add
     * calls on the adapter do not change it.
     */
    private List<Object> items;

    public ProductAdapter(Context context, List<Object> importData) {
        super(context, importData);

        this.items = new ArrayList<>();
        this.items.addAll(importData);
    }

    @Override
    protected String getImageUrl(int position) {
        return getProduct(position).getThumbnail();
    }

    @Override
    protected String getTopicText(int position) {
        return LocaleHelper.getInstance().localize(getProduct(position).getTitleEn(), getProduct(position).getTitleZh(), getProduct(position).getTitleSc());
    }

    @Override
    protected int getTopicColor(int position) {
        return R.color.black;
    }

    @Override
    protected Boolean isNewFlag(int position) {
        return getProduct(position).isNew3();
    }

    @Override
    protected String getSectionTitle(int position) {
        // This assumes the item at the position is a category header, unlike the other hooks,
        // which read products.
        ContentCategory category = (ContentCategory) getItem(position);
        return LocaleHelper.getInstance().localize(category.getTitleEn(), category.getTitleZh(), category.getTitleSc());
    }

    @Override
    protected Integer getFlagCount(int position) {
        // The store item id is handed back as the flag count.
        return getProduct(position).getStoreItemId();
    }

    private ContentItemProduct getProduct(int position){

        return (ContentItemProduct)getItem(position);
    }

    private ProductFilter filter;

    @Override
    public Filter getFilter() {
        // The filter is created on first request and reused afterwards.
        if (filter == null){
            filter = new ProductFilter();
        }

        return filter;
    }


    private class ProductFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            FilterResults results = new FilterResults();

            final List<Object> list = new ArrayList<>();

            // A null or empty keyword returns the full snapshot. Otherwise only products matching
            // the keyword are kept, framed by two spacer entries, so the keyword tea with two
            // matching products gives a count of 4. Categories are dropped from filtered results.
            if (!TextUtils.isEmpty(charSequence)) {

                // Has filter keyword, go through each item and get all "containing" entry into result

                // Adding TOP spacing
                list.add(Integer.valueOf(0));

                for (int index = 0; index < items.size(); index++) {

                    if (items.get(index) instanceof ContentItemProduct) {

                        final ContentItemProduct item = (ContentItemProduct) items.get(index);

                        if (StringUtils.containsIgnoreCase(item.getTitleZh(), charSequence)
                                || StringUtils.containsIgnoreCase(item.getTitleSc(), charSequence)
                                || StringUtils.containsIgnoreCase(item.getTitleEn(), charSequence) ) {

                            list.add(item);
                        }
                    }
                }

                // Adding BOTTOM spacing
                list.add(Integer.valueOf(0));

                results.count = list.size();
                results.values = list;

            }else {
                synchronized(this) {
                    results.values = items;
                    results.count = items.size();
                }
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Runs on the UI thread after performFiltering, which the Android Filter runs on a
            // worker thread.
            clear();

            for (int index = 0; index < results.count; index++) {
                add(((ArrayList<Object>) results.values).get(index));
            }

            notifyDataSetInvalidated();
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Spacers are type 0, products type 2 and categories type 3; any other item falls back to
        // 0.
        if(getItem(position) instanceof Integer) {
            return 0;
        }else if(getItem(position) instanceof ContentItemProduct){
            return 2;
        }else if(getItem(position) instanceof ContentCategory){
            return 3;
        }

        return 0;

    }

}
