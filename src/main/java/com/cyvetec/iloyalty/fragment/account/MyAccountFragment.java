/*
 * Shows the signed-in member's account screen as one list whose first row is a profile header with
 * tabs for purchase records, GP rewards and account details. After the views exist,
 * onActivityCreated attaches a ProfileRetainFragment loader and requests the profile. The loader
 * calls back into the public on...Loaded and error methods. onAccountLoaded rebuilds the list
 * around a new header and either opens account details (after a profile edit) or requests purchase
 * history and GP rewards. Those results are cached in their own lists, and tab clicks rebuild the
 * rows below the header from the caches. The items list is shared by reference with the
 * AccountAdapter, so each change to it must be followed by notifyDataSetChanged.
 */
package com.cyvetec.iloyalty.fragment.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.adapter.AccountAdapter;
import com.cyvetec.iloyalty.activity.account.PurchaseHistoryReceiptActivity;
import com.cyvetec.iloyalty.activity.detail.DetailActivity;
import com.cyvetec.iloyalty.activity.onlinestore.StoreOrderHistoryActivity;
import com.cyvetec.iloyalty.activity.product.PurchaseHistoryRecordActivity;
import com.cyvetec.iloyalty.activity.profile.EditProfileActivity;
import com.cyvetec.iloyalty.data.query.ContentItemShopDao;
import com.cyvetec.iloyalty.data.query.ContentMiscDao;
import com.cyvetec.iloyalty.data.query.ContentSqlManager;
import com.cyvetec.iloyalty.data.query.DeliveryOptionDao;
import com.cyvetec.iloyalty.data.query.UserLogDao;
import com.cyvetec.iloyalty.fragment.BaseFragment;
import com.cyvetec.iloyalty.fragment.dialog.AlertDialogFragment;
import com.cyvetec.iloyalty.fragment.retain.ProfileRetainFragment;
import com.cyvetec.iloyalty.helper.BundleFactory;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.helper.VolleyErrorHandler;
import com.cyvetec.iloyalty.pojo.ContentItem;
import com.cyvetec.iloyalty.pojo.ContentItemGift;
import com.cyvetec.iloyalty.pojo.ContentItemShop;
import com.cyvetec.iloyalty.pojo.ContentSection;
import com.cyvetec.iloyalty.pojo.DeliveryOptionCategory;
import com.cyvetec.iloyalty.pojo.GPReward;
import com.cyvetec.iloyalty.pojo.GPRewardItem;
import com.cyvetec.iloyalty.pojo.LanguageObject;
import com.cyvetec.iloyalty.pojo.PurchaseHistory;
import com.cyvetec.iloyalty.pojo.PurchaseHistoryItem;
import com.cyvetec.iloyalty.pojo.UserProfile;
import com.cyvetec.iloyalty.pojo.UserProfileHeader;
import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty_cn.R;

import java.util.ArrayList;
import java.util.List;

public class MyAccountFragment extends BaseFragment {

    private AccountAdapter adapter;
    /**
     * Backing list handed to the adapter: header and detail rows of mixed types
     * (UserProfileHeader, record items, UserProfile, Integer), edited in place and never replaced.
     */
    private List<Object> items = new ArrayList<>();
    private ListView listView;
    private View editProfileButton;
    private ProfileRetainFragment loader;
    private ProgressBar progressBar;
    private UserProfileHeader tabState;
    private UserProfile account;
    private View rootView;
    /**
     * Set once the matching response has been cached; until then a tab click shows only the header
     * row.
     */
    private boolean purchaseRecordsLoaded;
    private boolean gpRewardsLoaded;
    /**
     * Set after a successful profile edit so that the following account load opens the account
     * details tab instead of requesting history again; nothing shown here clears it.
     */
    private boolean profileUpdated;
    private List<PurchaseHistoryItem> purchaseRecords = new ArrayList<>();
    private List<GPRewardItem> gpRewards = new ArrayList<>();
    private TextView noRecordTextView;

