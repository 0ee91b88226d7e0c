/*
 * Collects a recipient name, mobile number and address for delivery, either as a new entry or
 * prefilled from an existing address passed in the fragment arguments. onCreateView reads the
 * selected delivery option and finds the views. onViewCreated attaches the retain fragment, fills
 * the labels and the AddressView, and installs the save handler. On save the inputs are checked in
 * a fixed order. An edit hands the updated address straight back to the calling activity, while a
 * new address is sent through the retain fragment after a progress indicator is shown;
 * onAddAddressResponse and onRequestError close that indicator.
 */
package com.cyvetec.iloyalty.fragment.onlinestore;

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

import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.fragment.BaseFragment;
import com.cyvetec.iloyalty.fragment.retain.OnlineStoreRetainFragment;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.helper.VolleyErrorHandler;
import com.cyvetec.iloyalty.layout.AddressView;
import com.cyvetec.iloyalty.pojo.AddDeliveryAddress;
import com.cyvetec.iloyalty.pojo.DeliveryAddress;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty_cn.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AddDeliveryAddressFragment extends BaseFragment {
    /**
     * Address being edited; it is null in add mode, and when editing its addressId is carried into
     * the updated copy returned on save.
     */
    private DeliveryAddress deliveryAddress;
    private int selectedDeliveryOptionId;
    /**
     * Never changed in this class, so setupAddress always receives false.
     */
    private boolean defaultAddressFlag =false;
    /**
     * Set only when an address arrives in the arguments; it decides whether save returns the
     * address directly or sends an add request.
     */
    private boolean isEditing =false;
    /**
     * Ids from the arguments, passed unchanged to AddressView.setupAddress; this stays null when
     * the argument is absent.
     */
    private ArrayList<Integer> addressIdList;

    private Button saveButton;
    private TextView nameLabel;
    private EditText nameEdit;
    private TextView mobileLabel;
    private EditText mobileEdit;
    private AddressView addressView;
    /**
     * Assigned in onViewCreated and used only by the save handler to send new addresses.
     */
    private OnlineStoreRetainFragment retainFragment;

    /**
     * Bind labels.
     */
    private void bindLabels() {
        // Runs from onViewCreated, after onCreateView has found these views; calling it earlier
        // would dereference null fields.
        nameLabel.setText(ViewUtils.getLocalizedText("delivery_name_title_label"));
        nameEdit.setHint(ViewUtils.getLocalizedText("input_address_name"));
        mobileLabel.setText(ViewUtils.getLocalizedText("delivery_mobile_title_label"));
        mobileEdit.setHint(ViewUtils.getLocalizedText("input_address_mobile"));
        saveButton.setText(ViewUtils.getLocalizedText("button_save_hdaddress"));
    }

    /**
     * On request error.
     *
     * @param error the error
     */
    public void onRequestError(VolleyError error) {
        // Closes the progress shown when the add request started, then leaves reporting of the
        // error to VolleyErrorHandler with the host activity.
        dismissProgress();
        new VolleyErrorHandler().handleVolleyError(error,getActivity());
    }

    /**
     * On add address response.
     *
     * @param response the response
     */
    public void onAddAddressResponse(AddDeliveryAddress response) {
        Logger.log("[onAddAddressSuccessResponse]response:" + response.toString());
        dismissProgress();
        // Status 0 means success: the activity finishes with RESULT_OK and an empty intent, so the
        // caller learns only that an address was added. Any other status shows the server message,
        // which LocaleHelper picks from the three message variants.
        if(response.getStatus()==0) {
            final Intent intent = new Intent();
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }else{
            showMessageDialog(getString(R.string.system_message),
                    LocaleHelper.getInstance().localize(response.getMessageEn(),response.getMessageZh(),response.getMessageSc()),
                    getString(R.string.alert_button_ok),
                    null,
                    null,
                    false);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Bundle.getInt yields 0 when the key is missing, and that 0 is then passed to the
        // AddressView and the add request.
        selectedDeliveryOptionId = getArguments().getInt("SELECTED_DELIVERY_OPTION_ID");
        final View view = inflater.inflate(R.layout.store_add_delivery_address_fragment_layout, container, false);
        nameLabel = (TextView) view.findViewById(R.id.store_add_delivery_address_fragment_layout_name_text_view);
        nameEdit = (EditText) view.findViewById(R.id.store_add_delivery_address_fragment_layout_name_edit_text);
        mobileLabel = (TextView) view.findViewById(R.id.store_add_delivery_address_fragment_layout_mobile_no_text_view);
        mobileEdit = (EditText) view.findViewById(R.id.store_add_delivery_address_fragment_layout_mobile_no_edit_text);
        addressView = (AddressView) view.findViewById(R.id.store_add_delivery_address_address_view);
        saveButton = (Button) view.findViewById(R.id.store_add_delivery_address_fragment_layout_save_address_button);
        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The save handler relies on this being attached before any click.
        retainFragment = OnlineStoreRetainFragment.attachTo(getFragmentManager(), this);
        bindLabels();
        // The option id is set before setupAddress, which also receives it.
        addressView.setSelectedDeliveryOptionId(selectedDeliveryOptionId);


        // Cleared so that a recreated view takes the address only from the current arguments.
        deliveryAddress =null;
        if(getArguments()!=null) {
            deliveryAddress = (DeliveryAddress) getArguments().getSerializable("DELIVERY_ADDRESS");
            addressIdList = getArguments().getIntegerArrayList("DELIVERY_ADDRESS_ID_LIST");
        }

        // Prefills the visible fields; setupAddress below receives the same address for the region
        // selections.
        if(deliveryAddress!=null){
            isEditing =true;
            nameEdit.setText(deliveryAddress.name);
            mobileEdit.setText(deliveryAddress.phone);
            addressView.setAddressLine1(deliveryAddress.addressLine1);
            addressView.setAddressLine2(deliveryAddress.addressLine2);
        }

        addressView.setupAddress(deliveryAddress,addressIdList,defaultAddressFlag,selectedDeliveryOptionId);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built on every click but filled only when all checks pass.
                final DeliveryAddress address = new DeliveryAddress();
                if (TextUtils.isEmpty(nameEdit.getText())) {
                    showMessageDialog(getString(R.string.system_message), ViewUtils.getLocalizedText("store_add_missname"), getString(R.string.alert_button_ok), null, null, false);
                } else if(TextUtils.isEmpty(mobileEdit.getText())) {
                    showMessageDialog(getString(R.string.system_message), ViewUtils.getLocalizedText("store_add_missmobile"), getString(R.string.alert_button_ok), null, null, false);
                } else if(!TextUtils.isEmpty(addressView.getMissingFieldError())){
                    showMessageDialog(getString(R.string.system_message), addressView.getMissingFieldError(), getString(R.string.alert_button_ok), null, null, false);
                }
                else if(TextUtils.isEmpty(addressView.getAddressLine1())){
                    showMessageDialog(getString(R.string.system_message), ViewUtils.getLocalizedText("store_add_missline1"), getString(R.string.alert_button_ok), null, null, false);
                } else {
                    address.name = nameEdit.getText().toString();
                    address.phone = mobileEdit.getText().toString();
                    // Region values come from this map by key; a key the map lacks leaves that
                    // field null.
                    HashMap<String, String> data = addressView.getSelectedData();
                    address.province = data.get("PROVINCE");
                    address.city = data.get("CITY");
                    address.area = data.get("AREA");
                    address.street = data.get("STREET");
                    address.addressLine1 = addressView.getAddressLine1();
                    address.addressLine2 = addressView.getAddressLine2();
                    if(isEditing) {
                        //Update
                        address.addressId = deliveryAddress.addressId;
                        final Intent intent = new Intent();
                        intent.putExtra("DELIVERY_ADDRESS_TO_BE_UPDATE", address);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }else{
                        //Add
                        showProgress(false);
                        retainFragment.addDeliveryAddress(UserPreferences.getInstance().getMemberId(), address, selectedDeliveryOptionId);
                    }
                }
            }
        });
    }
}
