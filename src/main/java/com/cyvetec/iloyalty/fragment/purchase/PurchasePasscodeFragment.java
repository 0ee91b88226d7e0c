/*
 * Displays a passcode passed in the arguments. On confirm, it finishes its activity with result
 * 10122, the code PurchaseOfflineFragment waits for before closing itself too. Views are found in
 * onViewCreated, then onActivityCreated reads and shows the passcode, so both fields are set
 * before the click listener exists.
 */
package com.cyvetec.iloyalty.fragment.purchase;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty_cn.R;

public class PurchasePasscodeFragment extends Fragment {
    private View rootView;
    private TextView passcodeText;
    private View confirmButton;
    private String passcode;

    private void bindViews() {
        passcodeText = (TextView) rootView.findViewById(R.id.purchase_passcode);
        confirmButton = rootView.findViewById(R.id.enter_button);
    }

    private void readArguments() {
        // A missing PURCHASE_PASSCODE key makes getString return null, which leaves the passcode
        // text empty.
        passcode = getArguments().getString("PURCHASE_PASSCODE");
    }

    private void showPasscode() {
        passcodeText.setText(passcode);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("setReusltPurchasePasscode");

                // Only the result code is returned; no data intent is attached.
                getActivity().setResult(10122);
                getActivity().finish();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.purchase_passcode_layout, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        readArguments();
        showPasscode();
    }
}
