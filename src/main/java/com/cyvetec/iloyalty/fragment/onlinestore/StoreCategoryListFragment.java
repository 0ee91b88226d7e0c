/*
 * Shows the online store categories that sit under one parent category, read from the local store
 * database, along with the member's gift point balance and its expiry date. When the activity is
 * created, the fragment attaches two retained request fragments, asks one to load the member
 * profile and the other to send the app version, reads the parent id and then fills the list.
 * Profile results come back through onPointsResponse or onCategoryError, and both repaint the
 * points header from the member info cached in AppState. A click on a category opens either a
 * deeper category screen or the item list, depending on the category's flags and whether it has
 * children.
 */
package com.cyvetec.iloyalty.fragment.onlinestore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.activity.onlinestore.StoreItemListActivity;
import com.cyvetec.iloyalty.activity.onlinestore.StoreMainCategoryActivity;
import com.cyvetec.iloyalty.adapter.CategoryAdapter;
import com.cyvetec.iloyalty.data.query.OnlineStoreSqlManager;
import com.cyvetec.iloyalty.data.query.UserLogDao;
import com.cyvetec.iloyalty.fragment.BaseFragment;
import com.cyvetec.iloyalty.fragment.retain.MessageRetainFragment;
import com.cyvetec.iloyalty.fragment.retain.OnlineStoreRetainFragment;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.pojo.ContentCategory;
import com.cyvetec.iloyalty.pojo.UserProfile;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty_cn.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Displays the online store categories under a parent category,
 * together with the member's current gift points.
 */
public class StoreCategoryListFragment extends BaseFragment {

	/** reference to root layout object */
	private LinearLayout rootLayout;

	/** list view used to show list of categories */
	protected ListView categoryListView;
	/** custom adapter for category list */
	private CategoryAdapter categoryAdapter;
	/** categories shown in the list */
	private List<ContentCategory> categories;
	/** current gift points display */
	private TextView currentPointsTextView;
	/** expiry date of current point display */
	private TextView expiryDateTextView;
	
	//retained request fragments
	private OnlineStoreRetainFragment pointsLoader;
	/**
	 * Kept so the retained fragment created in onActivityCreated stays referenced; it only sends
	 * the app version here.
	 */
	private MessageRetainFragment retainFragment;
	
	/**
	 * Read from the PARENT_ID argument, with -1 when the argument is missing; the click handler
	 * passes -1 on to the item list unchanged.
	 */
	private Integer parentId;
	