    /**
     * Tab and button callbacks raised by the adapter's header row; the three tab handlers log the
     * click, strip the old rows and re-add the cached rows for the chosen tab.
     */
    AccountAdapter.AccountActionListener tabListener = new AccountAdapter.AccountActionListener() {

        @Override
        public void onPurchaseRecordClick() {
            tabState.setCurrentBtnType(UserProfileHeader.ButtonType.PURCHASE_RECORD);
            UserLogDao.getInstance().insertUserLog(UserPreferences.getInstance().getMemberId(), "CLICK", -1, -1, -1, "Purchase history button click");
            removeNonItemRows();

            // If the response has not arrived yet, no rows are added; onPurchaseHistoryLoaded adds
            // them later because the tab state now says PURCHASE_RECORD.
            if (purchaseRecordsLoaded) {
                items.addAll(purchaseRecords);
                // The Integer 4 is appended as one extra row after the records; how it is drawn is
                // up to the adapter.
                items.add(4);
            }

            // Checks the cached list, not the loaded flag, so before loading finishes the
            // no-record text is visible even though a result may still arrive.
            if (purchaseRecords.size() > 0){
                noRecordTextView.setVisibility(View.GONE);
            }else{
                noRecordTextView.setVisibility(View.VISIBLE);

            }
            adapter.notifyDataSetChanged();
            editProfileButton.setVisibility(View.GONE);
        }

        @Override
        public void onGpRewardsClick() {
            tabState.setCurrentBtnType(UserProfileHeader.ButtonType.GP_REWARDS);
            UserLogDao.getInstance().insertUserLog(UserPreferences.getInstance().getMemberId(), "CLICK", -1, -1, -1, "GP Rewards button click");
            removeNonItemRows();

            if (gpRewardsLoaded) {
                items.addAll(gpRewards);
                items.add(4);
            }


            if (gpRewards.size() > 0){
                noRecordTextView.setVisibility(View.GONE);
            }else{
                noRecordTextView.setVisibility(View.VISIBLE);

            }
            adapter.notifyDataSetChanged();
            editProfileButton.setVisibility(View.GONE);
        }

        @Override
        public void onAccountDetailsClick() {
            noRecordTextView.setVisibility(View.GONE);
            tabState.setCurrentBtnType(UserProfileHeader.ButtonType.ACCOUNT_DETAILS);
            UserLogDao.getInstance().insertUserLog(UserPreferences.getInstance().getMemberId(), "CLICK", -1, -1, -1, "Account details button click");
            removeNonItemRows();
            // Shows the UserProfile object itself as the single row under the header.
            items.add(account);
            adapter.notifyDataSetChanged();
            editProfileButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void onEditDeliveryClick() {
            // The dialog is tied to the parent fragment rather than to this one, so the choice the
            // user makes is handled there.
            AlertDialogFragment alertDialog = AlertDialogFragment.newInstance(getParentFragment(), 0, true);
            String alertTitleText = ViewUtils.getLocalizedText("my_account_select_delivery_type");
            String alertPosLabelText = ViewUtils.getLocalizedText("my_account_select_delivery_type_cancel");

            AlertDialogFragment.setTitleText(alertDialog, alertTitleText);
            AlertDialogFragment.setDeliveryTypes(alertDialog, getDeliveryTypes());
            AlertDialogFragment.setPositiveLabelText(alertDialog, alertPosLabelText);
            AlertDialogFragment.setIsMyAccount(true);
            alertDialog.show(getFragmentManager(), AlertDialogFragment.class.getSimpleName());
        }

        @Override
        public void onOrderHistoryClick() {
            Intent intent = new Intent(getActivity(), StoreOrderHistoryActivity.class);
            startActivity(intent);
            // The slide-up animation must be set right after startActivity to apply to this
            // transition.
            getActivity().overridePendingTransition(R.anim.anim_activity_slide_up_start, R.anim.anim_activity_slide_up_end);
        }
    };

    /**
     * Called from onViewCreated, which runs before onActivityCreated, so these fields are set
     * before setUpAdapter and loadAccount use them.
     */
    private void initViews() {
        listView = (ListView) rootView.findViewById(R.id.my_account_listview);
        editProfileButton = rootView.findViewById(R.id.edit_profile_btn);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        noRecordTextView = (TextView) rootView.findViewById(R.id.purchase_history_record_no_record_textview);
    }

    private void setUpAdapter() {
        adapter = new AccountAdapter(getActivity(), items, tabListener);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                Bundle extras = null;

                if (items.get(position) instanceof GPRewardItem) {
                    GPRewardItem selectedItem = (GPRewardItem) items.get(position);
                    if (selectedItem.getActionCode().equals("E") ||
                            selectedItem.getActionCode().equals("I")) {
                        if (selectedItem.getReceiptInd().equals("Y")) {
                            intent = new Intent(getActivity(), PurchaseHistoryReceiptActivity.class);
                            intent.putExtras(BundleFactory.purchaseDateBundle(selectedItem.getTransactionDatetime(),
                                    selectedItem.getSalesMemo(), selectedItem.getShopCode()));
                            startActivity(intent);
                            return;
                        } else if (selectedItem.getGiftInd().equals("Y")) {
                            // The gift is looked up in the local content database by item code;
                            // when it is absent, the click does nothing.
                            ContentItemGift contentItemGift = ContentSqlManager.getInstance().findItemByGiftCode(selectedItem.getItemCode());
                            if (contentItemGift == null) return;
                            ContentItem contentItem = new ContentItem(contentItemGift);
                            List<Integer> itemIds = new ArrayList<>();
                            itemIds.add(contentItem.getItemId());
                            contentItem.setImageList(ContentMiscDao.getInstance().getImagesForItems(itemIds));
                            intent = new Intent(getActivity(), DetailActivity.class);
                            // The detail screen needs a section, so a placeholder ContentSection
                            // with id -1 and empty strings is passed.
                            extras = BundleFactory.relatedContentBundle(contentItem, new ContentSection(-1, null,
                                    "", "", ""), false);
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                } else if (items.get(position) instanceof PurchaseHistoryItem) {
                    intent = new Intent(getActivity(), PurchaseHistoryRecordActivity.class);
                    extras = BundleFactory.purchaseHistoryBundle((PurchaseHistoryItem) items.get(position));

                }
                if (intent == null) return;
                intent.putExtras(extras);
                // Started on the activity, so the result for 10001 goes to the activity's
                // onActivityResult, not to this fragment's.
                getActivity().startActivityForResult(intent, 10001);
            }
        });
        editProfileButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditProfileActivity.class);
                intent.putExtras(BundleFactory.userProfileBundle(account));
                // Started on the fragment so that onActivityResult here gets request code 10061.
                startActivityForResult(intent, 10061);
            }
        });
    }

    private void loadAccount() {
        // The bar stays visible until onAccountLoaded or hideProgressAndShowError hides it.
        progressBar.setVisibility(View.VISIBLE);
        loader.requestUserProfile(UserPreferences.getInstance().getMemberId());
    }

    /**
     * Keeps only rows the adapter reports as view type 0 and drops every other row. After a
     * removal, the index steps back so the row that shifted into slot i is also checked. For
     * example, rows [header, A, B, 4] with A, B and 4 non-zero become [header].
     */
    private void removeNonItemRows() {
        for (int i = 0; i < items.size(); i++) {
            if (adapter.getItemViewType(i) != 0) {
                items.remove(i);
                i--;
            }
        }
    }

    /**
    * Returns the titles of all delivery options whose type is DELIVER.
    * */
    public ArrayList<String> getDeliveryTypes() {
        ArrayList<String> deliveryTypes = new ArrayList<>();
        List<DeliveryOptionCategory> optionCategorys = DeliveryOptionDao.getInstance().getDeliveryOptions();

        for (int i = 0; i < optionCategorys.size(); i++) {
            // The constant is on the left of equals, so an option with a null type is skipped
            // rather than throwing.
            if ("DELIVER".equals(optionCategorys.get(i).getDeliveryType())) {
                deliveryTypes.add(optionCategorys.get(i).getOptionTitle());
            }
        }

        return deliveryTypes;
    }

    public void showLoadError(VolleyError error) {
        VolleyErrorHandler handler = new VolleyErrorHandler();
        handler.handleVolleyError(error, getActivity());
    }

    public void onGpRewardsLoaded(GPReward gpReward) {
        // Items are appended to the cache, so the list grows with each GP reward response.
        gpRewards.addAll(gpReward.getGpRewardItemList());
        gpRewardsLoaded = true;

        List<ContentItemShop> shopList = ContentItemShopDao.getInstance().getShopListByShops(gpReward);
        // For each reward, the shops are scanned in order. Each non-matching shop clears the
        // names, and a match sets them and stops the scan. So a reward with no matching shop ends
        // with null names, and an empty shop list leaves the names unchanged.
        for (GPRewardItem item : gpRewards) {
            for (ContentItemShop shop : shopList) {
                if (item.getShopCode().equals(shop.getShopCode())) {
                    item.setShopNameEn(shop.getTitleEn());
                    item.setShopNameZh(shop.getTitleZh());
                    item.setShopNameSc(shop.getTitleSc());
                    break;
                } else {
                    item.setShopNameEn(null);
                    item.setShopNameZh(null);
                    item.setShopNameSc(null);
                }
            }
        }
        // The rows are changed only if the GP rewards tab is showing; otherwise the data waits in
        // the cache for onGpRewardsClick.
        if (tabState.getCurrentBtnType() == UserProfileHeader.ButtonType.GP_REWARDS) {
            removeNonItemRows();

            if (gpRewards.isEmpty()) {
                noRecordTextView.setVisibility(View.VISIBLE);

                // The alert_no_record text is looked up from app state, and the three language
                // versions are passed to LocaleHelper to pick the current one.
                LanguageObject language = AppState.getInstance().getItemsByKey().get("alert_no_record");
                noRecordTextView.setText(LocaleHelper.getInstance().localize(language.getMessageEn(),
                        language.getMessageZh(), language.getMessageSc()));
            }else {
                noRecordTextView.setVisibility(View.GONE);
                items.addAll(gpRewards);
                items.add(4);
            }

            adapter.notifyDataSetChanged();
        }

    }

    public void onPurchaseHistoryLoaded(PurchaseHistory purchaseHistory) {

        for (PurchaseHistoryItem purchaseHistoryItem : purchaseHistory.getItems()) {
            // Each record gets the shop titles from the local shop table. A title is copied only
            // when it is non-empty, so an empty title leaves the record's own name in place.
            ContentItemShop contentItemShop = ContentItemShopDao.getInstance().getShopByCode(purchaseHistoryItem.getShopCode());
            if (contentItemShop != null) {

                String shopNameEn = contentItemShop.getTitleEn();
                if(!TextUtils.isEmpty(shopNameEn)){
                    purchaseHistoryItem.setShopNameEn(shopNameEn);
                }

                String shopNameZh = contentItemShop.getTitleZh();
                if(!TextUtils.isEmpty(shopNameZh)){
                    purchaseHistoryItem.setShopNameZh(shopNameZh);
                }

                String shopNameSc = contentItemShop.getTitleSc();
                if(!TextUtils.isEmpty(shopNameSc)){
                    purchaseHistoryItem.setShopNameSc(shopNameSc);
                }
            }
            purchaseRecords.add(purchaseHistoryItem);
        }
        purchaseRecordsLoaded = true;

        // The rows change only when the purchase record tab is selected, the same rule as for GP
        // rewards.
        if (tabState.getCurrentBtnType() == UserProfileHeader.ButtonType.PURCHASE_RECORD) {
            removeNonItemRows();
            if (purchaseRecords.isEmpty()) {
                noRecordTextView.setVisibility(View.VISIBLE);

                LanguageObject language = AppState.getInstance().getItemsByKey().get("alert_no_record");
                noRecordTextView.setText(LocaleHelper.getInstance().localize(language.getMessageEn(),
                        language.getMessageZh(), language.getMessageSc()));
            } else {
                noRecordTextView.setVisibility(View.GONE);
                items.addAll(purchaseRecords);
                items.add(4);
                adapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Each account load resets the list to a fresh header, which also resets the selected tab to
     * whatever UserProfileHeader starts with.
     */
    public void onAccountLoaded(UserProfile account) {
        progressBar.setVisibility(View.GONE);
        this.account = account;
        AppState.getInstance().setMemberInfo(this.account);
        // The new header is built before any history request goes out, so the later callbacks can
        // read tabState.
        tabState = new UserProfileHeader(account);
        items.clear();
        items.add(tabState);
        adapter.notifyDataSetChanged();
        if (profileUpdated) {
            tabState.setCurrentBtnType(UserProfileHeader.ButtonType.ACCOUNT_DETAILS);
            items.add(this.account);
            adapter.notifyDataSetChanged();
            editProfileButton.setVisibility(View.VISIBLE);
        } else {
            //load default tab
            loader.requestPurchaseHistory(UserPreferences.getInstance().getMemberId());
            loader.requestGpReward(UserPreferences.getInstance().getMemberId());
        }

    }

    public void showRequestError(VolleyError error) {
        VolleyErrorHandler handler = new VolleyErrorHandler();
        handler.handleVolleyError(error, getActivity());
    }

    public void hideProgressAndShowError(VolleyError error) {
        progressBar.setVisibility(View.GONE);
        VolleyErrorHandler handler = new VolleyErrorHandler();
        handler.handleVolleyError(error, getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loader = ProfileRetainFragment.attachTo(getFragmentManager(), MyAccountFragment.this);
        setUpAdapter();
        loadAccount();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from EditProfileActivity with result code 10062 counts as a successful
        // edit; any other result is ignored.
        if (requestCode == 10061 && resultCode == 10062) {
            // Must be set before the request so that onAccountLoaded, when the reloaded profile
            // arrives, takes the account details branch.
            profileUpdated = true;
            loader.requestUserProfile(UserPreferences.getInstance().getMemberId());
            AlertDialogFragment alertDialog = AlertDialogFragment.newInstance(true);
            AlertDialogFragment.setTitleRes(alertDialog, R.string.system_message);

            LanguageObject success = AppState.getInstance().getItemsByKey().get("alert_update_profile_success");
            AlertDialogFragment.setMessageText(alertDialog, LocaleHelper.getInstance().localize(success.getMessageEn(),
                    success.getMessageZh(),
                    success.getMessageSc()));
            AlertDialogFragment.setPositiveLabelRes(alertDialog, R.string.ok);
            alertDialog.show(getFragmentManager(), AlertDialogFragment.class.getSimpleName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.my_account_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }


}
