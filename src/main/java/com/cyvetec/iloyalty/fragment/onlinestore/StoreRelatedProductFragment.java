/*
 * Builds the related product list for one store item, combining local database records with item
 * statuses loaded from the server. Once the view is created, it reads the parent and item ids,
 * works out the localized gift point unit name, and asks the retained OnlineStoreRetainFragment
 * for the statuses of every related item id as one comma-separated string. showRelatedProducts
 * receives that status list and pairs each related product with its first payment rate. For each
 * pair whose item id appears in the status list, it calls addProductRow, which appends a clickable
 * row and a divider to the root layout. Load failures go to handleError, which passes them to
 * VolleyErrorHandler.
 */
package com.cyvetec.iloyalty.fragment.onlinestore;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.cyvetec.iloyalty.activity.onlinestore.StoreDetailActivity;
import com.cyvetec.iloyalty.api.ImageManager;
import com.cyvetec.iloyalty.data.query.OnlineStoreSqlManager;
import com.cyvetec.iloyalty.fragment.BaseFragment;
import com.cyvetec.iloyalty.fragment.retain.OnlineStoreRetainFragment;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.helper.VolleyErrorHandler;
import com.cyvetec.iloyalty.pojo.ContentItemProduct;
import com.cyvetec.iloyalty.pojo.ContentSection;
import com.cyvetec.iloyalty.pojo.ContentSectionGroup;
import com.cyvetec.iloyalty.pojo.LanguageObject;
import com.cyvetec.iloyalty.pojo.StoreItemStatusList;
import com.cyvetec.iloyalty.pojo.StorePaymentRate;
import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty_cn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment whose root LinearLayout is filled with one row and one divider for each related product
 * that has a matching status.
 */
public class StoreRelatedProductFragment extends BaseFragment {

	private View rootView;
	private LinearLayout productContainer;
	
	private OnlineStoreRetainFragment retainFragment;
	
	/**
	 * Boxed from getInt, so it holds 0 rather than null when PARENT_ID is absent.
	 */
	private Integer parentId;
	private Integer contentItemId;
	
