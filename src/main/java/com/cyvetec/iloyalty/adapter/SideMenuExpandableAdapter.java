/*
 * Feeds the side menu's expandable list: each ContentSectionGroup in groups is a header, and its
 * sections are the children. Both view kinds inflate their own layout once and keep their widgets
 * in an ItemViewHolder tag for reuse. Only the group whose id is 1 gets an arrow and a title tap
 * that calls back through OnHeaderClickListener; other groups are plain labels. Ids are the
 * positions themselves and are reported as unstable.
 */
package com.cyvetec.iloyalty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.pojo.ContentSection;
import com.cyvetec.iloyalty.pojo.ContentSectionGroup;
import com.cyvetec.iloyalty_cn.R;

import java.util.List;

public class SideMenuExpandableAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<ContentSectionGroup> groups;
	private OnHeaderClickListener listener;


	/**
	 * Shared by both row kinds; child rows fill only title and badge, leaving arrow, arrowLayout
	 * and divider null.
	 */
	private class ItemViewHolder{
		TextView title;
		TextView badge;
		ImageView arrow;
		View arrowLayout;
		View divider;
	}

	public SideMenuExpandableAdapter(Context context,
									 List<ContentSectionGroup> groups,
									 OnHeaderClickListener listener) {
		this.context = context;
		this.groups = groups;
		this.listener = listener;
	}

	public ContentSection getChildItem(int groupPosition, int childPosition){
		return groups.get(groupPosition).getSections().get(childPosition);
	}

	public ContentSectionGroup getGroupItem(int groupPosition){
		return groups.get(groupPosition);
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		ItemViewHolder holder;
		if( convertView == null ){
			holder = new ItemViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.sidemenu_item, parent, false);
			convertView.setTag(holder);

			holder.title = ((TextView)convertView.findViewById(R.id.itemHeader));
			holder.badge = ((TextView)convertView.findViewById(R.id.itemNumsIcon));

		}else{
			holder = (ItemViewHolder) convertView.getTag();
		}


		ContentSection item = getChildItem(groupPosition,childPosition);
		holder.title.setText(LocaleHelper.getInstance().localize(item.getTitleEn(), item.getTitleZh(), item.getTitleSc()));
		// Selected sections are drawn in the blue colour and all others in black, reset on every
		// bind because views are recycled.
		holder.title.setTextColor(item.isSelected() ? context.getResources().getColor(R.color.general_blue_color) : context.getResources().getColor(R.color.black));

		// A badge appears only for a section that has children and a positive position value, so a
		// position of 3 shows "3". Otherwise the badge is blanked and made INVISIBLE, which keeps
		// its space in the row.
		if( !item.getChildren().isEmpty() && item.getPosition() > 0 ){
			holder.badge.setText(String.valueOf(item.getPosition()));
			holder.badge.setVisibility(View.VISIBLE);
		}else{
			holder.badge.setText("");
			holder.badge.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getSections().size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getChildItem(groupPosition,childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}


	@Override
	public Object getGroup(int groupPosition) {
		return getGroupItem(groupPosition);
	}


	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		ItemViewHolder holder;
		if( convertView == null ){
			holder = new ItemViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.sidemenu_group, parent, false);
			convertView.setTag(holder);

			holder.title = ((TextView)convertView.findViewById(R.id.groupHeader));
			holder.badge = ((TextView)convertView.findViewById(R.id.groupNumsIcon));
			holder.divider = convertView.findViewById(R.id.divider);
			holder.arrowLayout = convertView.findViewById(R.id.arrow_layout);
			holder.arrow = convertView.findViewById(R.id.arrow);
		}else{
			holder = (ItemViewHolder) convertView.getTag();
		}

		ContentSectionGroup item = getGroupItem(groupPosition);
		holder.title.setText(LocaleHelper.getInstance().localize(item.getTitleEn(), item.getTitleZh(), item.getTitleSc()));

		// Only this branch installs a click listener, so the else branch must remove it from
		// recycled views.
		if (item.getId() == 1) {
			holder.title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					listener.onHeaderClick();
				}
			});
			holder.arrow.setVisibility(View.VISIBLE);
			// The arrow points up when the group is expanded and down when it is collapsed.
			holder.arrow.setBackgroundResource(isExpanded ? R.drawable.menu_ico_arrow_up : R.drawable.menu_ico_arrow_down);
			holder.divider.setVisibility(View.GONE);

			if( item.getPosition() > 0 ){
				holder.badge.setText(String.valueOf(item.getPosition()));
				holder.badge.setVisibility(View.VISIBLE);
			}else {
				holder.badge.setVisibility(View.INVISIBLE);
			}

		} else {
			// setOnClickListener marks a view clickable even when given null, so clickability is
			// switched off afterwards to stop the title taking taps.
			holder.title.setOnClickListener(null);
			holder.title.setClickable(false);
			holder.arrow.setVisibility(View.GONE);
			holder.divider.setVisibility(View.GONE);
			holder.badge.setVisibility(View.INVISIBLE);
		}

		// This runs after both branches, so every group title uses the same colour.
		holder.title.setTextColor(context.getResources().getColor(R.color.actionbar_icon_background));
		// This also runs after both branches, so the badge ends up invisible for every group
		// regardless of the position check above.
		holder.badge.setVisibility(View.INVISIBLE);

		return convertView;
	}

	/**
	 * Implemented by the menu's owner and called when the title of group id 1 is tapped.
	 */
	public interface OnHeaderClickListener {
		public void onHeaderClick();
	}
}
