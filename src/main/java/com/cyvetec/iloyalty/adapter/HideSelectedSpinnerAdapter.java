package com.cyvetec.iloyalty.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.pojo.ContentSelection;

import java.util.List;

/**
 *	A spinner adapter that hides the selected item in the drop down list.
 */
public class HideSelectedSpinnerAdapter extends SpinnerBaseAdapter {
	
 
    /**
     * -1 hides nothing, since no drop-down position equals it.
     */
    int selectedPosition = -1;
    Context context3;
 
    List<ContentSelection> items ;
 
    public HideSelectedSpinnerAdapter(Context context,
      int resource, int textViewResourceId, List<ContentSelection> objects) {
     super(context, resource, textViewResourceId);
     items = objects;
     context3 = context;
    }
    
    @Override
	protected String getLabel(int position) {
    	ContentSelection item = items.get(position);
    	// The label follows the current locale, chosen from the three titles.
    	return LocaleHelper.getInstance().localize(item.getTitleEn(), item.getTitleZh(), item.getTitleSc());
	}

    public void setSelectedPosition(int position) {
     selectedPosition = position;
    }
 
    @Override
    public int getCount() {
     return items.size();
    }

 
    @Override
    public View getDropDownView(int position, View convertView,
      ViewGroup parent) {
     // Hide selected item in the drop down list by making it invisible and
     // set the height to 0.
     if (position == selectedPosition) {
      // A new view that is gone and zero high is built on each call rather than reusing
      // convertView, which may hold a normal row.
      TextView v = new TextView(context3);
      v.setVisibility(View.GONE);
      v.setHeight(0);
      v.setVisibility(View.GONE);
      convertView = v;
     } else {
      // Pass convertView as null to prevent reuse of invisible views
      convertView = super.getDropDownView(position, null, parent);
     }
     return convertView;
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
