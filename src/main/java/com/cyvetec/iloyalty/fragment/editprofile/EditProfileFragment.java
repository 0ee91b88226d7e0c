/*
 * Reuses the sign-up form to edit an existing member's profile and, optionally, to change the
 * password. Views are bound in onViewCreated. Then onActivityCreated takes the UserProfile from
 * the arguments, fills the inherited form fields from it and attaches the click listeners, so the
 * profile must be read before the fields are filled. Submitting runs validateForm, which also
 * records in passwordChanged whether any password box was filled, and sends the profile through
 * the RegisterRetainFragment. Its callbacks either chain a password change request or set result
 * 10062 and finish the activity. Country spinner position 0 is an empty entry, so store items are
 * looked up at position minus one.
 */
package com.cyvetec.iloyalty.fragment.editprofile;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.api.MemberApi;
import com.cyvetec.iloyalty.fragment.SignUpFragment;
import com.cyvetec.iloyalty.fragment.retain.RegisterRetainFragment;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.helper.VolleyErrorHandler;
import com.cyvetec.iloyalty.pojo.ApiResponse;
import com.cyvetec.iloyalty.pojo.UserProfile;
import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty_cn.R;

import java.util.ArrayList;
import java.util.List;

public class EditProfileFragment extends SignUpFragment {

	/**
	 * Obtained in onActivityCreated with this fragment passed to it; both the profile update
	 * request and the password change request go through it.
	 */
	private RegisterRetainFragment profileLoader;

	private TextView memberIdTitle3;

	private EditText oldPasswordEdit;
	private EditText newPasswordEdit;
	private EditText reenterPasswordEdit;

	private TextView sendVerificationButton;
	private TextView submitButton3;

	/**
	 * Set on every validateForm run: true when any of the three password boxes holds text, even if
	 * validation then fails. onVerifyResponse reads it to decide whether to follow up with a
	 * password change.
	 */
	private boolean passwordChanged;

	/**
	 * Profile passed in the arguments under USER_PROFILE; it supplies the initial field values
	 * plus the country, mobile, month and year used at validation and submit time.
	 */
	private UserProfile userProfile;

	/**
	 * Looks up the views declared here and the inherited memberId first, because setupTexts at the
	 * end writes hints and texts into them.
	 */
	private void bindViews() {
		oldPasswordEdit = (EditText) rootView
				.findViewById(R.id.old_password_edittext);
		newPasswordEdit = (EditText) rootView
				.findViewById(R.id.new_password_edittext);
		reenterPasswordEdit = (EditText) rootView
				.findViewById(R.id.reenter_new_password_edittext);
		memberIdTitle3 = (TextView) rootView
				.findViewById(R.id.member_id_title_textview);
		memberId = (TextView) rootView.findViewById(R.id.edit_profile_member_id);
		sendVerificationButton = (TextView) rootView
				.findViewById(R.id.SendVerificationBtn);
		submitButton3 = (TextView) rootView.findViewById(R.id.submit_btn);
		setupTexts();
	}

	private void setupGenderSpinner() {
		// Only reads the profile from the arguments; it must run before setupCountrySpinner, which
		// dereferences userProfile.
		userProfile = getArguments()
				.getParcelable("USER_PROFILE");
	}

	private void setupTexts() {
		memberIdTitle3.setText(ViewUtils
				.getLocalizedText("signup_member_id"));
		firstNameEdit.setHint(ViewUtils
				.getLocalizedText("edit_profile_first_name"));
		// The last-name box is hidden, but it is still filled from the profile and its text is
		// still sent on submit.
		lastNameEdit.setVisibility(View.GONE);
		emailEdit.setHint(ViewUtils
				.getLocalizedText("edit_profile_email"));
		confirmEmailEdit.setHint(ViewUtils
				.getLocalizedText("edit_profile_confirm_email"));
		cityEdit.setHint(ViewUtils
				.getLocalizedText("edit_profile_living_city"));
		oldPasswordEdit.setHint(ViewUtils
				.getLocalizedText("my_account_detail_old_password"));
		newPasswordEdit.setHint(ViewUtils
				.getLocalizedText("my_account_detail_new_password"));
		reenterPasswordEdit.setHint(ViewUtils
				.getLocalizedText("my_account_detail_confirm_password"));

		submitButton3.setText(ViewUtils
				.getLocalizedText("edit_profile_confirm"));

		oldPasswordEdit.setTypeface(Typeface.DEFAULT);
		newPasswordEdit.setTypeface(Typeface.DEFAULT);
		reenterPasswordEdit.setTypeface(Typeface.DEFAULT);
	}

