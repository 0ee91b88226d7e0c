/*
 * Abstract base for settings screens that offer three radio options and a Done button, used here
 * by the font size and language screens. onCreateView inflates the shared layout and onViewCreated
 * binds its widgets. onActivityCreated then asks the subclass to label the buttons and restore the
 * current choice, and only afterwards wires the radio group and Done button to the subclass hooks.
 */
package com.cyvetec.iloyalty.fragment.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cyvetec.iloyalty.fragment.BaseFragment;
import com.cyvetec.iloyalty_cn.R;

public abstract class SettingChangeFragment extends BaseFragment {

    private View rootView;

    protected RadioGroup radioGroup;
    protected RadioButton largeRadio;
    protected RadioButton mediumRadio;
    protected RadioButton smallRadio;

    protected Button doneButton;

    /**
     * Needs rootView from onCreateView. It runs in onViewCreated, so the protected widget fields
     * are set before onActivityCreated calls the subclass hooks.
     */
    private void bindViews() {
        radioGroup = (RadioGroup) rootView.findViewById(R.id.setting_change_radio_btn);
        largeRadio = (RadioButton) rootView.findViewById(R.id.setting_change_radio_btn_1);
        mediumRadio = (RadioButton) rootView.findViewById(R.id.setting_change_radio_btn_2);
        smallRadio = (RadioButton) rootView.findViewById(R.id.setting_change_radio_btn_3);
        doneButton = (Button) rootView.findViewById(R.id.done_button);
    }

    protected abstract void setLabels();

    protected abstract void restoreSelection();

    protected abstract void onDone();

    protected abstract void onFirstOptionSelected();

    protected abstract void onSecondOptionSelected();

    protected abstract void onThirdOptionSelected();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set the labels and the current selection
        setLabels();
        // Runs before the checked-change listener is registered, so setChecked calls made while
        // restoring do not fire the option hooks.
        restoreSelection();

        // Switch handlers
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps by button id, not position: btn_1 (largeRadio) goes to the first hook,
                // btn_2 to the second and btn_3 to the third. Any other id is ignored.
                if (checkedId == R.id.setting_change_radio_btn_1) {
                    onFirstOptionSelected();
                } else if (checkedId == R.id.setting_change_radio_btn_2) {
                    onSecondOptionSelected();
                } else if (checkedId == R.id.setting_change_radio_btn_3) {
                    onThirdOptionSelected();
                }
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDone();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.setting_change_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
    }
}
