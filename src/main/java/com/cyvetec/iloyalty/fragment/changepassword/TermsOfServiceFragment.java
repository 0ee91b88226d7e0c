/*
 * Shows the localized terms text with an agree button; a click puts up a progress dialog and sends
 * the card-replacement request for the MEMBER_ID argument through the retained
 * DetailRequestFragment. A successful reply reaches onLoginSuccess, which raises the AppState
 * update flag and logs in with the new membership id, while showError closes the dialog and then
 * defers to the base error display. The views are looked up in onViewCreated, which runs before
 * onActivityCreated wires the button, and the listener depends on that order.
 */
package com.cyvetec.iloyalty.fragment.changepassword;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.fragment.BaseFragment;
import com.cyvetec.iloyalty.fragment.retain.DetailRequestFragment;
import com.cyvetec.iloyalty.helper.SessionManager;
import com.cyvetec.iloyalty.pojo.TermsOfService;
import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty_cn.R;

/**
 * Terms for a member whose card is replaced (MEMBER_ID argument). Agreeing replaces the card and
 * logs in with the new membership id; the main screen then tells it once through the AppState
 * flag it reads before "signup_new_member_id".
 */
public class TermsOfServiceFragment extends BaseFragment {

    private View rootView;
    private TextView termsText;
    private Button agreeButton;
    private DetailRequestFragment retainFragment;

    /**
     * SessionManager.login stores the new id with a null memberSk. The dialog stays up until its
     * callback, which comes once the personalised content and home loads have succeeded or failed;
     * when no member was logged in before, login also opens the main screen and finishes this
     * activity.
     */
    public void onLoginSuccess(TermsOfService result) {
        AppState.getInstance().setUpdateAvailable(true);
        SessionManager.getInstance().login(getActivity(), result.getNewMembershipId(), null,
                new SessionManager.SessionCallback() {
                    @Override
                    public void onComplete() {
                        dismissProgress();
                    }
                });
    }

    @Override
    public void showError(VolleyError error) {
        // Closed first so the error display from the base class is not left under a spinning
        // dialog.
        dismissProgress();
        super.showError(error);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        retainFragment = DetailRequestFragment.obtainInstance(getFragmentManager(), this);

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress(false);
                retainFragment.requestReplaceCard(getArguments().getString("MEMBER_ID"));
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.terms_of_service_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        termsText = (TextView) rootView.findViewById(R.id.description_textview);
        // Assigned here because onActivityCreated, which runs after this method, sets the click
        // listener on it.
        agreeButton = (Button) rootView.findViewById(R.id.confirm_button);
        termsText.setText(ViewUtils.getLocalizedText("terms_service_content"));
        agreeButton.setText(ViewUtils.getLocalizedText("terms_service_agree"));
    }
}
