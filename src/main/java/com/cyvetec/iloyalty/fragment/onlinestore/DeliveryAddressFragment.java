/*
 * Collects a pickup contact name and mobile number, plus an address chosen through an AddressView
 * set to self-pickup mode, and hands them back to the host activity. onCreateView reads the
 * delivery option and cart-group position and binds the views. onViewCreated, which runs after it,
 * reads the remaining arguments, prefills the inputs and wires the listeners. The pickup point
 * text and value arrive later from the AddressView listener and are kept in fields until save. On
 * save the inputs are checked in a fixed order, and the screen either shows one message dialog or
 * returns everything in an Intent with RESULT_OK and finishes the activity.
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

import com.cyvetec.iloyalty.fragment.BaseFragment;
import com.cyvetec.iloyalty.fragment.retain.OnlineStoreRetainFragment;
import com.cyvetec.iloyalty.layout.AddressView;
import com.cyvetec.iloyalty.pojo.DeliveryAddress;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty_cn.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DeliveryAddressFragment extends BaseFragment {

    private DeliveryAddress deliveryAddress;

    /**
     * Starts true but is replaced in onViewCreated whenever arguments exist; getBoolean then
     * yields false if the key is absent, so a caller has to pass the flag explicitly to keep
     * self-pickup.
     */
    private boolean selfPickupMode = true;

    private String pickupName = "";

    private String pickupMobile = "";

    private Button saveButton;

    private AddressView addressView;

    private TextView pickupRemarkText;
    /**
     * Both are set only by the all-filled callback; until it fires they stay null and are sent
     * back as null extras.
     */
    private String pickupPointValue;
    private String pickupPointRemark;

    private TextView nameLabel;

    private TextView mobileLabel;

    private EditText nameInput;

    private EditText mobileInput;

    private int deliveryOptionId;

    /**
     * Stays -1 when the argument is absent and is echoed back unchanged in the result Intent.
     */
    private int cartGroupPosition;

    private OnlineStoreRetainFragment retainFragment;

    /**
     * ID list from the caller, passed to setupAddress; the list returned on save comes from the
     * AddressView, not from this field.
     */
    private ArrayList<Integer> selectedAddressIds;

    private boolean pendingPickup = false;

    /**
     * Needs the views bound in onCreateView, so it is called only from onViewCreated.
     */
    private void applyLabels() {
        nameLabel.setText(ViewUtils.getLocalizedText("selfpickup_name_title_label"));
        nameInput.setHint(ViewUtils.getLocalizedText("input_address_name"));

        mobileLabel.setText(ViewUtils.getLocalizedText("selfpickup_mobile_title_label"));
        mobileInput.setHint(ViewUtils.getLocalizedText("input_address_mobile"));

        saveButton.setText(ViewUtils.getLocalizedText("button_sethd_continue"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getInt yields 0 if the option ID key is missing.
        deliveryOptionId = getArguments().getInt("SELECTED_DELIVERY_OPTION_ID");
        cartGroupPosition = getArguments().getInt("ONLINE_STORE_SHOPPING_CART_GROUP_POSITION", -1);

        View rootView = inflater.inflate(R.layout.store_add_delivery_address_fragment_layout, container, false);

        nameLabel = (TextView) rootView.findViewById(R.id.store_add_delivery_address_fragment_layout_name_text_view);
        nameInput = (EditText) rootView.findViewById(R.id.store_add_delivery_address_fragment_layout_name_edit_text);

        mobileLabel = (TextView) rootView.findViewById(R.id.store_add_delivery_address_fragment_layout_mobile_no_text_view);
        mobileInput = (EditText) rootView.findViewById(R.id.store_add_delivery_address_fragment_layout_mobile_no_edit_text);

        addressView = (AddressView) rootView.findViewById(R.id.store_add_delivery_address_address_view);

        pickupRemarkText = (TextView) rootView.findViewById(R.id.store_pickup_point_remark);

        // Set here, before onViewCreated calls setupAddress on the same view.
        addressView.setSelfPickupMode();

        saveButton = (Button) rootView.findViewById(R.id.store_add_delivery_address_fragment_layout_save_address_button);

        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        retainFragment = OnlineStoreRetainFragment.attachTo(getFragmentManager(), this);

        applyLabels();

        // The option ID is given to the AddressView before setupAddress, which also receives it as
        // an argument.
        addressView.setSelectedDeliveryOptionId(deliveryOptionId);
        if (getArguments() != null) {
            selectedAddressIds = getArguments().getIntegerArrayList("DELIVERY_ADDRESS_ID_LIST");

            Logger.logWithTag(getClass().getSimpleName(), "mSelectedDeliveryAddressID = " + selectedAddressIds);
            selfPickupMode = getArguments().getBoolean("IS_SELF_PICK_UP_MODE");
            pickupName = getArguments().getString("DELIVERY_PICKUP_NAME");
            Logger.logWithTag(getClass().getSimpleName(), "mSelfPickupName = " + pickupName);
            pickupMobile = getArguments().getString("DELIVERY_PICKUP_MOBILE_NUM");
            Logger.logWithTag(getClass().getSimpleName(), "mSelfPickupMobileNum = " + pickupMobile);
        }

        // Prefills with the name and mobile passed in; these use the same extra keys this screen
        // returns on save, so a returned Intent's extras can be passed back in to restore them.
        nameInput.setText(pickupName);
        mobileInput.setText(pickupMobile);

        addressView.setupAddress(deliveryAddress, selectedAddressIds, selfPickupMode, deliveryOptionId);

        // Fires with the display text and value of the chosen pickup point; the text is shown as a
        // remark and both are kept for the result Intent.
        addressView.setOnAllSpinnerFilledListener(new AddressView.OnAllSpinnerFilledListener() {
            @Override
            public void onAllFilled(String pointText, String pointValue) {
                pickupRemarkText.setText(pointText);

                pickupPointValue = pointValue;
                pickupPointRemark = pointText;
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DeliveryAddress tempDeliveryAddress = new DeliveryAddress();

                String title = null;
                String msg = null;
                // Checks run in the order name, mobile, then the AddressView's missing-field
                // message, and only the first failure is reported; for example, an empty name and
                // an empty mobile together show only the missing-name message.
                if (TextUtils.isEmpty(nameInput.getText())) {
                    title = getString(R.string.system_message);
                    msg = ViewUtils.getLocalizedText("store_add_missname");
                } else if (TextUtils.isEmpty(mobileInput.getText())) {
                    title = getString(R.string.system_message);
                    msg = ViewUtils.getLocalizedText("store_add_missmobile");
                } else if (!TextUtils.isEmpty(addressView.getMissingFieldError())) {
                    title = getString(R.string.system_message);
                    msg = addressView.getMissingFieldError();
                } else {
                    tempDeliveryAddress.name = nameInput.getText().toString();
                    tempDeliveryAddress.phone = mobileInput.getText().toString();

                    // The PROVINCE, CITY, AREA and STREET keys fill the address parts; a key
                    // absent from the map leaves that part null.
                    HashMap<String, String> selectedData = addressView.getSelectedData();
                    ArrayList<Integer> selectedDataId = addressView.getSelectedDataId();

                    tempDeliveryAddress.province = selectedData.get("PROVINCE");
                    tempDeliveryAddress.city = selectedData.get("CITY");
                    tempDeliveryAddress.area = selectedData.get("AREA");
                    tempDeliveryAddress.street = selectedData.get("STREET");

                    Logger.logWithTag(getClass().getSimpleName(), "DeliveryAddress = " + tempDeliveryAddress);
                    Logger.logWithTag(getClass().getSimpleName(), "DeliveryAddress IDList = " + selectedDataId);

                    // Most result keys match the argument keys this fragment reads, so the same
                    // extras can be fed back when the screen is opened again.
                    Intent intent = new Intent();
                    intent.putExtra("ONLINE_STORE_SHOPPING_CART_GROUP_POSITION", cartGroupPosition);
                    intent.putExtra("DELIVERY_ADDRESS", tempDeliveryAddress);
                    intent.putExtra("DELIVERY_ADDRESS_ID_LIST", selectedDataId);
                    intent.putExtra("IS_SELF_PICK_UP_MODE", selfPickupMode);
                    intent.putExtra("SELECTED_DELIVERY_OPTION_ID", deliveryOptionId);
                    intent.putExtra("DELIVERY_PICKUP_NAME", tempDeliveryAddress.name);
                    intent.putExtra("DELIVERY_PICKUP_MOBILE_NUM", tempDeliveryAddress.phone);
                    intent.putExtra("DELIVERY_PICKUP_POINT_VALUE", pickupPointValue);
                    intent.putExtra("DELIVERY_PICKUP_POINT_REMARK", pickupPointRemark);
                    getActivity().setResult(Activity.RESULT_OK,intent);
                    getActivity().finish();
                    // Returning skips the dialog below, which is reached only when one of the
                    // checks set a message.
                    return;
                }

                showMessageDialog(title, msg, getString(R.string.alert_button_ok), null, null, false);
            }
        });

    }
}
