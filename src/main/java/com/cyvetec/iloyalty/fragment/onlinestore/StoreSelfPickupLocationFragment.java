/*
 * Collects a self-pickup contact name, mobile number and pickup address, then returns them to the
 * calling activity. onCreateView reads the delivery option and cart position from the arguments
 * and finds the views. onViewCreated reads the remaining arguments, pre-fills the form, hands the
 * address ID list to AddressView, and wires the continue button and the spinner-filled listener.
 * The continue button validates the form and, on success, finishes the activity with RESULT_OK and
 * an intent holding the entered address and pickup point. The add and edit address response
 * methods are separate entry points that also finish with RESULT_OK when the server status is 0.
 */
package com.cyvetec.iloyalty.fragment.onlinestore;

import app.R;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.fragment.BaseFragment;
import com.cyvetec.iloyalty.helper.ErrorHandlingHelper;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.layout.AddressView;
import com.cyvetec.iloyalty.pojo.AddDeliveryAddress;
import com.cyvetec.iloyalty.pojo.BaseAPIObject;
import com.cyvetec.iloyalty.pojo.DeliveryAddress;
import com.cyvetec.iloyalty.util.DataUtil;
import com.cyvetec.iloyalty.util.LogController;

import retain.OnlineStoreRetainFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class StoreSelfPickupLocationFragment extends BaseFragment
{
  private Button mContinueButton;
  private EditText nameEditText;
  private EditText phoneEditText;
  private TextView nameTextView;
  private TextView mobileNoTextView;
  /**
   * Read with a default of -1 when absent and passed back unchanged under the same key, so the
   * caller can tell which cart group the result belongs to.
   */
  private int shoppingCartPosition;
  private AddressView addressView;
  private DeliveryAddress editDeliveryAddress;

  /**
   * Obtained in onViewCreated with this fragment passed in.
   */
  private OnlineStoreRetainFragment retainFragment;
  
  /**
   * Address IDs received from the caller. They seed AddressView, but the IDs returned on continue
   * come from AddressView rather than from this list.
   */
  private ArrayList<Integer> mSelectedDeliveryAddressID;
  private int selectedDeliveryOptionId;
  /**
   * onViewCreated replaces this with the argument value. Bundle.getBoolean returns false when the
   * key is absent, so the true default only survives if getArguments() is null.
   */
  private boolean mIsSelfPickupMode = true;
  private String mSelfPickupName = "";
  private String mSelfPickupMobileNum = "";
  private boolean isEdit = false;
  private TextView mTvPickupPointRemark;
  /**
   * Both stay null until AddressView reports that all spinners are filled; if that never happens,
   * the result intent carries null for both extras.
   */
  private String mPickupPointValue;
  private String mPickupPointRemark;
  
  /**
   * The text comes from the app's language map by key, not from string resources.
   */
  private void setupLabel()
  {
    this.nameTextView.setText(DataUtil.getStringFromLanguageMap("selfpickup_name_title_label"));
    this.nameEditText.setHint(DataUtil.getStringFromLanguageMap("input_address_name"));
    this.mobileNoTextView.setText(DataUtil.getStringFromLanguageMap("selfpickup_mobile_title_label"));
    this.phoneEditText.setHint(DataUtil.getStringFromLanguageMap("input_address_mobile"));
    this.mContinueButton.setText(DataUtil.getStringFromLanguageMap("button_sethd_continue"));
  }

  public void onAddAddressErrorResponse(VolleyError paramVolleyError)
  {
    // Dismisses the loading dialog, then passes the Volley error to ErrorHandlingHelper with the
    // hosting activity.
    this.dismissLoadingDialog();
    ErrorHandlingHelper localErrorHandlingHelper = new ErrorHandlingHelper();
    localErrorHandlingHelper.errorHandle(paramVolleyError, this.getActivity());
  }

  public void onAddAddressSuccessResponse(AddDeliveryAddress paramAddDeliveryAddress)
  {

    LogController.log("[onAddAddressSuccessResponse]response:" + paramAddDeliveryAddress.toString());

    /** dismiss loading dialog */
    this.dismissLoadingDialog();
                
    // Status 0 counts as success: the activity finishes with RESULT_OK and an empty intent. Any
    // other status shows the server's error message in the current locale and keeps the screen
    // open.
    if (paramAddDeliveryAddress.getStatus() == 0)
    {
      Intent i = new Intent();
      this.getActivity().setResult(Activity.RESULT_OK, i);
      this.getActivity().finish();
    } else
    {
      this.showAlertDialog(this.getString(R.string.message), LocaleHelper.getInstance().getLocaleText(paramAddDeliveryAddress.getErrMsgEn(), paramAddDeliveryAddress.getErrMsgZh(), paramAddDeliveryAddress.getErrMsgSc()), this.getString(R.string.confirm), null, null, false);
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
  {
    // The arguments must be present here; the option ID defaults to 0 if the key is missing.
    this.selectedDeliveryOptionId = (this.getArguments().getInt("SELECTED_DELIVERY_OPTION_ID"));
    this.shoppingCartPosition = (this.getArguments().getInt("ONLINE_STORE_SHOPPING_CART_GROUP_POSITION", -1));
    View localView = inflater.inflate(R.layout.fragment_store_self_pickup_location, container, false);
    this.nameTextView = localView.findViewById(R.id.self_pickup_name_title);
    this.nameEditText = localView.findViewById(R.id.self_pickup_name_input);
    this.mobileNoTextView = localView.findViewById(R.id.self_pickup_mobile_title);
    this.phoneEditText = localView.findViewById(R.id.self_pickup_mobile_input);
    this.addressView = localView.findViewById(R.id.self_pickup_address_view);
    mTvPickupPointRemark = localView.findViewById(R.id.pickup_point_remark);
    // initView runs as soon as the view is found, before setupLabel and setData are called in
    // onViewCreated.
    this.addressView.initView();
    this.mContinueButton = localView.findViewById(R.id.self_pickup_continue_button);
    return localView;
  }

  /**
   * Same handling as onAddAddressErrorResponse, applied to the edit request's error.
   */
  public void onEditAddressErrorResponse(VolleyError paramVolleyError)
  {
    this.dismissLoadingDialog();
    ErrorHandlingHelper localErrorHandlingHelper = new ErrorHandlingHelper();
    localErrorHandlingHelper.errorHandle(paramVolleyError, this.getActivity());
  }

  public void onEditAddressSuccessResponse(BaseAPIObject paramBaseAPIObject)
  {
    LogController.log("[onEditAddressSuccessResponse]response:" + paramBaseAPIObject.toString());

    /** dismiss loading dialog */
    this.dismissLoadingDialog();
                
    // Same rule as the add response: status 0 finishes with RESULT_OK and an empty intent, any
    // other status shows the localized error and stays open.
    if (paramBaseAPIObject.getStatus() == 0)
    {
      Intent i = new Intent();
      this.getActivity().setResult(Activity.RESULT_OK, i);
      this.getActivity().finish();
    } else
    {
      this.showAlertDialog(this.getString(R.string.message), LocaleHelper.getInstance().getLocaleText(paramBaseAPIObject.getErrMsgEn(), paramBaseAPIObject.getErrMsgZh(), paramBaseAPIObject.getErrMsgSc()), this.getString(R.string.confirm), null, null, false);
    }
  }

  @Override
  public void onViewCreated(View paramView, Bundle paramBundle)
  {
    super.onViewCreated(paramView, paramBundle);
    this.retainFragment = OnlineStoreRetainFragment.getInstance(this.getFragmentManager(), this);
    this.setupLabel();
    // The delivery option ID is set on AddressView before the setData call below, which passes the
    // same ID again.
    this.addressView.setSelectedDeliveryOptionId(selectedDeliveryOptionId);
    if (this.getArguments() != null)
    {
      mSelectedDeliveryAddressID = this.getArguments().getIntegerArrayList("DELIVERY_ADDRESS_ID_LIST");
      
     LogController.log(this.getClass().getSimpleName(), "mSelectedDeliveryAddressID = " + mSelectedDeliveryAddressID);
      
      mIsSelfPickupMode = this.getArguments().getBoolean("IS_SELF_PICK_UP_MODE");
      mSelfPickupName = this.getArguments().getString("DELIVERY_PICKUP_NAME");
      
      LogController.log(this.getClass().getSimpleName(), "mSelfPickupName = " + mSelfPickupName);
      
      mSelfPickupMobileNum = this.getArguments().getString("DELIVERY_PICKUP_MOBILE_NUM");
     
      LogController.log(this.getClass().getSimpleName(), "mSelfPickupMobileNum = " + mSelfPickupMobileNum);
      
    
    }

    //Pre-fill in the last page's 1. Name 2. Mobile No.
    nameEditText.setText(this.mSelfPickupName);
    phoneEditText.setText(this.mSelfPickupMobileNum);
    
    /*** Transmit deliveryAddressIdList to AddressView ***/
    addressView.setData(editDeliveryAddress, mSelectedDeliveryAddressID, mIsSelfPickupMode, selectedDeliveryOptionId);
    
    mContinueButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramView)
      {
        DeliveryAddress localDeliveryAddress = new DeliveryAddress();
        String title = StoreSelfPickupLocationFragment.this.getString(R.string.message);
        String msg = "";
        // Checks run in order and only the first failure is reported: with both name and phone
        // empty, only the missing-name message appears. An empty AddressView error message means
        // the address part is complete.
        if (TextUtils.isEmpty(nameEditText.getText()))
        {
          msg = DataUtil.getStringFromLanguageMap("store_add_missname");
        } 
        else if (TextUtils.isEmpty(phoneEditText.getText()))
        {
          msg = DataUtil.getStringFromLanguageMap("store_add_missmobile");
        } 
        else if (TextUtils.isEmpty(addressView.getErrorMessage()))
        {
          localDeliveryAddress.name = StoreSelfPickupLocationFragment.this.nameEditText.getText().toString();
          localDeliveryAddress.phone = StoreSelfPickupLocationFragment.this.phoneEditText.getText().toString();
          
          /*** Get on-screen address ***/
          
          HashMap<String, String> onScreenAddressMap = StoreSelfPickupLocationFragment.this.addressView.getSelectedData();
          ArrayList<Integer> deliveryAddressIdList = addressView.getSelectedDataId();

          // The keys PROVINCE, CITY, AREA and STREET must match what AddressView.getSelectedData
          // fills; a missing key leaves that field null.
          localDeliveryAddress.province = onScreenAddressMap.get("PROVINCE");
          localDeliveryAddress.city = onScreenAddressMap.get("CITY");
          localDeliveryAddress.area = onScreenAddressMap.get("AREA");
          localDeliveryAddress.street = onScreenAddressMap.get("STREET");
          
          LogController.log(getClass().getSimpleName(), "DeliveryAddress = "+ localDeliveryAddress);
          LogController.log(getClass().getSimpleName(), "DeliveryAddress IDList = "+ deliveryAddressIdList);
          
          Intent localIntent = new Intent();
          // The extras reuse the argument keys this fragment reads, so the caller can hand them
          // back when reopening the form. Name and mobile are returned twice, once inside
          // DELIVERY_ADDRESS and once as separate pickup extras.
          localIntent.putExtra("ONLINE_STORE_SHOPPING_CART_GROUP_POSITION", StoreSelfPickupLocationFragment.this.shoppingCartPosition);
          localIntent.putExtra("DELIVERY_ADDRESS", localDeliveryAddress);
          localIntent.putExtra("DELIVERY_ADDRESS_ID_LIST", deliveryAddressIdList);
          localIntent.putExtra("IS_SELF_PICK_UP_MODE", mIsSelfPickupMode);
          localIntent.putExtra("SELECTED_DELIVERY_OPTION_ID", selectedDeliveryOptionId);
          localIntent.putExtra("DELIVERY_PICKUP_NAME", localDeliveryAddress.name);
          localIntent.putExtra("DELIVERY_PICKUP_MOBILE_NUM", localDeliveryAddress.phone);
          
          localIntent.putExtra("DELIVERY_PICKUP_POINT_VALUE", mPickupPointValue);
          localIntent.putExtra("DELIVERY_PICKUP_POINT_REMARK", mPickupPointRemark);
          
          StoreSelfPickupLocationFragment.this.getActivity().setResult(Activity.RESULT_OK, localIntent);
          StoreSelfPickupLocationFragment.this.getActivity().finish();
          // Returns early so the alert at the end of onClick only runs on a validation failure.
          return;
        }
        else
        {
          // AddressView's own message is shown when the address part is incomplete.
          msg = addressView.getErrorMessage();
        }
        StoreSelfPickupLocationFragment.this.showAlertDialog(title, msg, StoreSelfPickupLocationFragment.this.getString(R.string.confirm), null, null, false);
      }
    });
    addressView.setOnAllSpinnerFilledListener(new AddressView.OnAllSpinnerFilledListener() {

      @Override
      public void onAllSpinnerFilled(String remark, String value) {
        // Shows the remark for the chosen pickup point and keeps both the value and the remark for
        // the result intent.
        mTvPickupPointRemark.setText(remark);
        mPickupPointValue = value;
        mPickupPointRemark = remark;
      }
    });
  }
}
