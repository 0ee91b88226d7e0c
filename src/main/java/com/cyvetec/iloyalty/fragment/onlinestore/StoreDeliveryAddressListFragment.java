/*
 * Lists the member's delivery addresses, lets the user pick one to return to the calling screen,
 * and runs an edit mode for deleting and changing addresses. onActivityCreated reads the
 * arguments, attaches OnlineStoreRetainFragment, which sends the API requests, and asks for the
 * list; onGetAddressListResponse fills the adapter. Edited addresses coming back from
 * StoreAddDeliveryAddressActivity are queued in updatedAddresses and updatedPositions and laid
 * over each freshly loaded list. Nothing is sent until onDoneButtonClick, which submits the queued
 * edits and deletions and raises two pending flags. finishIfNoPendingUpdates checks both flags
 * before it leaves edit mode and reloads.
 */
package com.cyvetec.iloyalty.fragment.onlinestore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.activity.account.EditDeliveryDateTimeActivity;
import com.cyvetec.iloyalty.activity.onlinestore.StoreAddDeliveryAddressActivity;
import com.cyvetec.iloyalty.activity.onlinestore.StoreDeliveryAddressActivity;
import com.cyvetec.iloyalty.adapter.DeliveryAddressAdapter;
import com.cyvetec.iloyalty.adapter.swipe.ItemClickListener;
import com.cyvetec.iloyalty.error.ApiError;
import com.cyvetec.iloyalty.fragment.BaseFragment;
import com.cyvetec.iloyalty.fragment.dialog.AlertDialogFragment;
import com.cyvetec.iloyalty.fragment.retain.OnlineStoreRetainFragment;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.helper.VolleyErrorHandler;
import com.cyvetec.iloyalty.pojo.ApiResponse;
import com.cyvetec.iloyalty.pojo.DeliveryAddress;
import com.cyvetec.iloyalty.pojo.DeliveryAddressList;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty_cn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives row clicks, long clicks and selection changes from DeliveryAddressAdapter, which is
 * given this fragment as its ItemClickListener.
 */
public class StoreDeliveryAddressListFragment extends BaseFragment implements ItemClickListener {
    /**
     * Request codes that onActivityResult switches on. 5001 is used when an existing address is
     * opened for editing, 5002 when adding a new one, 5003 is given to the status 100 error dialog
     * and 5004 to the delivery date and time screen.
     */
    private final int addAddressRequestCode = 5001;
    private final int addNoAddressRequestCode = 5002;
    private final int reopenAddAddressRequestCode = 5003;
    private final int editDeliveryRequestCode = 5004;
    private RelativeLayout editLayout;
    private CheckBox selectAllCheckBox;
    private Button deleteButton;
    private Button continueButton;
    private RecyclerView addressRecyclerView;
    private DeliveryAddressAdapter addressAdapter;
    /**
     * isMyAccount and isOnlineStore come from the arguments and are handed to the adapter; here
     * only isOnlineStore is read, to show or hide the continue button. messageShown limits the
     * status 100 dialog to one showing, since nothing here resets it.
     */
    private boolean isMyAccount = false, isOnlineStore = false, messageShown = false;
    private OnlineStoreRetainFragment retainFragment;
    /**
     * shoppingCartGroupPosition is passed back unchanged in the result. selectedAddressPosition is
     * the adapter's initially selected row and is overwritten with the chosen row's index when
     * continue is pressed.
     */
    private int shoppingCartGroupPosition, selectedAddressPosition = -1;
    private int selectedDeliveryOptionId;
    /**
     * Copy of the last list from the server, kept apart from the adapter's items so that the
     * five-address limit in onAddAddressClick counts what the server holds.
     */
    private List<DeliveryAddress> fullAddressList = new ArrayList<>();
    private List<Integer> selectedIds;
    private boolean selectedChangePending = false; // To mark if waiting for API return for remove selected, true if pending
    private boolean updatePending = false; //To mark if updated address existing from add address screen.
    /**
     * Parallel queues of edits not yet sent: updatedPositions.get(i) is the adapter row that
     * updatedAddresses.get(i) replaces. submitUpdatedAddresses empties both once the requests are
     * sent.
     */
    private List<DeliveryAddress> updatedAddresses;
    private List<Integer> updatedPositions;
    /**
     * Row index of the address last opened for editing, paired with the returned address in
     * onActivityResult; it is -1 until a row is clicked.
     */
    private int updatePosition = -1;