	/**
	 * Copies the stored profile into the form; the email goes into both email boxes, so the match
	 * check in validateForm passes unless the user edits one of them. The member id comes from
	 * preferences, not from the profile.
	 */
	private void setupCountrySpinner() {
		firstNameEdit.setText(userProfile.getFirstName());
		lastNameEdit.setText(userProfile.getLastName());
		emailEdit.setText(userProfile.getEmail());
		confirmEmailEdit.setText(userProfile.getEmail());
		mobileEdit.setText(userProfile.getMobile());
		memberId.setText(UserPreferences.getInstance().getMemberId());
		cityEdit.setText(userProfile.getCity());

		skinTypeSpinner.setSelection(userProfile.getSkinTypeIndex());

		// Country index -1 means none is stored and leaves the spinner on the empty entry;
		// otherwise the index is shifted one past it, e.g. index 0 selects position 1.
		if (userProfile.getCountryIndex() != -1) {
			countrySpinner.setSelection(userProfile.getCountryIndex() + 1);
		}
	}

	private void setupMonthSpinner() {
		sendVerificationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// validateMobile comes from the superclass; when it fails nothing is sent and the
				// button stays enabled.
				if (validateMobile()) {
					// Disables the button and swaps in the redeemed drawable, so only one code
					// request can go out until the delayed task below restores it.
					sendVerificationButton.setClickable(false);
					sendVerificationButton.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.template_btn_redeemed));
					String countryCode = AppState.getInstance()
							.getStoreItems()
							.get(countrySpinner.getSelectedItemPosition() - 1)
							.getCode();