	/**
	 * Localized unit label appended to each rate string; when no localized text exists it is the
	 * lookup key itself.
	 */
	private String pointsUnitName;
	
	
	public void handleError(VolleyError error) {
		VolleyErrorHandler volleyErrorHandler = new VolleyErrorHandler();
		volleyErrorHandler.handleVolleyError(error, getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView   = inflater.inflate(R.layout.store_item_details_related_product_fragment_layout, container, false);
		// The inflated root is the LinearLayout itself, so rows are appended straight onto it.
		productContainer = (LinearLayout)rootView;
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		this.parentId = getArguments().getInt("PARENT_ID");
		
		this.contentItemId = getArguments().getInt("CONTENT_ITEM_ID");

		// Looks the unit up in the app's language items and localizes it into English, Traditional
		// Chinese or Simplified Chinese text.
		LanguageObject pointUnitExtra = AppState.getInstance().getItemsByKey().get("store_gift_points_unit");
		this.pointsUnitName = pointUnitExtra != null
                ? LocaleHelper.getInstance().localize(
                        pointUnitExtra.getMessageEn(),
                        pointUnitExtra.getMessageZh(),
                        pointUnitExtra.getMessageSc()
                    )
                : "store_gift_points_unit";
		
		retainFragment = OnlineStoreRetainFragment.attachTo(getFragmentManager(), this);
		if (parentId != null) {
			
			StringBuilder sb = new StringBuilder();
			// Collects the related ids into a string such as "5,9,", which is then trimmed to
			// "5,9".
			for (Integer id : OnlineStoreSqlManager.getInstance().findRelatedItemIds(contentItemId)) {
				sb.append(id).append(",");
			}
			
            // With no related ids the builder stays empty, no request is sent, and no rows ever
            // appear.
            if (!TextUtils.isEmpty(sb.toString())) {
            	sb.setLength(sb.length() - 1);//remove ending comma
                retainFragment.loadItemStatus(UserPreferences.getInstance().getMemberId(), sb.toString());
            }
           
		}
	}
	

	public void showRelatedProducts(StoreItemStatusList storeItemStatusList) {
        // A non-zero status code or an empty status list is treated as a server error, and no rows
        // are added.
        if ((storeItemStatusList.getStatusCode() != 0)
                || (storeItemStatusList.itemStatusList == null)
                || (storeItemStatusList.itemStatusList.isEmpty())){
            showMessageDialog(getString(R.string.system_error), getString(R.string.server_error), getString(R.string.ok), null, null, true);
			return;
        }
		List<ContentItemProduct> relatedItems = new ArrayList<ContentItemProduct>();
		List<StorePaymentRate> rates = new ArrayList<StorePaymentRate>();


		// Looks up the related ids again so that products and rates can be paired with the server
		// statuses.
		List<Integer> relatedItemIds = OnlineStoreSqlManager.getInstance().findRelatedItemIds(contentItemId);
		for (int i = 0; i < relatedItemIds.size(); i++) {
			ContentItemProduct itemProduct = OnlineStoreSqlManager.getInstance().findContentItemProductAny(relatedItemIds.get(i));
			StorePaymentRate rate = OnlineStoreSqlManager.getInstance().findFirstPaymentRate(relatedItemIds.get(i));
			// don't show current itemProduct
			if ((itemProduct != null) && (rate != null) && (itemProduct.getItemId3() != contentItemId)) {
				relatedItems.add(itemProduct);
				rates.add(rate);
			}
		}

		if ((relatedItems.size() > 0) && (rates.size() > 0)) {

			for (int i = 0 ; i < relatedItems.size(); i++) {
				// Rows appear in related-id order. An item with no status entry gets no row, and
				// an item with two matching entries gets two rows.
				for (int j = 0 ; j < storeItemStatusList.itemStatusList.size(); ++j) {
					if (relatedItems.get(i).getItemId3() == storeItemStatusList.itemStatusList.get(j).itemId.intValue()) {
						// Combines the unit gift points with the unit name, for example 500
						// followed by the localized unit label.
						String rateStr = rates.get(i).getUnitGp() + " " + pointsUnitName;
						addProductRow(relatedItems.get(i), rateStr,
								storeItemStatusList.itemStatusList.get(j).itemStatusCode,
								storeItemStatusList.itemStatusList.get(j).itemStatus);
					}
				}
			}
		}
	}
	
	
	/**
	 * Inflates one store_item_row, fills its name, price, image and out-of-stock text, and appends
	 * it followed by a 1px divider. The click listener captures product and state so that they can
	 * be passed to the detail screen.
	 */
	public void addProductRow(final ContentItemProduct product, String points,
							  final String stateCode, final String state) {
		LinearLayout storeItemRowLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.store_item_row, null);
		
		storeItemRowLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), StoreDetailActivity.class);
				ContentSection storeSection = null;
				// Searches every menu group. If several sections are hardcoded stores, the last
				// one wins; if none is found, a null section is passed.
				for (ContentSectionGroup group : AppState.getInstance().getMenuItems()) {
					for (ContentSection section : group.getSections()) {
						if (section.getContentType() == ContentSection.ContentType.HARDCODE_STORE) {
							storeSection = section;
						}
					}
				}
				
				
				intent.putExtra("CONTENT_SECTION", storeSection);
				
				intent.putExtra("CONTENT_ITEM_PRODUCT", product);
				intent.putExtra("STORE_ITEM_STATE_CODE", stateCode);
				intent.putExtra("STORE_ITEM_STATE", state);
				
				getActivity().startActivity(intent);
			}
		});

		//imageView
		NetworkImageView productImageView = (NetworkImageView)storeItemRowLayout.findViewById(R.id.store_item_row_product_imageview);
		//name
		TextView productNameTextView = (TextView)storeItemRowLayout.findViewById(R.id.store_item_row_product_name_textview);
		//point
		TextView productPointTextView = (TextView)storeItemRowLayout.findViewById(R.id.store_item_row_product_point_textview);
		//description
		TextView productDescriptionTextView = (TextView)storeItemRowLayout.findViewById(R.id.store_item_row_product_description_textview);
		//out of stock imagepart 
		TextView outOfStockImagePartTextView = (TextView)storeItemRowLayout.findViewById(R.id.store_item_row_product_out_of_stock_imagepart_textview);
		//shop online
		LinearLayout shopOnlineLinearLayout = (LinearLayout)storeItemRowLayout.findViewById(R.id.store_item_row_product_shop_online_linearlayout);
		
		//hide shop online part and out of stock image label
		shopOnlineLinearLayout.setVisibility(View.GONE);
		// INVISIBLE rather than GONE keeps the label's space in the row layout.
		outOfStockImagePartTextView.setVisibility(View.INVISIBLE);
		
		
		// OFS: product is out of stock
		if (stateCode.equals("OFS")) {
			// Only OFS rows show the description view here, and it carries the localized
			// out-of-stock text.
			productDescriptionTextView.setVisibility(View.VISIBLE);
			productDescriptionTextView.setText(ViewUtils.getLocalizedText("online_store_item_out_of_stock"));
		} 

		productNameTextView.setText(LocaleHelper.getInstance().localize(product.getTitleEn(), product.getTitleZh(), product.getTitleSc()));
		
		// The visible price comes from the store product record for this item id.
		productPointTextView.setText(OnlineStoreSqlManager.getInstance().findStoreProductByItem(product.getItemId3()).getPriceText());
				
		//image
		ImageManager.getInstance().loadImage(productImageView, product.getThumbnail());
        
		// Converts 130dp into pixels for the row height; at a density of 2.0 this gives 260 px.
		int commonMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130, this.getResources().getDisplayMetrics());
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, commonMargin);
		storeItemRowLayout.setLayoutParams(params);
		
		productContainer.addView(storeItemRowLayout);
		
		//add 1px divider line
		LinearLayout.LayoutParams lineparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		View view = new View(getActivity());
		view.setLayoutParams(lineparams);
		view.setBackgroundColor(getResources().getColor(R.color.side_menu_drivier));
		productContainer.addView(view);

	}
	
	
}
