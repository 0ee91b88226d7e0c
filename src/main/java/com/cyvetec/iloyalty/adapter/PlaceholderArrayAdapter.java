/*
 * Array adapter for a spinner whose first entry is a placeholder: the entry is hidden from the
 * dropdown and drawn grey in the closed spinner. It also keeps a list of StoreDeliverySelect
 * extras for callers to retrieve.
 */
package com.cyvetec.iloyalty.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyvetec.iloyalty.pojo.StoreDeliverySelect;

import java.util.List;

public class PlaceholderArrayAdapter extends ArrayAdapter<String> {

	private int placeholderPosition = 0;
	private List<StoreDeliverySelect> extras;

	public PlaceholderArrayAdapter(Context context, int textViewResourceId, String[] objects, List<StoreDeliverySelect> extras) {
		super(context, textViewResourceId, objects);
		this.extras = extras;
	}

	public List<StoreDeliverySelect> getExtras() {
		return extras;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		View row = null;
		// The placeholder row is swapped for a zero-height, gone TextView, so it takes no space
		// and cannot be picked from the dropdown.
		if (position == placeholderPosition) {
			TextView tv = new TextView(getContext());
			tv.setHeight(0);
			tv.setVisibility(View.GONE);
			row = tv;
		} else {
			// null is passed instead of convertView so that a recycled placeholder TextView is
			// never reused as a normal row.
			row = super.getDropDownView(position, null, parent);
		}
		return row;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		TextView tv = (TextView) row;
		// Grey marks the closed spinner while the placeholder at position 0 is the selection.
		if (position == 0)
			tv.setTextColor(Color.GRAY);
		return row;
	}
}
