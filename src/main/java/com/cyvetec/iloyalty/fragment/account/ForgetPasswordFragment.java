/*
 * Collects a member id and an email, requires at least one of them to be filled, and passes both
 * to CredentialsRetainFragment.submit. onResetResponse shows a success or a failure dialog.
 * onActivityResult closes the screen when a dialog with request code 10022 or 1001 comes back with
 * RESULT_OK: 10022 finishes the activity, and 1001 pops the back stack or finishes. Views are
 * bound in onViewCreated and the click listener is set in onActivityCreated, which runs later, so
 * confirmButton is already bound when the listener is set.
 */
package com.cyvetec.iloyalty.fragment.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.fragment.BaseFragment;
import com.cyvetec.iloyalty.fragment.dialog.AlertDialogFragment;
import com.cyvetec.iloyalty.fragment.retain.CredentialsRetainFragment;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.VolleyErrorHandler;
import com.cyvetec.iloyalty.pojo.ApiResponse;
import com.cyvetec.iloyalty.pojo.LanguageObject;
import com.cyvetec.iloyalty.util.FragmentUtils;
import com.cyvetec.iloyalty_cn.R;

/**
 * Asks for a member id or an email and submits a password reset through retainFragment. Request codes
 * 1001 and 10022 tie the result dialogs to onActivityResult.
 */
public class ForgetPasswordFragment extends BaseFragment {

	private EditText memberIdEdit, emailEdit;
	private Button confirmButton;
	private CredentialsRetainFragment retainFragment;
	private View rootView;

	/**
	 * rootView must already have been set by onCreateView.
	 */
	private void bindViews() {
		memberIdEdit = (EditText) rootView.findViewById(R.id.member_id_edittext);
		emailEdit = (EditText) rootView.findViewById(R.id.email_edittext);
		confirmButton = (Button) rootView.findViewById(R.id.confirm_button);
	}

	/**
	 * The key is looked up in AppState's localized items; if there is no entry, the raw key itself
	 * becomes the message, so an unknown key still shows text.
	 */
	private void showAlert(String key) {
		AlertDialogFragment alert = AlertDialogFragment.newInstance(this,
				0, true);
		AlertDialogFragment.setTitleRes(alert, R.string.system_message);

		LanguageObject msg = AppState.getInstance().getItemsByKey().get(key);
		if (msg != null) {
			AlertDialogFragment.setMessageText(
					alert,
					LocaleHelper.getInstance().localize(msg.getMessageEn(),
							msg.getMessageZh(), msg.getMessageSc()));
		} else {
			AlertDialogFragment.setMessageText(alert, key);
		}
		AlertDialogFragment.setPositiveLabelRes(alert, R.string.ok);
		alert.show(getFragmentManager(), AlertDialogFragment.class.getSimpleName());
	}

	private boolean validateInput() {
		// Fails only when both fields are empty; either field alone passes, and if both are filled
		// they are submitted together.
		if (TextUtils.isEmpty(memberIdEdit.getText()) && TextUtils.isEmpty(emailEdit.getText())) {
			showAlert("alert_forget_password_content_not_filled");
			return false;
		}
		return true;
	}

	// BaseFragment Overrides
	// --------------------------------------------------
	@Override
	public void showError(VolleyError error) {
		new VolleyErrorHandler().handleVolleyError(error, getActivity());
	}

	public void onResetResponse(ApiResponse response) {
		if (response.getStatus() == 0) {
			// The success dialog targets this fragment with request code 10022, so its OK finishes
			// the whole activity through onActivityResult.
			AlertDialogFragment alert = AlertDialogFragment.newInstance(this,
					10022, false);
			AlertDialogFragment.setTitleRes(alert, R.string.system_message);
			LanguageObject msg = AppState.getInstance().getItemsByKey()
					.get("alert_reset_password_success");
			AlertDialogFragment.setMessageText(
					alert,
					LocaleHelper.getInstance().localize(msg.getMessageEn(),
							msg.getMessageZh(), msg.getMessageSc()));
			AlertDialogFragment.setPositiveLabelRes(alert, R.string.ok);
			alert.show(getFragmentManager(), AlertDialogFragment.class.getSimpleName());
		} else {
			// The failure dialog is created with a null target and request code 1001, and it shows
			// the server's message in the current language.
			AlertDialogFragment alert = AlertDialogFragment.newInstance(null,
					1001, true);
			AlertDialogFragment.setTitleRes(alert, R.string.system_message);
			AlertDialogFragment.setMessageText(
					alert,
					LocaleHelper.getInstance().localize(response.getMessageEn(),
							response.getMessageZh(), response.getMessageSc()));
			AlertDialogFragment.setPositiveLabelRes(alert, R.string.ok);
			alert.show(getFragmentManager(), AlertDialogFragment.class.getSimpleName());
		}

	}

	// Activity Call Backs
	// --------------------------------------------------
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Attached before the listener is set, so a click can submit through it.
		retainFragment = CredentialsRetainFragment.attachTo(getFragmentManager(),
				this);

		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (validateInput()) {
					retainFragment.submit(memberIdEdit.getText(), emailEdit.getText());
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both branches need RESULT_OK; any other request code or result leaves the screen as it
		// is.
		if (requestCode == 1001
				&& resultCode == Activity.RESULT_OK) {
			FragmentUtils.popOrFinish(getFragmentManager(), getActivity());
		} else if(requestCode == 10022 && resultCode == Activity.RESULT_OK){
			getActivity().finish();
		}
	}

	// Fragment Call Backs
	// --------------------------------------------------
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		rootView = inflater.inflate(R.layout.forget_password_layout, container, false);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		bindViews();
	}

}
