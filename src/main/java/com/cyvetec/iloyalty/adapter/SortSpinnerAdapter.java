/*
 * A spinner adapter whose items are integer sort codes. getLabel turns each code into display
 * text: 0 uses a string resource, 1 to 3 use localized text, and any other code gives an empty
 * string. The rows themselves are built by SpinnerBaseAdapter's getView, and this class then
 * centers the label text.
 */
package com.cyvetec.iloyalty.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty_cn.R;

import java.util.List;

public class SortSpinnerAdapter extends SpinnerBaseAdapter {
    private List<Integer> items;
    /**
     * A separate Context reference used for the getString lookup in getLabel.
     */
    private Context context2;

    public SortSpinnerAdapter(Context context, int resource, int dropDownResource, List<Integer> items) {
        super(context, resource, dropDownResource);
        this.context2 = context;
        this.items = items;
    }

    // Label text for the sort option at the given position.
    @Override
    protected String getLabel(int position) {
        // The code is the Integer item at this position, not the position itself.
        switch (items.get(position)) {
            case 0:
                return context2.getString(R.string.main_section_filter_text);
            case 1:
                return ViewUtils.getLocalizedText("store_sorting1_title");
            case 2:
                return ViewUtils.getLocalizedText("store_sorting2_title");
            case 3:
                return ViewUtils.getLocalizedText("store_sorting3_title");
            default:
                break;
        }

        return "";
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the view built here is centered; drop-down rows keep the base class's layout.
        View view = super.getView(position, convertView, parent);
        TextView label = ((TextView) view.findViewById(R.id.spinner_textview));
        label.setGravity(Gravity.CENTER);

        return view;
    }
}