	/**
	 * prepares and adds category adapter to category list view and specifies
	 * item click listener. Purchase categories and categories without sub
	 * categories open the item list, other categories open their sub categories.
	 */
	public void setupCategoryList() {


		// Starts empty; rows are added only after the categories are queried further down in this
		// method.
		categoryAdapter = new CategoryAdapter(this.getActivity(), new ArrayList<Object>());

		categoryListView.setAdapter(this.categoryAdapter);
		categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			/** opens the matching activity for the clicked category */
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				
				// Reads the categories field when the click happens, so it always matches what was
				// added to the adapter.
				ContentCategory category = categories.get(position);
				UserLogDao.getInstance().logClick("CLICK", -1, category.getContentId(), -1, 
						String.format("Online Store Category Click [%s]", category.getTitleEn()));
				Intent intent = null;
				// A purchase category goes straight to the item list whether or not it has sub
				// categories.
				if(categories.get(position).getPurchaseItemInd() != null && categories.get(position).getPurchaseItemInd().equals("Y"))
				{
					intent = new Intent(getActivity(),StoreItemListActivity.class);
					// The host must be a StoreMainCategoryActivity, otherwise this cast throws
					// when a row is clicked.
					intent.putExtra("CONTENT_SECTION", ((StoreMainCategoryActivity)getActivity()).setupPopupAdListeners());
					if(parentId != -1){
						// This branch already requires the purchase indicator to be "Y", so the
						// condition holds and the current parentId is passed on.
						intent.putExtra("PARENT_ID", "Y".equals(categories.get(position).getListItemInd()) || "Y".equals(categories.get(position).getPurchaseItemInd()) ? parentId : (parentId != -1 ? categories.get(position).getContentId() : ""));
					}else {
						intent.putExtra("PARENT_ID", -1);
					}
					intent.putExtra("DETAIL_CONTENT_CATEGORY", (Parcelable) categories.get(position));
					intent.putExtra("PURCHASE_ITEM_IND", true);
				}else {

					// Counts child categories in the local database, so a category with at least
					// one child opens another category level rather than items.
					if (OnlineStoreSqlManager.getInstance().countCategoriesByParent(categories.get(position).getContentId()) > 0) {
						intent = new Intent(getActivity(),StoreMainCategoryActivity.class);
						// The clicked category becomes the parent of the next
						// StoreMainCategoryActivity, which lets the user go down one level at a
						// time.
						intent.putExtra("PARENT_ID", categories.get(position).getContentId());
						intent.putExtra("CONTENT_SECTION", ((StoreMainCategoryActivity)getActivity()).setupPopupAdListeners());
					} else {
						intent = new Intent(getActivity(),StoreItemListActivity.class);
						intent.putExtra("CONTENT_SECTION", ((StoreMainCategoryActivity)getActivity()).setupPopupAdListeners());
						// List-item or purchase categories keep the current parent, while any
						// other leaf passes its own content id.
						intent.putExtra("PARENT_ID", "Y".equals(categories.get(position).getListItemInd()) || "Y".equals(categories.get(position).getPurchaseItemInd()) ? parentId : categories.get(position).getContentId());
						intent.putExtra("DETAIL_CONTENT_CATEGORY", (Parcelable) categories.get(position));
					}
				}
				// Passing zero for both animations turns off the transition for the activity
				// started next.
				getActivity().overridePendingTransition(0, 0);
				startActivity(intent);
			}
		});

		// Runs after the click listener is set, but a click can only arrive once these rows are
		// showing.
		this.categories = OnlineStoreSqlManager.getInstance().findCategoriesByParent(this.parentId);
		categoryAdapter.addAll(categories);
		categoryAdapter.notifyDataSetChanged();

		// An empty result shows the localized no-item dialog rather than an empty list.
		if ((categories == null) || (categories.isEmpty())) {
			// show error message if no record is available
			String title = getString(R.string.system_message);
			String message = ViewUtils.getLocalizedText("alert_category_no_item");
			String primeButtonLabel = ViewUtils.getLocalizedText("alert_button_category_no_item");

			showMessageDialog(title, message, primeButtonLabel, null, null, true);
		}
	}
	
	
	public void onCategoryError(VolleyError error) {
		// Repaints from whatever member info is already cached, because no new profile came back.
		refreshPointsDisplay();

		dismissProgress();
	}

	/**
	 * Stores the returned profile in AppState before repainting, since refreshPointsDisplay reads
	 * only from there.
	 */
	public void onPointsResponse(UserProfile userProfile) {
		// update member info
		AppState.getInstance().setMemberInfo(userProfile);
		
		refreshPointsDisplay();
		
		dismissProgress();
	}
	
	public void refreshPointsDisplay() {
		
		// If no member info is cached, both labels keep whatever text they had before.
		if (AppState.getInstance().getMemberInfo() != null) {
			
			String prefix = ViewUtils.getLocalizedText("store_current_gift_points");
			float currentPoints= AppState.getInstance().getMemberInfo().getGpBalance();
			// The cast truncates the balance, so 1234.9 points shows as 1234.
			currentPointsTextView.setText(prefix + ": " + (int)currentPoints);
			
			// When there is no expiry date, the expiry label is left unchanged.
			if(AppState.getInstance().getMemberInfo().getExpiryDate() != null) {
				Date expiryDate = AppState.getInstance().getMemberInfo().getExpiryDate();
				// Formats the date as day/month/four-digit year.
				DateFormat format = new SimpleDateFormat("dd/MM/yyyy");
				expiryDateTextView.setText(ViewUtils.getLocalizedText("store_points_expiry_date")+": "+ (expiryDate == null ? "" : format.format(expiryDate)));
			}
		}
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Attached before the loads begin so that their results can be delivered back to this
		// fragment.
		pointsLoader = OnlineStoreRetainFragment.attachTo(this.getFragmentManager(), this);
		retainFragment = MessageRetainFragment.attachTo(this.getFragmentManager(), this);
		pointsLoader.loadProfile(UserPreferences.getInstance().getMemberId());
		retainFragment.sendAppVersion(UserPreferences.getInstance().getMemberId());

		// getInt gives -1 when PARENT_ID is absent; the value is boxed into the Integer field.
		this.parentId = getArguments().getInt("PARENT_ID", -1);
		
		Logger.log("parentId:" + parentId);
		// here init UI
		setupCategoryList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		rootLayout = (LinearLayout) inflater.inflate(
				R.layout.store_main_category_fragment_layout, container, false);
		
		categoryListView = (ListView) rootLayout.findViewById(R.id.store_main_categort_fragment_layout_category_listview);

        currentPointsTextView = (TextView) rootLayout.findViewById(R.id.store_item_details_layout_current_gift_point_textview);
        expiryDateTextView = (TextView) rootLayout.findViewById(R.id.store_item_details_layout_expiry_date_textview);
		
		return rootLayout;
	}
}
