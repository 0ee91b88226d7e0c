/*
 * Offers sign-up and login buttons. Sign-up opens the member code screen under request 10021, and
 * login opens the login screen under request 10011. A LOGOUT_MESSAGE string in the arguments is
 * shown in a dialog once the activity is created. In onActivityResult, 10031 from either request
 * finishes the host, and 10041 from sign-up starts the login screen.
 */
package com.cyvetec.iloyalty.fragment.changepassword;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cyvetec.iloyalty.activity.login.LoginActivity;
import com.cyvetec.iloyalty.activity.login.MemberCodeActivity;
import com.cyvetec.iloyalty.fragment.BaseFragment;
import com.cyvetec.iloyalty.fragment.dialog.AlertDialogFragment;
import com.cyvetec.iloyalty.fragment.retain.HomeRetainFragment;
import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty_cn.R;

public class MemberOptionFragment extends BaseFragment {
    private View rootView;

    private HomeRetainFragment retainFragment;

    private Button signUpButton;
    private Button loginButton;

    private void findViews() {
        signUpButton = (Button) rootView.findViewById(R.id.signup_btn);
        loginButton = (Button) rootView.findViewById(R.id.login_btn);
    }

    /**
     * Only the login button gets localized text here. The sign-up label stays as the layout
     * inflated it.
     */
    private void setupLabels() {
        loginButton.setText(ViewUtils.getLocalizedText("login_member_login"));
    }

    private void showLogoutMessage() {
        Bundle args = getArguments();
        // The dialog appears only when the arguments contain the key. Its message is that argument
        // string as given, not a localized table entry.
        if (args != null && args.containsKey("LOGOUT_MESSAGE")) {
            AlertDialogFragment dialog = AlertDialogFragment.newInstance(this, 0, true);
            AlertDialogFragment.setTitleRes(dialog, R.string.system_message);
            AlertDialogFragment.setMessageText(dialog, args.getString("LOGOUT_MESSAGE"));
            AlertDialogFragment.setPositiveLabelRes(dialog, R.string.ok);
            dialog.show(getFragmentManager(), AlertDialogFragment.class.getSimpleName());
        }
    }

    private void setupListeners() {
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MemberCodeActivity.class);
                startActivityForResult(intent, 10021);
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intent, 10011);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Retain fragment initialization
        retainFragment = HomeRetainFragment.attachTo(getFragmentManager(), this);
        // View initialization
        showLogoutMessage();
        setupListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10031 from either child finishes this screen too. Any other pair except 10021 with
        // 10041, including 10012, leaves it open.
        if ((requestCode == 10011 && resultCode == 10031) || (requestCode == 10021
                && resultCode == 10031)) {
            getActivity().finish();
        } else if (requestCode == 10021
                && resultCode == 10041) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivityForResult(intent, 10011);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is returned unattached and the fragment manager adds it to the container.
        // findViews reads from rootView afterwards.
        this.rootView = inflater.inflate(R.layout.member_option_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setupLabels();
    }
}
