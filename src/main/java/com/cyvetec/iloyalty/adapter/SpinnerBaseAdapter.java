/*
 * Base spinner adapter that inflates separate layouts for the closed view and the dropdown rows
 * and fills a TextView with id spinner_textview in each from getLabel. Subclasses supply the
 * labels and, per BaseAdapter, the count and items. With hintEnabled, position 0 is treated as a
 * hint and drawn grey, and every other row is drawn black.
 */
package com.cyvetec.iloyalty.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvetec.iloyalty_cn.R;

public abstract class SpinnerBaseAdapter extends BaseAdapter {

	private Context context;
	private int dropDownLayoutRes;
	private int itemLayoutRes;
	/**
	 * Boxed, so null must not be passed to setHintEnabled; it is unboxed on every bind.
	 */
	private Boolean hintEnabled = false;

	public void setHintEnabled(Boolean hintEnabled) {
		this.hintEnabled = hintEnabled;
	}

	public SpinnerBaseAdapter(Context context, int dropDownLayoutRes, int itemLayoutRes) {
		this.context = context;
		this.dropDownLayoutRes = dropDownLayoutRes;
		this.itemLayoutRes = itemLayoutRes;
	}

	/**
	 * Label text for the given position, used by both the closed view and the dropdown rows.
	 */
	protected abstract String getLabel(int position);

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(dropDownLayoutRes, parent, false);
			holder.label = (TextView) convertView.findViewById(R.id.spinner_textview);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.label.setText(getLabel(position));
		// The colour is set in both branches because views are recycled; without the else, a row
		// reusing the hint's view would stay grey.
		if (hintEnabled && position == 0) {
			holder.label.setTextColor(Color.GRAY);
		} else {
			holder.label.setTextColor(Color.BLACK);
		}
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(itemLayoutRes, parent, false);
			holder.label = (TextView) convertView.findViewById(R.id.spinner_textview);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.label.setText(getLabel(position));
		if (hintEnabled && position == 0) {
			holder.label.setTextColor(Color.GRAY);
		} else {
			holder.label.setTextColor(Color.BLACK);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView label;
	}
}
