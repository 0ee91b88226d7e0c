/*
 * Shows the detail of one purchase: a header row for the PurchaseHistoryItem passed in the
 * arguments, followed by one row per product found for that receipt. onActivityCreated attaches
 * the DatedPairRetainFragment, reads the item, binds the adapter to the shared records list, and
 * requests the receipt lines by member, date, sales memo and shop code. onRecordsLoaded maps the
 * returned lines to product-code content rows, appends them and refreshes the adapter. Tapping a
 * product row opens its detail screen, and the receipt link opens the full receipt; both start
 * activities with request code 10001 from the host activity.
 */
package com.cyvetec.iloyalty.fragment.purchasehistory;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.activity.account.PurchaseHistoryReceiptActivity;
import com.cyvetec.iloyalty.activity.detail.DetailActivity;
import com.cyvetec.iloyalty.adapter.PurchaseHistoryAdapter;
import com.cyvetec.iloyalty.data.query.ContentMiscDao;
import com.cyvetec.iloyalty.data.query.ContentSqlManager;
import com.cyvetec.iloyalty.fragment.BaseFragment;
import com.cyvetec.iloyalty.fragment.dialog.AlertDialogFragment;
import com.cyvetec.iloyalty.fragment.retain.DatedPairRetainFragment;
import com.cyvetec.iloyalty.helper.BundleFactory;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.helper.VolleyErrorHandler;
import com.cyvetec.iloyalty.pojo.ContentItem;
import com.cyvetec.iloyalty.pojo.ContentItemProductCode;
import com.cyvetec.iloyalty.pojo.ContentSection;
import com.cyvetec.iloyalty.pojo.LanguageObject;
import com.cyvetec.iloyalty.pojo.PurchaseHistoryItem;
import com.cyvetec.iloyalty.pojo.PurchaseHistoryRecord;
import com.cyvetec.iloyalty.pojo.PurchaseHistoryRecordItem;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty_cn.R;

import java.util.ArrayList;
import java.util.List;

public class PurchaseHistoryRecordFragment extends BaseFragment {

	private ListView recordList;
	private PurchaseHistoryAdapter adapter;
	/**
	 * Mixed list the adapter renders: index 0 holds the PurchaseHistoryItem and later entries are
	 * ContentItemProductCode rows. The adapter holds this same list, so appending to it and
	 * notifying is enough to refresh.
	 */
	private List<Object> records = new ArrayList<Object>();
	/**
	 * Receipt lines from every load accumulate here, and the whole list is passed to the product
	 * lookup on each load.
	 */
	private List<PurchaseHistoryRecordItem> receipts = new ArrayList<PurchaseHistoryRecordItem>();
	private TextView noRecordText;

	private PurchaseHistoryItem purchaseItem;

	private View contentView;
	private DatedPairRetainFragment loader;
	
	/**
	 * Opens the receipt screen for the same date, sales memo and shop code; it is started from the
	 * activity, so the 10001 result goes to the activity's onActivityResult rather than to this
	 * fragment.
	 */
	PurchaseHistoryAdapter.ReceiptClickListener receiptListener = new PurchaseHistoryAdapter.ReceiptClickListener() {

		@Override
		public void onReceiptClick() {
			Intent intent = new Intent(getActivity(),
					PurchaseHistoryReceiptActivity.class);
			intent.putExtras(BundleFactory.purchaseDateBundle(
					purchaseItem.getPurchaseDatetime(),
					purchaseItem.getSalesMemo(), purchaseItem.getShopCode()));

			getActivity()
					.startActivityForResult(intent, 10001);
		}
	};

	private void readArguments() {
		purchaseItem = (PurchaseHistoryItem) getArguments().getParcelable(
				"PURCHASE_HISTORY_ITEM");
	}

	private void setupRecordList() {
		adapter = new PurchaseHistoryAdapter(getActivity(), records,
				receiptListener);
		recordList.setAdapter(adapter);
		recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only product rows react to taps; the header row is skipped.
				if (records.get(position) instanceof ContentItemProductCode) {
					ContentItemProductCode itemCode = (ContentItemProductCode) records
							.get(position);
					if (itemCode != null) {
						ContentItem item = new ContentItem(itemCode);

						// An item id of 0 means no content item matched the product code, so an
						// alert_no_record dialog is shown instead of the detail screen.
						if (item.getItemId() != 0) {
							noRecordText.setVisibility(View.GONE);

							// Images are loaded for this single item and attached before it is
							// bundled for DetailActivity.
							List<Integer> ItemKeys = new ArrayList<Integer>();
							ItemKeys.add(item.getItemId());
							item.setImageList(ContentMiscDao.getInstance()
									.getImagesForItems(ItemKeys));

							Intent intent = new Intent(getActivity(),
									DetailActivity.class);
							// The section passed along is built with id -1 and empty strings.
							intent.putExtras(BundleFactory.relatedContentBundle(
									item,
									new ContentSection(-1, null, "", "", ""),
									false));
							getActivity().startActivityForResult(intent, 10001);
						} else {
							AlertDialogFragment alert = AlertDialogFragment
									.newInstance(true);
							AlertDialogFragment.setTitleRes(alert,
									R.string.system_message);
							LanguageObject obj = AppState
									.getInstance().getItemsByKey()
									.get("alert_no_record");
							AlertDialogFragment
									.setMessageText(
											alert,
											LocaleHelper
													.getInstance()
													.localize(
															obj.getMessageEn(),
															obj.getMessageZh(),
															obj.getMessageSc()));
							AlertDialogFragment.setPositiveLabelRes(alert,
									R.string.ok);
							alert.show(getFragmentManager(),
									AlertDialogFragment.class.getSimpleName());
						}
					}
				}
			}
		});
	}

	private void requestRecords() {
		loader.requestDatedPair(UserPreferences.getInstance().getMemberId(),
				purchaseItem.getPurchaseDatetime(), purchaseItem
						.getSalesMemo(), purchaseItem.getShopCode());
		// The header is added right after the request is issued; rows from onRecordsLoaded are
		// appended after it.
		records.add(purchaseItem);
	}

	/**
	 * Only reports the error; the header row stays and no product rows are added.
	 */
	public void onRecordsError(VolleyError error) {
		new VolleyErrorHandler().handleVolleyError(error, getActivity());
	}

	public void onRecordsLoaded(PurchaseHistoryRecord record) {
		receipts.addAll(record.getItems());

		// Maps receipt lines to local content items; rows are appended in the order this lookup
		// returns them.
		List<ContentItemProductCode> codeItems = ContentSqlManager
				.getInstance().findProductCodeItems(receipts);

		for (ContentItemProductCode item : codeItems) {
			Logger.log("Purchase History Record Response " + item.getItemId4());
		}

		records.addAll(codeItems);

		adapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The loader and the purchase item must be set before requestRecords uses them, and
		// setupRecordList needs recordList from onViewCreated.
		loader = DatedPairRetainFragment.attachTo(getFragmentManager(), this);
		readArguments();
		setupRecordList();
		requestRecords();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		contentView = inflater.inflate(
				R.layout.purchase_history_record_fragment_layout, container,
				false);
		// noRecordText is found here and recordList in onViewCreated, both inside contentView.
		noRecordText = (TextView) contentView
				.findViewById(R.id.purchase_history_record_no_record_textview);
		return contentView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		recordList = (ListView) contentView
				.findViewById(R.id.purchase_history_record_list);
	}

}
