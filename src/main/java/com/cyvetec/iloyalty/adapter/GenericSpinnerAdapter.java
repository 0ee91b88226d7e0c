/*
 * Spinner adapter over a list of DefaultValues subtypes that shows each item's default text in the
 * spinner_dropdown_topbar layout. Views are reused through a holder stored in the view tag, and
 * item ids are simply positions.
 */
package com.cyvetec.iloyalty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvetec.iloyalty.pojo.DefaultValues;
import com.cyvetec.iloyalty_cn.R;

import java.util.List;

public class GenericSpinnerAdapter<T extends DefaultValues> extends BaseAdapter {

	private Context context;
	private List<T> items;

	/**
	 * Typed counterpart of getItem, which delegates here.
	 */
	public T getItemAt(int position)
	{
		return items.get(position);
	}
	public GenericSpinnerAdapter(Context context, List<T> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered; the holder kept in the tag
		// spares a findViewById lookup on reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.spinner_dropdown_topbar, parent, false);
			holder.label = (TextView) convertView.findViewById(R.id.spinner_textview);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.label.setText(items.get(position).getDefaultText());

		return convertView;
	}

	private class ViewHolder {
		TextView label;
	}
}