    public StoreDeliveryAddressListFragment() {
    }

    private void loadArguments() {
        if (getArguments() != null){
            isMyAccount = getArguments().getBoolean("IS_MY_ACCOUNT");
            isOnlineStore = getArguments().getBoolean("IS_ONLINE_STORE");
            // A missing group position defaults to -1, and the other ints default to 0 through
            // Bundle.getInt. So when arguments exist but hold no selected position,
            // selectedAddressPosition becomes 0 instead of keeping its -1 initializer.
            shoppingCartGroupPosition = getArguments().getInt("ONLINE_STORE_SHOPPING_CART_GROUP_POSITION", -1);
            selectedDeliveryOptionId = getArguments().getInt("SELECTED_DELIVERY_OPTION_ID");
            selectedAddressPosition = getArguments().getInt("DELIVERY_ADDRESS_LIST_SELECTED_ITEM_POS");

            Logger.logWithTag("StoreDeliveryAddressListFragment", "selectedDeliveryOptionId = " + selectedDeliveryOptionId);
        }
    }

    @Override
    public void onDataCleared() {
        // Uses request code 1, the same code as the done confirmation dialog.
        showMessageDialog(null, ViewUtils.getLocalizedText("alert_DA_delete_select"),
                getString(R.string.alert_button_ok), null, 1, true);
    }

    public void handleApiError(VolleyError error) {
        dismissProgress();
        // Only an ApiError carries a response; any other VolleyError (no connection, a timeout)
        // goes to VolleyErrorHandler below.
        ApiResponse response = error instanceof ApiError ? ((ApiError) error).getResponse() : null;

        // Status 100 is answered with a dialog carrying reopenAddAddressRequestCode, the code that
        // onActivityResult handles by reopening the add-address screen. Any other status, or an
        // error without a response, goes to the generic handler.
        if (response != null && response.getStatusCode() == 100) {
            if (!messageShown) {
                messageShown = true;
                // Only the English message is shown here, while the other error dialogs in this
                // class localize theirs.
                showMessageDialog(getString(R.string.system_message),
                        response.getMessageEn(),
                        getString(R.string.alert_button_ok),
                        null,
                        StoreDeliveryAddressListFragment.this.reopenAddAddressRequestCode, true);
            }
        } else {
            new VolleyErrorHandler().handleVolleyError(error, getActivity());
        }
    }

    @Override
    public void onItemClick(DeliveryAddress address, int index) {
        // Stored so that when the editor returns, onActivityResult can queue the changed address
        // against this row.
        updatePosition = index;
        Intent intent = new Intent(getActivity(), StoreAddDeliveryAddressActivity.class);
        intent.putExtra("DELIVERY_ADDRESS", address);
        intent.putExtra("SELECTED_DELIVERY_OPTION_ID", selectedDeliveryOptionId);
        // Uses addAddressRequestCode, so the address that comes back goes into the update queue.
        startActivityForResult(intent, addAddressRequestCode);
        getActivity().overridePendingTransition(R.anim.anim_activity_slide_up_start, R.anim.anim_activity_slide_up_end);
    }

    /* api callbacks */
    public void onGetAddressListResponse(DeliveryAddressList response) {
        // Status 0 is success, and the new list then replaces both fullAddressList and the adapter
        // items.
        if(response.getStatusCode() == 0){
            Logger.log("[StoreDeliveryAddressListFragment]onGetAddressListResponse list size:" + response.addressList.size());
            fullAddressList.clear();
            fullAddressList.addAll(response.addressList);
            Logger.log("[StoreDeliveryAddressListFragment]onGetAddressListResponse fullAddressList:" + fullAddressList.size());
            addressAdapter.setItems(response.addressList);
            // Queued edits not yet submitted are laid over the fresh server rows by position, so a
            // reload still shows the user's changes. Example: editing row 2 queues position 2;
            // after the reload, row 2 shows the edited address until done sends it.
            if(updatedAddresses.size() > 0 && updatedPositions.size() > 0){
                addressAdapter.replaceItems(updatedPositions, updatedAddresses);
            }
            dismissProgress();
        }
        else{
            showMessageDialog(getString(R.string.system_message), LocaleHelper.getInstance().localize(response.getMessageEn(),response.getMessageZh(), response.getMessageSc()), getString(R.string.alert_button_ok), null, null, false);
        }
    }

