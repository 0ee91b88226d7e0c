/*
 * Fills two spinners with the delivery dates and times that OnlineStoreSqlManager returns for the
 * option id and address in the arguments. Each spinner has a blank first slot, so nothing is
 * chosen by default. Entries that match the address's saved date and time are then preselected.
 * onCreateView reads the arguments and binds the views before onViewCreated fills the spinners,
 * attaches retainFragment and wires the confirm button. Confirm checks both spinners, shows
 * progress and submits through retainFragment; onSetAddressResponse or showError then dismiss that
 * progress, and the activity closes with RESULT_OK only on status 0.
 */
package com.cyvetec.iloyalty.fragment.account;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.adapter.TimeSpinnerAdapter;
import com.cyvetec.iloyalty.data.query.OnlineStoreSqlManager;
import com.cyvetec.iloyalty.fragment.BaseFragment;
import com.cyvetec.iloyalty.fragment.retain.OnlineStoreRetainFragment;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.helper.VolleyErrorHandler;
import com.cyvetec.iloyalty.pojo.ApiResponse;
import com.cyvetec.iloyalty.pojo.DeliveryAddress;
import com.cyvetec.iloyalty.pojo.StoreDeliveryDate;
import com.cyvetec.iloyalty.pojo.StoreDeliveryTime;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty_cn.R;

import java.util.List;

/**
 * Lets the user pick a delivery date and time for one delivery address from locally stored
 * options. It submits the choice through retainFragment and finishes the activity with
 * RESULT_OK on status 0.
 */
public class EditDeliveryDateTimeFragment extends BaseFragment {
	// Views
	private TextView dateTitleView, timeTitleView, remarkView;
	private Spinner dateSpinner, timeSpinner;
	private Button confirmButton;
	/**
	 * Attached in onViewCreated with this fragment passed in; the confirm click depends on it
	 * having been set.
	 */
	private OnlineStoreRetainFragment retainFragment;

	// Variables
	private int deliveryOptionId;
	/**
	 * Read from the arguments in onCreateView and dereferenced in onViewCreated, so the
	 * "DELIVERY_ADDRESS" argument must be present; its saved date and time drive the preselection.
	 */
	private DeliveryAddress deliveryAddress;

	private void bindTexts() {
		dateTitleView.setText(ViewUtils
				.getLocalizedText("delivery_address_set_datetime_date_title"));
		timeTitleView.setText(ViewUtils
				.getLocalizedText("delivery_address_set_datetime_time_title"));
		String remark = ViewUtils
				.getLocalizedText("delivery_address_set_datetime_remark");
		// When the lookup returns its own key there is no remark text, so the view is hidden.
		if (remark.equals("delivery_address_set_datetime_remark")) {
			remarkView.setVisibility(View.GONE);
		} else {
			remarkView.setVisibility(View.VISIBLE);
			remarkView.setText(remark);
		}
		confirmButton.setText(ViewUtils
				.getLocalizedText("delivery_address_set_datetime_confirm_button"));
	}

	private void setSpinnerAdapter(String[] options, Spinner spinner) {
		spinner.setAdapter(new TimeSpinnerAdapter(getActivity(),
				R.layout.spinner_dropdown_choose, R.layout.spinner_view_choose,
				options));
	}

	// BaseFragment Overrides
	// --------------------------------------------------
	@Override
	public void showError(VolleyError error) {
		// Closes the progress shown by the confirm click before the error is handled.
		dismissProgress();
		new VolleyErrorHandler().handleVolleyError(error, getActivity());
	}

	public void onSetAddressResponse(ApiResponse response) {
		Logger.log("[onSetAddressSuccessResponse]response:"
				+ response.toString());
		dismissProgress();
		// Only status 0 closes the screen; any other status keeps it open and shows the server
		// message in the current language, so the user can choose again.
		if (response.getStatus() == 0) {
			getActivity().setResult(Activity.RESULT_OK, null);
			getActivity().finish();

		} else {
			showMessageDialog(
					getString(R.string.system_message),
					LocaleHelper.getInstance().localize(response.getMessageEn(),
							response.getMessageZh(), response.getMessageSc()),
					getString(R.string.alert_button_ok), null, null, false);
		}

	}

