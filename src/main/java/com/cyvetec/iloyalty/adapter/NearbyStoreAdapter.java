/*
 * Lists nearby stores in a ListView, mixing store rows for ContentItemShop entries with spacer
 * rows for any other entry. Store rows show a localized name, a rounded distance and a selection
 * dot. Their two buttons report the row position to the OnStoreActionListener. getItemViewType and
 * getViewTypeCount let the list hand each recycled view only to rows of its own kind, so a holder
 * is never bound against the wrong layout.
 */
package com.cyvetec.iloyalty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.pojo.ContentItemShop;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty_cn.R;

import java.util.List;

public class NearbyStoreAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Typed as Object because it mixes store entries and spacer entries.
	 */
	private List<Object> items;
	private OnStoreActionListener listener;
	
	public NearbyStoreAdapter(Context context, List<Object> items,
			OnStoreActionListener listener) {
		this.context = context;
		this.items = items;
		this.listener = listener;
	}

	/**
	 * Spacer rows get a holder whose fields all stay null; bindRow runs only for store rows.
	 */
	private class StoreRowHolder {
		TextView nameView;
		TextView distanceView;
		View selectionDot;
		LinearLayout nearbyButton;
		LinearLayout locatorButton;
	}
	
	private void bindRow(StoreRowHolder holder, int position) {
		ContentItemShop item = (ContentItemShop) this.getItem(position);
		holder.nameView.setText(LocaleHelper.getInstance().localize(item.getTitleEn(), item.getTitleZh(), item.getTitleSc()));
		Logger.log("");
		// The distance is shown in metres up to 1000 and truncated to whole kilometres above that;
		// for example, 2500 gives "2km" and exactly 1000 gives "1000m".
		if (item.getDistance() > 1000) {
			holder.distanceView.setText((int)(item.getDistance() / 1000) + "km");
		} else {
			holder.distanceView.setText((int)item.getDistance() + "m");
		}
		// INVISIBLE rather than GONE keeps the dot's space, so names line up whether or not a
		// store is selected.
		holder.selectionDot.setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);
		
		// The position goes through the tag and is read back on click.
		holder.nearbyButton.setTag(position);
		holder.nearbyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onNearbyClick((Integer) v.getTag());
			}
		});
		
		holder.locatorButton.setTag(position);
		holder.locatorButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onLocatorClick((Integer) v.getTag());
			}
		});
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Store entries are type 1; every other entry, Integer included, falls through to spacer
		// type 0.
		if (this.getItem(position) instanceof ContentItemShop) {
			return 1;
		} else if (this.getItem(position) instanceof Integer){
			
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StoreRowHolder holder;
		if (convertView == null) {
			holder = new StoreRowHolder();
			if (this.getItemViewType(position) == 1) {
				convertView = LayoutInflater.from(context).inflate(R.layout.store_nearby_row, parent, false);
				holder.nameView = (TextView) convertView.findViewById(R.id.store_name);
				holder.distanceView = (TextView) convertView.findViewById(R.id.store_near_km);
				holder.selectionDot = convertView.findViewById(R.id.selected_location_dot);
				holder.nearbyButton = (LinearLayout) convertView.findViewById(R.id.store_nearby_button);
				holder.locatorButton = (LinearLayout) convertView.findViewById(R.id.store_locator_button);
			} else if (this.getItemViewType(position) == 0){
				convertView = LayoutInflater.from(context).inflate(R.layout.listview_bottom_margin, parent, false);
			}
			// Spacers are also tagged with a holder, so the reuse branch can cast the tag for
			// either type.
			convertView.setTag(holder);
		} else {
			holder = (StoreRowHolder) convertView.getTag();
		}
		if (this.getItemViewType(position) == 1) {
			bindRow(holder, position);
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 2; // 0 - spacer, 1 - store row
	}
	
    public interface OnStoreActionListener {
		public void onNearbyClick(int position);
		public void onLocatorClick(int position);
    }
}