    public void onDeleteAddressesResponse(ApiResponse response) {
        // Cleared on every reply, success or error.
        selectedIds = null;
        if(response.getStatusCode() == 0){
            selectedChangePending = false; // Mark that finished deleting addresses
            addressAdapter.getRemovedIds().clear(); // deleted, so the next done does not send them again
            // Leaves edit mode only if the update requests have also been answered.
            finishIfNoPendingUpdates();
        }
        else {
            showMessageDialog(getString(R.string.system_message), LocaleHelper.getInstance().localize(response.getMessageEn(),response.getMessageZh(), response.getMessageSc()), getString(R.string.alert_button_ok), null, null, false);
        }
    }

    @Override
    public void onSelectionChanged(boolean isSelected) {
        // An item was checked, so select-all is ticked only when every row is now checked. Ticking
        // it fires SelectAllCheckedChangeListener, which re-checks rows that are already checked.
        if(isSelected){
            // Checks if all items are selected
            boolean allChecked = true;
            for(boolean checked : addressAdapter.getCheckedStates()){
                if(!checked){
                    allChecked = false;
                    break;
                }
            }
            if(allChecked){
                selectAllCheckBox.setChecked(true);
            }
        }
        else{
            // An item was unchecked. The listener is detached while select-all is unticked,
            // because its setAllChecked(false) would otherwise clear every other row; it is
            // reattached straight after.
            selectAllCheckBox.setOnCheckedChangeListener(null);
            selectAllCheckBox.setChecked(false);
            selectAllCheckBox.setOnCheckedChangeListener(new SelectAllCheckedChangeListener());
        }
    }

    public void onDoneButtonClick() {
        List<DeliveryAddress> adapterList = addressAdapter.getItems();
        selectedIds = new ArrayList<>();
        // The adapter's ids removed in edit mode become the set to delete on the server.
        selectedIds = addressAdapter.getRemovedIds();

        Logger.log("[StoreDeliveryAddressListFragment]onDoneBtnClick adapterList:" + adapterList.size());
        Logger.log("[StoreDeliveryAddressListFragment]onDoneBtnClick fullAddressList:" + fullAddressList.size());

        // Doesn't have pending API submission, hide edit layout and refresh screen
        if(updatedAddresses.size() == 0 && selectedIds.size() == 0){
            ((BaseActionBarActivity)getActivity()).setupEditButton();
            // Nothing to send, so edit mode is left at once with the same steps as
            // finishIfNoPendingUpdates, and the list is reloaded.
            addressAdapter.setMode(0);
            editLayout.setVisibility(View.GONE);
            if(isOnlineStore){
                continueButton.setVisibility(View.VISIBLE);
            }
            ((StoreDeliveryAddressActivity) getActivity()).isModified = false;
            retainFragment.loadDeliveryAddressList(UserPreferences.getInstance().getMemberId(), selectedDeliveryOptionId);
        }

        // Updation pending
        if(updatedAddresses.size() > 0) {
            // Set before any request goes out, so that finishIfNoPendingUpdates, called from a
            // reply, waits for this batch.
            updatePending = true;
            showProgress(false);
            submitUpdatedAddresses();
        }
        else {
            updatePending = false;
        }

        // Deletion pending
        if(selectedIds.size() > 0){
            // Both flags must be false before finishIfNoPendingUpdates leaves edit mode. With
            // edits and deletions both pending, the earlier reply only dismisses progress and the
            // later one finishes.
            selectedChangePending = true;
            retainFragment.removeAddresses(UserPreferences.getInstance().getMemberId(), selectedIds);
        }
        else{
            selectedChangePending = false;
        }
    }