	// Fragment Call Backs
	// --------------------------------------------------

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Get the selected delivery option id and delivery address object
		// from the arguments
		deliveryOptionId = getArguments().getInt("SELECTED_DELIVERY_OPTION_ID");
		// getArguments() must be non-null here; a missing option id reads as 0 under
		// Bundle.getInt.
		deliveryAddress = (DeliveryAddress) getArguments().getSerializable(
				"DELIVERY_ADDRESS");

		View view = inflater.inflate(
				R.layout.edit_delivery_date_time_fragment_layout, container,
				false);

		dateTitleView = (TextView) view.findViewById(R.id.dateTitleTextView);
		dateSpinner = (Spinner) view.findViewById(R.id.dateSpinner);
		timeTitleView = (TextView) view.findViewById(R.id.timeTitleTextView);
		timeSpinner = (Spinner) view.findViewById(R.id.timeSpinner);
		remarkView = (TextView) view.findViewById(R.id.remarkTextView);
		confirmButton = (Button) view.findViewById(R.id.confirmButton);

		return view;

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		retainFragment = OnlineStoreRetainFragment.attachTo(
				getFragmentManager(), this);

		bindTexts();
		final List<StoreDeliveryDate> dates = OnlineStoreSqlManager
				.getInstance().findDeliveryDates(deliveryOptionId,
						deliveryAddress);
		final List<StoreDeliveryTime> times = OnlineStoreSqlManager
				.getInstance().findDeliveryTimes(deliveryOptionId,
						deliveryAddress);

		// Fill the spinner options; the first entry stays empty as the
		// unselected option
		String[] dateArray = new String[dates.size() + 1];
		// Slot 0 stays null and list item i goes to slot i + 1, so three dates give a four-entry
		// array with the dates in slots 1 to 3.
		for (int i = 0; i < dates.size(); ++i) {
			dateArray[i + 1] = dates.get(i).availableDateForDisplay;
		}
		String[] timeArray = new String[times.size() + 1];
		for (int i = 0; i < times.size(); ++i) {
			timeArray[i + 1] = times.get(i).deliveryTime;
		}

		setSpinnerAdapter(dateArray, dateSpinner);
		setSpinnerAdapter(timeArray, timeSpinner);

		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Validation to check the input must not be empty
				if (dateSpinner.getSelectedItem() == null) {
					showMessageDialog(
							getString(R.string.system_message),
							ViewUtils
									.getLocalizedText("delivery_address_set_datetime_date_empty_alert"),
							getString(R.string.alert_button_ok), null, null,
							false);
				} else if (timeSpinner.getSelectedItem() == null) {
					showMessageDialog(
							getString(R.string.system_message),
							ViewUtils
									.getLocalizedText("delivery_address_set_datetime_time_empty_alert"),
							getString(R.string.alert_button_ok), null, null,
							false);
				} else {
					// Set the delivery date and time to selected delivery
					// object
					showProgress(false);
					// Subtracting 1 undoes the blank-slot offset, so spinner position 3 maps to
					// dates.get(2); the null checks above keep the position at 1 or more.
					retainFragment.setDeliveryDateTime(
							UserPreferences.getInstance().getMemberId(),
							deliveryAddress,
							dates.get(dateSpinner.getSelectedItemPosition() - 1),
							times.get(timeSpinner.getSelectedItemPosition() - 1));
				}

			}
		});

		// Auto select the previous date and time
		if (!TextUtils.isEmpty(deliveryAddress.selectedDeliveryDate)) {
			// Runs after the adapters are set, so the positions exist. Matching uses deliveryDate
			// rather than the displayed availableDateForDisplay, and with no break the last
			// matching entry wins.
			for (int i = 0; i < dates.size(); ++i) {
				if (dates.get(i).deliveryDate
						.equals(deliveryAddress.selectedDeliveryDate)) {
					dateSpinner.setSelection(i + 1);
				}
			}
		}
		// Times are matched on the same deliveryTime string they display; the position again adds
		// 1 for the blank slot.
		if (!TextUtils.isEmpty(deliveryAddress.selectedDeliveryTime)) {
			for (int i = 0; i < times.size(); ++i) {
				if (times.get(i).deliveryTime
						.equals(deliveryAddress.selectedDeliveryTime)) {
					timeSpinner.setSelection(i + 1);
				}
			}
		}
	}

}
