/*
 * Backs a spinner with a list of content categories, giving each row a localized title and
 * centering the text of the closed spinner view on both axes.
 */
package com.cyvetec.iloyalty.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.pojo.ContentCategory;
import com.cyvetec.iloyalty_cn.R;

import java.util.List;

public class CenteredSpinnerAdapter extends SpinnerBaseAdapter {
	List<ContentCategory> items;
	
	public CenteredSpinnerAdapter(Context context, int resource,
			int textViewResourceId, List<ContentCategory> objects ) {
		super(context, resource, textViewResourceId);
		this.items = objects;
	}
	
	@Override
	protected String getLabel(int position) {
		// Passes the category's three title variants to LocaleHelper, which chooses the one shown
		// for this position.
		ContentCategory item = items.get(position);
		return LocaleHelper.getInstance().localize(item.getTitleEn(), item.getTitleZh(), item.getTitleSc());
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
		// The list index doubles as the id, so ids shift whenever the list changes.
		return position;
	}
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
         // Only the collapsed view is recentered here; drop-down rows come from the inherited
         // getDropDownView unchanged.
         View v = super.getView(position, convertView, parent);
         ((TextView) v.findViewById(R.id.spinner_textview)).setGravity(
           Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
         return v;
    }
}