    public void onEditAddressError(VolleyError error) {
        dismissProgress();
        new VolleyErrorHandler().handleVolleyError(error, getActivity());
    }

    @Override
    public void onItemLongClick(DeliveryAddress address, int index) {
        // A long press opens the delivery date and time screen instead of the address editor; its
        // result is handled under editDeliveryRequestCode.
        Intent intent = new Intent(getActivity(), EditDeliveryDateTimeActivity.class);
        intent.putExtra("DELIVERY_ADDRESS", address);
        intent.putExtra("SELECTED_DELIVERY_OPTION_ID", selectedDeliveryOptionId);
        startActivityForResult(intent, editDeliveryRequestCode);
        getActivity().overridePendingTransition(R.anim.anim_activity_slide_up_start, R.anim.anim_activity_slide_up_end);
    }

    public void onEditAddressResponse(ApiResponse response) {
        Logger.log("[onEditAddressSuccessResponse]response:" + response.toString());
        if(response.getStatusCode() == 0){
            // submitUpdatedAddresses empties the queue right after sending. So when replies arrive
            // this holds unless a new edit was queued in between, and the first successful reply
            // clears updatePending.
            if(updatedAddresses.size() == 0){
                updatePending = false;
                finishIfNoPendingUpdates();
            }
        }
        else {
            showMessageDialog(getString(R.string.system_message), LocaleHelper.getInstance().localize(response.getMessageEn(),response.getMessageZh(), response.getMessageSc()), getString(R.string.alert_button_ok), null, null, false);
        }
    }

    public void submitUpdatedAddresses(){
        // Sends one edit request per queued address with the current member id, then empties both
        // queues so the same edits are not sent twice.
        if(updatedAddresses != null && updatedAddresses.size() != 0){
            for( int i=0; i < updatedAddresses.size(); i++){
                DeliveryAddress address = updatedAddresses.get(i);
                retainFragment.editDeliveryAddress(UserPreferences.getInstance().getMemberId(), address);
            }
            updatedAddresses.clear();
            updatedPositions.clear();
        }
    }

    public void onRequestFailed(VolleyError error) {
        dismissProgress();
        new VolleyErrorHandler().handleVolleyError(error, getActivity());
    }
    /* /api callbacks */

    @Override
    public void onAddAddressClick(boolean isNoAddress) {
        super.onAddAddressClick(isNoAddress);
        // The limit counts fullAddressList, the server's last list. With 5 or more addresses an
        // alert is shown instead of opening the add screen.
        if(fullAddressList.size() >= 5){
            showMessageDialog(null, ViewUtils.getLocalizedText("alert_reach_max_address"), getString(R.string.alert_button_ok), null, null, true);
        }
        else{
            Intent intent = new Intent(getActivity(), StoreAddDeliveryAddressActivity.class);
            intent.putExtra("SELECTED_DELIVERY_OPTION_ID", selectedDeliveryOptionId);
            intent.putExtra("DELIVERY_IS_NO_ADDRESS", isNoAddress);
            // The add screen receives isNoAddress. onActivityResult closes this screen too if that
            // screen cancels with DELIVERY_IS_NO_ADDRESS set.
            startActivityForResult(intent, addNoAddressRequestCode);
            getActivity().overridePendingTransition(R.anim.anim_activity_slide_up_start, R.anim.anim_activity_slide_up_end);
        }
    }

    public void finishIfNoPendingUpdates(){
        // Progress is dismissed on every call, but edit mode is left only once neither the update
        // nor the deletion is still pending.
        dismissProgress();
        if(!updatePending && !selectedChangePending){
            ((BaseActionBarActivity)getActivity()).setupEditButton();
            addressAdapter.setMode(0);
            editLayout.setVisibility(View.GONE);
            if(isOnlineStore){
                continueButton.setVisibility(View.VISIBLE);
            }
            ((StoreDeliveryAddressActivity) getActivity()).isModified = false;
            retainFragment.loadDeliveryAddressList(UserPreferences.getInstance().getMemberId(), selectedDeliveryOptionId);
        }
    }

