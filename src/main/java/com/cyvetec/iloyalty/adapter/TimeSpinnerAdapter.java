package com.cyvetec.iloyalty.adapter;

import android.content.Context;

/**
 * Spinner of plain text options, such as delivery dates and times. A null entry shows as an empty
 * row and is what getItem returns for it, so callers can treat it as "nothing chosen".
 */
public class TimeSpinnerAdapter extends SpinnerBaseAdapter {
	private String[] items;

	public TimeSpinnerAdapter(Context context, int resource,
			int textViewResourceId, String[] objects) {
		super(context, resource, textViewResourceId);
		this.items = objects;
	}

	@Override
	protected String getLabel(int position) {
		return items[position];
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}
}