					// Country code and mobile are joined by an underscore, e.g. code AB and mobile
					// 12345678 give AB_12345678.
					String number = countryCode + "_"
							+ mobileEdit.getText().toString().trim();
					if (!TextUtils.isEmpty(number)) {
						MemberApi.getInstance().sendSmsVerify(
								number,
								new Response.Listener<ApiResponse>() {
									@Override
									public void onResponse(
											ApiResponse response) {
									}
								},
								new Response.ErrorListener() {
									@Override
									public void onErrorResponse(
											VolleyError error) {
										// Only failures are acted on, by showing the error through
										// VolleyErrorHandler.
										new VolleyErrorHandler()
												.handleVolleyError(error,
														getActivity());
									}
								});
					}
					// Re-enable the button after one minute
					new android.os.Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							// Runs 60 * 1000 ms = 60 s later; Fragment.getResources throws once
							// the fragment is detached, and any exception here is swallowed,
							// leaving the button as it is.
							try {
								sendVerificationButton.setClickable(true);
								sendVerificationButton
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.template_btn_redeem));

							} catch (Exception e) {
							}

						}

					}, 60 * 1000);
				}
			}
		});
		submitButton3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// validateForm shows its own errors and, as a side effect, sets passwordChanged
				// for the later onVerifyResponse.
				if (validateForm()) {
					// Progress is shown before the request; each callback below dismisses it
					// except onVerifyResponse, which may start a second request.
					showProgress(false);
					// Skin type is looked up at the raw spinner position, but country at position
					// minus one. Gender comes from the cached member info, and month and year of
					// birth are resent unchanged from the profile because those fields are hidden.
					// An empty string is sent when there is no verification code box.
					profileLoader
							.requestWithBirth(
									UserPreferences.getInstance()
											.getMemberId(),
									firstNameEdit.getText(),
									lastNameEdit.getText(),
									mobileEdit.getText(),
									emailEdit.getText(),
									AppState.getInstance()
											.getFeaturedItems()
											.get(skinTypeSpinner
													.getSelectedItemPosition())
											.getCode(),
									AppState.getInstance().getMemberInfo()
											.getGenderCode(),
									AppState.getInstance()
											.getStoreItems()
											.get(countrySpinner
													.getSelectedItemPosition() - 1)
											.getCode(), cityEdit.getText(),
									userProfile.getMonthOfBirthCode(),
									userProfile.getYearOfBirthCode(),
									verificationCodeEdit == null ? ""
											: verificationCodeEdit.getText()
													.toString());
				}
			}
		});
	}

	public void onChangeError(VolleyError error) {
		dismissProgress();
		new VolleyErrorHandler().handleVolleyError(error, getActivity());
	}

	/**
	 * If validateForm saw password text, a password change request follows with the old, new and
	 * retyped values, and progress stays on for it; otherwise the activity ends with result 10062.
	 */
	public void onVerifyResponse(ApiResponse response) {
		if (passwordChanged) {
			profileLoader.request(UserPreferences.getInstance().getMemberId(),
					oldPasswordEdit.getText(), newPasswordEdit.getText(),
					reenterPasswordEdit.getText());
		} else {
			getActivity().setResult(10062);
			getActivity().finish();
		}
	}

	@Override
	protected boolean showGenderField() {
		return false;
	}

	public void onSubmitError(VolleyError error) {
		dismissProgress();
		new VolleyErrorHandler().handleVolleyError(error, getActivity());
	}

	public void onSubmitSuccess(ApiResponse apiResponse) {
		dismissProgress();
		getActivity().setResult(10062);
		getActivity().finish();
	}

	@Override
	protected boolean showMonthField() {
		return false;
	}

	@Override
	protected boolean showYearField() {
		return false;
	}

	/**
	 * Returns true; the code here treats country spinner position 0 as an empty entry and looks
	 * store items up at position minus one.
	 */
	@Override
	protected boolean allowsEmptyOption() {
		return true;
	}

	@Override
	protected boolean validateForm() {
		// Every failing rule adds its localized error key, so one submit reports all problems
		// together; the method returns true only when the list stays empty.
		List<String> errorKeys = new ArrayList<String>();

		// Check first name
		if (TextUtils.isEmpty(firstNameEdit.getText())) {
			errorKeys.add("alert_invalid_missing_first_name");
		}

		// Last name and email are not required
		TextUtils.isEmpty(lastNameEdit.getText());
		TextUtils.isEmpty(emailEdit.getText());
		TextUtils.isEmpty(confirmEmailEdit.getText());

		// Check mobile
		if (TextUtils.isEmpty(mobileEdit.getText())) {
			errorKeys.add("alert_invalid_missing_mobile_no");
		}

		// Check country
		if (countrySpinner.getSelectedItemPosition() == 0) {
			errorKeys.add("alert_missing_country");
		}

		// Check email match
		if (!emailEdit.getText().toString()
				.equals(confirmEmailEdit.getText().toString())) {
			errorKeys.add("alert_email_not_match");
		}

		// Check SMS verification
		if (countrySpinner.getSelectedItemPosition() == 0) {
			// no country selected, already reported above
		} else if (userProfile
				.getCountry()
				.equals(AppState
						.getInstance()
						.getStoreItems()
						.get(countrySpinner.getSelectedItemPosition() - 1)
						.getCode())
				&& (userProfile.getMobile().equals(mobileEdit.getText()
						.toString()))) {
			// country and mobile unchanged, no verification needed
		} else {
			// A code is required only when the country or mobile differs from the profile and a
			// verification box exists and is visible; e.g. changing only the city needs no code.
			if (verificationCodeEdit != null
					&& verificationCodeEdit.getVisibility() == View.VISIBLE
					&& TextUtils.isEmpty(verificationCodeEdit.getText())) {
				errorKeys.add("alert_missing_sms_verification_key");
			}
		}

		// Check password fields
		if (!TextUtils.isEmpty(oldPasswordEdit.getText())
					|| !TextUtils.isEmpty(newPasswordEdit.getText())
					|| !TextUtils.isEmpty(reenterPasswordEdit.getText())) {

			// Check old password & new password not empty
			if (TextUtils.isEmpty(oldPasswordEdit.getText())) {
				// Once any password box has text, all three become required and the new and
				// retyped values must match.
				errorKeys.add("alert_edit_old_password_empty");
			}

			if (TextUtils.isEmpty(newPasswordEdit.getText())) {
				errorKeys.add("alert_edit_new_password_empty");
			}

			if (TextUtils.isEmpty(reenterPasswordEdit.getText())) {
				errorKeys.add("alert_edit_password_retype_empty");
			}

			// Check matching new password
			if (!newPasswordEdit.getText().toString()
					.equals(reenterPasswordEdit.getText().toString())) {
				errorKeys.add("alert_password_not_match");
			}
			// Set even when the checks above failed, so it reflects the boxes as they were at the
			// last validation.
			passwordChanged = true;
		} else {
			passwordChanged = false;
		}

		if (errorKeys.size() > 0) {

			showErrors(errorKeys);
			return false;
		}

		return true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The loader must exist before the listeners that use it are attached; the three setup
		// calls keep this order because filling the fields needs userProfile.
		profileLoader = RegisterRetainFragment.obtain(getFragmentManager(),
				this);

		setupGenderSpinner();
		setupCountrySpinner();
		setupMonthSpinner();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// bindViews in onViewCreated looks its views up in this layout.
		rootView = inflater.inflate(R.layout.edit_profile_layout, container,
				false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		bindViews();
	}

}