    /* listeners */
    @Override
    public void onEditClick() {
        super.onEditClick();
        // Mode 1 is used while editing; finishing, or a done with no changes, sets it back to 0.
        addressAdapter.setMode(1);
        continueButton.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);
        ((StoreDeliveryAddressActivity) getActivity()).isModified = true;
    }

    @Override
    public void onDoneClick() {
        super.onDoneClick();
        ((StoreDeliveryAddressActivity) getActivity()).isAwaitingConfirm = true;
        // Asks for confirmation before anything is submitted; the dialog uses request code 1 and
        // has both OK and cancel labels.
        AlertDialogFragment modifyConfirmDialog = AlertDialogFragment.newInstance(false);
        AlertDialogFragment.setTitleText(modifyConfirmDialog, null);
        AlertDialogFragment.setRequestCode(modifyConfirmDialog, 1);
        AlertDialogFragment.setMessageText(modifyConfirmDialog, ViewUtils.getLocalizedText("alert_DA_modify_done"));
        AlertDialogFragment.setPositiveLabelRes(modifyConfirmDialog, R.string.alert_button_ok);
        AlertDialogFragment.setNegativeLabelRes(modifyConfirmDialog, R.string.alert_button_cancel);
        modifyConfirmDialog.show(getFragmentManager(), AlertDialogFragment.class.getSimpleName());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must run before the adapter is built, since the adapter takes isMyAccount, isOnlineStore
        // and selectedAddressPosition from the arguments.
        loadArguments();
        // Attached before the first request, which is sent through it.
        retainFragment = OnlineStoreRetainFragment.attachTo(getFragmentManager(), this);

        // Recycler view
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        addressRecyclerView.setLayoutManager(layoutManager);
        addressRecyclerView.setHasFixedSize(true);
        List<DeliveryAddress> list = new ArrayList<>();
        // Starts empty; onGetAddressListResponse fills it with setItems.
        addressAdapter = new DeliveryAddressAdapter(list, this, isMyAccount, isOnlineStore, selectedAddressPosition);
        addressRecyclerView.setAdapter(addressAdapter);

        /* api calls */
        showProgress(false);
        retainFragment.loadDeliveryAddressList(UserPreferences.getInstance().getMemberId(), selectedDeliveryOptionId);
        /* /api calls */

        // Label
        selectAllCheckBox.setText(ViewUtils.getLocalizedText("cart_button_selectall"));
        deleteButton.setText(ViewUtils.getLocalizedText("cart_delete_item"));

        // Listeners
        selectAllCheckBox.setOnCheckedChangeListener(new SelectAllCheckedChangeListener());
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No request is sent here; server deletion is sent from onDoneButtonClick using
                // the adapter's getRemovedIds.
                addressAdapter.removeChecked();
            }
        });

        // Continue btn
        if(isOnlineStore) {
            continueButton.setText(ViewUtils.getLocalizedText("hd_button_continue"));
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Check if user selects any address
                    boolean selected = false;
                    DeliveryAddress selectedAddress = null;
                    // Takes the first address flagged selected; indexOf gives its row, which is
                    // returned under DELIVERY_ADDRESS_LIST_SELECTED_ITEM_POS.
                    for (DeliveryAddress address : addressAdapter.getItems()) {
                        if (address.selected) {
                            selected = true;
                            selectedAddress = address;
                            selectedAddressPosition = addressAdapter.getItems().indexOf(address);
                            break;
                        }
                    }
                    if (!selected) {
                        showMessageDialog(null,
                                ViewUtils.getLocalizedText("alert_missing_select_deliveryaddress"),
                                ViewUtils.getLocalizedText("alert_cart_modify_cancel_confirm"),
                                null,
                                null,
                                true);
                    } else {
                        /** Return **/
                        Intent returnIntent = new Intent();
                        // The caller gets back its own cart group position and delivery option id,
                        // along with the chosen address and that address's name and phone.
                        returnIntent.putExtra("ONLINE_STORE_SHOPPING_CART_GROUP_POSITION", shoppingCartGroupPosition);
                        returnIntent.putExtra("DELIVERY_ADDRESS", selectedAddress);
                        returnIntent.putExtra("DELIVERY_ADDRESS_LIST_SELECTED_ITEM_POS", selectedAddressPosition);
                        returnIntent.putExtra("DELIVERY_PICKUP_NAME", selectedAddress.name);
                        returnIntent.putExtra("DELIVERY_PICKUP_MOBILE_NUM", selectedAddress.phone);
                        returnIntent.putExtra("SELECTED_DELIVERY_OPTION_ID", selectedDeliveryOptionId);
                        getActivity().setResult(Activity.RESULT_OK, returnIntent);
                        getActivity().finish();
                    }
                }
            });
        }
        else{
            continueButton.setVisibility(View.GONE);
        }

        // Updated item list
        if(updatedAddresses == null){
            // Created only if absent, so queued edits survive a repeated onActivityCreated on the
            // same instance.
            updatedAddresses = new ArrayList<>();
        }

        if(updatedPositions == null){
            updatedPositions = new ArrayList<>();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // Returning from the address editor: progress is shown even without data, and the
            // break leads to the reload below. A returned address is queued with the row saved in
            // updatePosition.
            case addAddressRequestCode:
                showProgress(false);
                if(data != null) {
                    DeliveryAddress address = (DeliveryAddress) data.getSerializableExtra("DELIVERY_ADDRESS_TO_BE_UPDATE");
                    updatedAddresses.add(address);
                    updatedPositions.add(updatePosition);
                    Logger.logWithTag("StoreDeliveryAddressListFragment", "Address = " + data.getSerializableExtra("DELIVERY_ADDRESS_TO_BE_UPDATE"));
                }
                break;
            case addNoAddressRequestCode:
                // Cancelling an add screen opened for the no-address case closes this screen as
                // well. A successful add reloads the list, and any other result returns without
                // reloading.
                if(resultCode == Activity.RESULT_CANCELED && data != null && data.getBooleanExtra("DELIVERY_IS_NO_ADDRESS", false)) {
                    getActivity().finish();
                    return;
                }
                else if (resultCode == Activity.RESULT_OK) {
                    showProgress(false);
                    break;
                }
                return;
            case reopenAddAddressRequestCode:
                // Reopens the add screen in no-address mode.
                onAddAddressClick(true);
                return;
            case editDeliveryRequestCode:
                // From the date and time screen, a cancel that carries data closes this screen and
                // success reloads; anything else returns without reloading.
                if(resultCode == Activity.RESULT_CANCELED && data != null) {
                    getActivity().finish();
                    return;
                }
                else if (resultCode == Activity.RESULT_OK){
                    showProgress(false);
                    break;
                }
                return;
            default:
                return;
        }
        // Reached only by the cases that break out of the switch.
        retainFragment.loadDeliveryAddressList(UserPreferences.getInstance().getMemberId(), selectedDeliveryOptionId);
    }
    /* /listeners */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only finds and caches views; all wiring happens in onActivityCreated, which runs after
        // this.
        View rootView = inflater.inflate(R.layout.store_delivery_address_fragment_layout, container, false);
        editLayout = (RelativeLayout) rootView.findViewById(R.id.store_delivery_address_fragment_layout_edit_linear_layout);
        selectAllCheckBox = (CheckBox) rootView.findViewById(R.id.store_delivery_address_fragment_layout_select_all_check_box);
        deleteButton = (Button) rootView.findViewById(R.id.store_delivery_address_fragment_layout_delete_button);
        addressRecyclerView = (RecyclerView) rootView.findViewById(R.id.store_delivery_address_fragment_layout_address_recycler_view);
        continueButton = (Button) rootView.findViewById(R.id.store_delivery_address_fragment_layout_continue_button);
        return rootView;
    }

    /* inner classes */
    public class SelectAllCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Applies the select-all state to every row.
            addressAdapter.setAllChecked(isChecked);
        }
    }
    /* /inner classes */
}
