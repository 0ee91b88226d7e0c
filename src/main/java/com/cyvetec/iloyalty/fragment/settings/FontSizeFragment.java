/*
 * Lets the user pick one of three font sizes (22, 16 or 14) on the shared radio screen of
 * SettingChangeFragment. The option handlers only update the pending fontSize. onDone saves it to
 * UserPreferences and finishes with FONT_SIZE_CHANGE_RESULT_CODE so the settings list refreshes
 * its label.
 */
package com.cyvetec.iloyalty.fragment.settings;

import android.os.Bundle;

import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty_cn.R;

public class FontSizeFragment extends SettingChangeFragment {

    // Data
    private float fontSize;

    @Override
    protected void setLabels() {
        largeRadio.setText(R.string.setting_font_large_choice);
        // Each label is drawn at the size it selects (TextView.setTextSize takes sp), so the list
        // previews the choice.
        largeRadio.setTextSize(22.0f);

        mediumRadio.setText(R.string.setting_font_medium_choice);
        mediumRadio.setTextSize(16.0f);

        smallRadio.setText(R.string.setting_font_small_choice);
        smallRadio.setTextSize(14.0f);
    }

    @Override
    protected void restoreSelection() {
        float initialFontSize = UserPreferences.getInstance().getFontSize();
        // Exact float match against the same three values the handlers and
        // SettingsFragment.updateFontSizeText use. A stored size of 18 checks no button but is
        // kept in fontSize, so Done without a choice writes 18 back.
        if (initialFontSize == 22.0f) {
            largeRadio.setChecked(true);
        } else if (initialFontSize == 16.0f) {
            mediumRadio.setChecked(true);
        } else if (initialFontSize == 14.0f) {
            smallRadio.setChecked(true);
        }
        fontSize = initialFontSize;
    }

    @Override
    protected void onDone() {
        UserPreferences.getInstance().setFontSize(fontSize);
        getActivity().setResult(SettingsFragment.FONT_SIZE_CHANGE_RESULT_CODE);
        getActivity().finish();
    }

    @Override
    protected void onFirstOptionSelected() {
        fontSize = 22.0f;
    }

    @Override
    protected void onSecondOptionSelected() {
        fontSize = 16.0f;
    }

    @Override
    protected void onThirdOptionSelected() {
        fontSize = 14.0f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((BaseActionBarActivity) getActivity()).setTitleRes(R.string.font_size_change_page_title);
    }
}
