/*
 * Supplies spinner labels from a list: position 0 shows the header title, and each other position
 * shows the localized title of the ContentSelection at that index.
 */
package com.cyvetec.iloyalty.adapter;

import android.content.Context;

import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.pojo.ContentSelection;

import java.util.List;

public class HeaderedListAdapter extends SpinnerBaseAdapter {
	Context context4;
	List<ContentSelection> items;
	String headerTitle;

	public HeaderedListAdapter(Context context, int layoutId,
			int dropdownLayoutId, List<ContentSelection> items,String headerTitle) {
		super(context, layoutId, dropdownLayoutId);
		setHintEnabled(true);
		this.context4 = context;
		this.headerTitle = headerTitle;
		this.items = items;
	}

	@Override
	protected String getLabel(int position) {
		// The count is the list size, so the element at index 0 is never labelled by its own
		// title; the header replaces it.
		if(position == 0){
			// The first row shows the header title
			return headerTitle;
		}
		
		ContentSelection cs = items.get(position);
		return LocaleHelper.getInstance().localize(cs.getTitleEn(), cs.getTitleZh(), cs.getTitleSc());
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
}
