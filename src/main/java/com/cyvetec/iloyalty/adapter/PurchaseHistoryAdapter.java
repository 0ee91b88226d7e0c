/*
 * Renders a mixed list of purchase records and purchased products as two kinds of row, choosing
 * the layout by each item's class. getView inflates a layout only when no recycled view is
 * offered, caching its widgets in a ViewHolder tag, then binds the item's data; getItemViewType
 * and getViewTypeCount together keep recycled rows within the same kind. Taps on a record's
 * receipt area are forwarded to the ReceiptClickListener supplied by the caller.
 */
package com.cyvetec.iloyalty.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.cyvetec.iloyalty.api.ImageManager;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.pojo.ContentItemProductCode;
import com.cyvetec.iloyalty.pojo.PurchaseHistoryItem;
import com.cyvetec.iloyalty_cn.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class PurchaseHistoryAdapter extends BaseAdapter {
	/**
	 * One holder type serves both row kinds; only the fields for the inflated layout are filled,
	 * and the rest stay null.
	 */
	private class ViewHolder {
		TextView storeName;
		TextView date;
		TextView amount;
		View receiptView;
		NetworkImageView thumbnail;
		TextView productName;
		TextView quantity;
	}

	/**
	 * Holds PurchaseHistoryItem and ContentItemProductCode entries in display order.
	 */
	private List<Object> items;
	private Context context;
	private SimpleDateFormat dateFormat;
	/**
	 * Groups thousands with commas and keeps at most three decimals, e.g. 1234.5 formats as
	 * 1,234.5 and 1000 as 1,000.
	 */
	private DecimalFormat priceFormat;
	private ReceiptClickListener listener;

	public interface ReceiptClickListener {
		public void onReceiptClick();
	}

	public PurchaseHistoryAdapter(Context context, List<Object> items, ReceiptClickListener listener) {
		this.items = items;
		this.context = context;
		this.listener = listener;
		dateFormat = new SimpleDateFormat("dd-MM-yyyy");
		priceFormat = new DecimalFormat("###,###.###");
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

	/**
	 * Returns 0 for purchase records and 1 otherwise, so these values must stay in step with
	 * getViewTypeCount.
	 */
	@Override
	public int getItemViewType(int position) {
		Object item = getItem(position);
		if (item instanceof PurchaseHistoryItem) {
			return 0;
		} else if (item instanceof ContentItemProductCode) {
			return 1;
		}
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled convertView is only handed back for the same view type, so its tag already
		// holds the matching widgets.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			if (getItemViewType(position) == 0) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.my_account_purchase_history_record_row, parent, false);
				viewHolder.storeName = (TextView) convertView.findViewById(R.id.purchase_record_store_name);
				viewHolder.date = (TextView) convertView.findViewById(R.id.purchase_record_date);
				viewHolder.amount = (TextView) convertView.findViewById(R.id.point_panel_left_content);
				viewHolder.receiptView = convertView.findViewById(R.id.purchase_history_record_ireceipt_view);
			} else if (getItemViewType(position) == 1) {
				convertView = LayoutInflater.from(context).inflate(R.layout.purchase_history_record_product_row,
						parent, false);
				viewHolder.thumbnail = (NetworkImageView) convertView.findViewById(R.id.product_thumbnail);
				viewHolder.productName = (TextView) convertView.findViewById(R.id.product_name_textview);
				viewHolder.quantity = (TextView) convertView.findViewById(R.id.product_number_textview);
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Bind the data to the views
		if (getItemViewType(position) == 0) {
			bindPurchaseRecord(viewHolder, position);
		} else if (getItemViewType(position) == 1) {
			bindProductRecord(viewHolder, position);
		}
		return convertView;
	}
	
	private void bindPurchaseRecord(ViewHolder holder, int position) {
		PurchaseHistoryItem purchaseHistoryItem = (PurchaseHistoryItem) getItem(position);
		// Set the storeName
		boolean noHaveShopName = TextUtils.isEmpty(purchaseHistoryItem.getShopNameZh()) || TextUtils.isEmpty(purchaseHistoryItem.getShopNameEn()) || TextUtils.isEmpty(purchaseHistoryItem.getShopNameSc());
		// The store name is set only when all three language variants are non-empty.
		if (!noHaveShopName) {
			holder.storeName.setText(LocaleHelper.getInstance().localize(
					purchaseHistoryItem.getShopNameEn(), purchaseHistoryItem.getShopNameZh(),
					purchaseHistoryItem.getShopNameSc()));
		}
		// Set the date
		holder.date.setText(this.dateFormat.format(purchaseHistoryItem.getPurchaseDatetime()));
		// Set the amount
		String amountString = "RMB¥" + this.priceFormat.format(purchaseHistoryItem.getTotalAmount());
		// For a total of 1234.5 the row reads RMB¥1,234.5.
		holder.amount.setText(amountString);
		
		// A missing indicator shows the receipt view, as does Y; any other value hides it.
		if(purchaseHistoryItem.getIreceiptInd()!= null){
			if(purchaseHistoryItem.getIreceiptInd().equals("Y")){
				holder.receiptView.setVisibility(View.VISIBLE);
			}else{
				holder.receiptView.setVisibility(View.GONE);
			}
		}else{
			holder.receiptView.setVisibility(View.VISIBLE);
		}
		
		// A new listener is attached on every bind; it passes no position, so the callback cannot
		// tell which record was tapped.
		holder.receiptView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener.onReceiptClick();
			}
		});
	}

	private void bindProductRecord(ViewHolder holder, int position) {
		ContentItemProductCode contentItemProductCode = (ContentItemProductCode) getItem(position);
		// Set the thumbnail
		if (contentItemProductCode.getThumbnail() != null) {
			ImageManager.getInstance().loadImage(holder.thumbnail, contentItemProductCode.getThumbnail());
		} else {
			// Without a thumbnail no image is loaded and the view gets a white background.
			holder.thumbnail.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		// Set the Product Name
		holder.productName.setText(LocaleHelper.getInstance().localize(contentItemProductCode.getTitleEn(),
				contentItemProductCode.getTitleZh(), contentItemProductCode.getTitleSc()));
		// Set the quantity
		holder.quantity.setText("x" + contentItemProductCode.getSequence2());
	}

	/**
	 * Must equal the number of distinct values getItemViewType returns, here 0 and 1.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}
}
