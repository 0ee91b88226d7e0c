/*
 * Collects a delivery address in a form. It either returns an edited address to the calling
 * activity or sends a new address to the server. onCreateView reads the delivery option id and
 * binds the views. onViewCreated attaches OnlineStoreRetainFragment, fills the labels, pre-fills
 * the fields when a DELIVERY_ADDRESS argument is present, and wires the save button. On save, an
 * edited address goes back as DELIVERY_ADDRESS_TO_BE_UPDATE with RESULT_OK. A new address shows a
 * loading dialog and goes to retainFragment.addDeliveryAddress, and the public response methods
 * finish the screen or show errors.
 */
package com.cyvetec.iloyalty.fragment.onlinestore;

import A.CreationExtras;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.g_2;

import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.fragment.BaseFragment;
import com.cyvetec.iloyalty.helper.ErrorHandlingHelper;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.SharedPreferenceHelper;
import com.cyvetec.iloyalty.layout.AddressView;
import com.cyvetec.iloyalty.pojo.AddDeliveryAddress;
import com.cyvetec.iloyalty.pojo.BaseAPIObject;
import com.cyvetec.iloyalty.pojo.DeliveryAddress;
import com.cyvetec.iloyalty.util.DataUtil;
import com.cyvetec.iloyalty.util.LogController;

import j0.OnlineStoreRetainFragment;
import L.LayoutIds;
import L.StringRes;
import L.ViewIds;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Add or edit a delivery address.
 */

public class StoreAddDeliveryAddressFragment extends BaseFragment {

    private TextView nameTextView;
    private EditText nameEditText;
    private TextView mobileNoTextView;
    private EditText phoneEditText;
    private AddressView addressView;
    private Button saveButton;
    /**
     * Comes from DELIVERY_ADDRESS_ID_LIST and is passed to addressView.bindData unchanged.
     */
    private ArrayList<Integer> mSelectedDeliveryAddressID;
    /**
     * Nothing in this class sets it to true, so bindData always gets false from here.
     */
    private boolean mIsSelfPickupMode = false;
    private int selectedDeliveryOptionId;
    private OnlineStoreRetainFragment retainFragment;
    /**
     * isEdit becomes true exactly when a DELIVERY_ADDRESS argument is found. editDeliveryAddress
     * then supplies the addressID that is kept on save.
     */
    private boolean isEdit = false;
    private DeliveryAddress editDeliveryAddress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing SELECTED_DELIVERY_OPTION_ID key yields 0 from getInt.
        selectedDeliveryOptionId = getArguments().getInt("SELECTED_DELIVERY_OPTION_ID");
        View v = inflater.inflate(LayoutIds.fragment_store_add_delivery_address, container, false);

        nameTextView = (TextView) v.findViewById(ViewIds.name_title_text);
        nameEditText = (EditText) v.findViewById(ViewIds.name_edit_text);
        mobileNoTextView = (TextView) v.findViewById(ViewIds.mobile_title_text);
        phoneEditText = (EditText) v.findViewById(ViewIds.phone_edit_text);
        addressView = (AddressView) v.findViewById(ViewIds.address_view);
        saveButton = (Button) v.findViewById(ViewIds.save_button);

        return v;
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return g_2.a(this);
    }

    private void setupLabel() {
        nameTextView.setText(DataUtil.getStringFromLanguageMap("delivery_name_title_label"));
        nameEditText.setHint(DataUtil.getStringFromLanguageMap("input_address_name"));
        mobileNoTextView.setText(DataUtil.getStringFromLanguageMap("delivery_mobile_title_label"));
        phoneEditText.setHint(DataUtil.getStringFromLanguageMap("input_address_mobile"));
        saveButton.setText(DataUtil.getStringFromLanguageMap("button_save_hdaddress"));
    }

    /**
     * Status 0 counts as success. The activity finishes with RESULT_OK and an empty intent that
     * carries no address. Any other status shows the server message that LocaleHelper picks from
     * the En, Zh and Sc variants.
     */
    public void onAddAddressSuccessResponse(AddDeliveryAddress response) {
        LogController.log("[onAddAddressSuccessResponse]response:" + response.toString());
        dismissLoadingDialog();
        if (response.getStatus() == 0) {
            Intent intent = new Intent();
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } else {
            showAlertDialog(getString(StringRes.alert_title), LocaleHelper.getInstance().getLocaleText(response.getErrMsgEn(), response.getErrMsgZh(), response.getErrMsgSc())
                    , getString(StringRes.ok), null, null, false);
        }
    }

    /**
     * Hides the loading dialog that the add path showed, then passes the Volley error to
     * ErrorHandlingHelper.
     */
    public void onAddAddressErrorResponse(VolleyError error) {
        dismissLoadingDialog();
        new ErrorHandlingHelper().errorHandle(error, getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attached before the save listener is set, so retainFragment is ready by the time a save
        // calls addDeliveryAddress.
        retainFragment = OnlineStoreRetainFragment.attach(getFragmentManager(), this);
        setupLabel();

        addressView.setSelectedDeliveryOptionId(selectedDeliveryOptionId);

        // Reset to null so that a fragment with no arguments is treated as add mode.
        editDeliveryAddress = null;
        if (getArguments() != null) {
            editDeliveryAddress = (DeliveryAddress) getArguments().getSerializable("DELIVERY_ADDRESS");
            mSelectedDeliveryAddressID = getArguments().getIntegerArrayList("DELIVERY_ADDRESS_ID_LIST");
        }

        if (editDeliveryAddress != null) {
            isEdit = true;
            nameEditText.setText(editDeliveryAddress.name);
            phoneEditText.setText(editDeliveryAddress.phone);
            addressView.setAddressLine1(editDeliveryAddress.addressLine1);
            addressView.setAddressLine2(editDeliveryAddress.addressLine2);
        }

        // Runs in both modes. In add mode editDeliveryAddress is null, and
        // mSelectedDeliveryAddressID may also be null when there were no arguments.
        addressView.bindData(editDeliveryAddress, mSelectedDeliveryAddressID, mIsSelfPickupMode, selectedDeliveryOptionId);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeliveryAddress deliveryAddress = new DeliveryAddress();
                String title = null;
                String dialogMsg = null;
                if (TextUtils.isEmpty(nameEditText.getText())) {
                    title = getString(StringRes.alert_title);
                    dialogMsg = DataUtil.getStringFromLanguageMap("store_add_missname");
                } else if (TextUtils.isEmpty(phoneEditText.getText())) {
                    title = getString(StringRes.alert_title);
                    dialogMsg = DataUtil.getStringFromLanguageMap("store_add_missmobile");
                } else if (!TextUtils.isEmpty(addressView.getValidationError())) {
                    title = getString(StringRes.alert_title);
                    dialogMsg = addressView.getValidationError();
                } else if (TextUtils.isEmpty(addressView.getAddressLine1())) {
                    title = getString(StringRes.alert_title);
                    dialogMsg = DataUtil.getStringFromLanguageMap("store_add_missline1");
                } else {
                    deliveryAddress.name = nameEditText.getText().toString();
                    deliveryAddress.phone = phoneEditText.getText().toString();

                    // Province, city, area and street are read from the AddressView map under
                    // upper-case keys. A key that is absent leaves that field null.
                    HashMap<String, String> dataMap = addressView.getSelectedData();
                    deliveryAddress.province = dataMap.get("PROVINCE");
                    deliveryAddress.city = dataMap.get("CITY");
                    deliveryAddress.area = dataMap.get("AREA");
                    deliveryAddress.street = dataMap.get("STREET");

                    deliveryAddress.addressLine1 = addressView.getAddressLine1();
                    deliveryAddress.addressLine2 = addressView.getAddressLine2();

                    // An edit is not sent to the server here. The new address, with the original
                    // addressID, goes back to the caller under DELIVERY_ADDRESS_TO_BE_UPDATE.
                    if (isEdit) {
                        deliveryAddress.addressID = editDeliveryAddress.addressID;
                        Intent intent = new Intent();
                        intent.putExtra("DELIVERY_ADDRESS_TO_BE_UPDATE", deliveryAddress);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    } else {
                        showLoadingDialog(false);
                        retainFragment.addDeliveryAddress(SharedPreferenceHelper.getInstance().getMemberId(), deliveryAddress, selectedDeliveryOptionId);
                    }
                    // Returning skips the alert below. That alert is reached only after a check
                    // failed and set title and dialogMsg.
                    return;
                }
                showAlertDialog(title, dialogMsg, getString(StringRes.ok), null, null, false);
            }
        });

    }

    /**
     * Only a non-zero status has a visible effect: an alert with the localized server message.
     * This handler leaves the loading dialog as it is.
     */
    public void onEditAddressSuccessResponse(BaseAPIObject response) {
        LogController.log("[onEditAddressSuccessResponse]response:" + response.toString());
        if (response.getStatus() != 0) {
            showAlertDialog(getString(StringRes.alert_title), LocaleHelper.getInstance().getLocaleText(response.getErrMsgEn(), response.getErrMsgZh(), response.getErrMsgSc())
                    , getString(StringRes.ok), null, null, false);
        }
    }

    /**
     * Dismisses the loading dialog and hands the Volley error to ErrorHandlingHelper, as in the
     * add error path.
     */
    public void onEditAddressErrorResponse(VolleyError error) {
        dismissLoadingDialog();
        new ErrorHandlingHelper().errorHandle(error, getActivity());
    }
}
