/*
 * Lets the user choose English, traditional Chinese or simplified Chinese, reusing the large,
 * medium and small buttons of SettingChangeFragment for the three languages. restoreSelection
 * shows only the options whose config flag is "Y" and checks the one matching the stored locale.
 * The option handlers set selectedLocale. onDone applies it through LocaleHelper, sends the old
 * and new language codes to MemberApi, and finishes with LANGUAGE_CHANGE_RESULT_CODE so the
 * settings list reloads.
 */
package com.cyvetec.iloyalty.fragment.settings;

import android.os.Bundle;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.EnvironmentConfig;
import com.cyvetec.iloyalty.api.MemberApi;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.pojo.EmptyApiObject;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty_cn.R;

import java.util.Locale;

public class LanguageFragment extends SettingChangeFragment {

    // Complex data
    private Locale selectedLocale;

    @Override
    protected void setLabels() {
        largeRadio.setText(R.string.setting_language_english_choice);
        mediumRadio.setText(R.string.setting_language_traditional_chinese_choice);
        smallRadio.setText(R.string.setting_language_simplified_chinese_choice);
    }

    @Override
    protected void restoreSelection() {
        Locale initialLanguage = UserPreferences.getInstance().getLocale();
        // Visibility and the checked state are set independently: an option whose flag is not "Y"
        // is hidden, yet it is still checked below if it matches the stored locale.
        largeRadio.setVisibility("Y".equals(AppState.getInstance().getConfigValues().get(EnvironmentConfig.ConfigKey.APPLANGUAGEEN)) ? View.VISIBLE: View.GONE);
        mediumRadio.setVisibility("Y".equals(AppState.getInstance().getConfigValues().get(EnvironmentConfig.ConfigKey.APPLANGUAGEZH)) ? View.VISIBLE: View.GONE);
        smallRadio.setVisibility("Y".equals(AppState.getInstance().getConfigValues().get(EnvironmentConfig.ConfigKey.APPLANGUAGESC))? View.VISIBLE: View.GONE);
        Logger.log("initialLanguage "  +initialLanguage);
            // Locale.equals compares language, country and variant, so only the exact constants
            // match. A stored en_US locale matches none of them, so no button is checked here and
            // selectedLocale stays null.
            if (initialLanguage.equals(Locale.ENGLISH)) {
                largeRadio.setChecked(true);
                selectedLocale = Locale.ENGLISH;
            } else if (initialLanguage.equals(Locale.TRADITIONAL_CHINESE)) {
                mediumRadio.setChecked(true);
                selectedLocale = Locale.TRADITIONAL_CHINESE;
            } else if (initialLanguage.equals(Locale.SIMPLIFIED_CHINESE)) {
                smallRadio.setChecked(true);
                selectedLocale = Locale.SIMPLIFIED_CHINESE;
            }
    }

    @Override
    protected void onDone() {
        // Read before setLocale so the request below carries the language being replaced as well
        // as the new one.
        Locale oldLanguage = UserPreferences.getInstance().getLocale();
        LocaleHelper.getInstance().setLocale(getActivity(), selectedLocale);

        // Change the user preference with server. (Don't care the result)
        LanguageFragment.LanguageUpdateListener listener = new LanguageFragment.LanguageUpdateListener();
        // Sent without waiting for the reply: the activity finishes right after, and the listener
        // ignores both success and error.
        MemberApi.getInstance().changeLanguage(UserPreferences.getInstance().getMemberId(),
                LocaleHelper.getInstance().getLanguageCode(oldLanguage),
                LocaleHelper.getInstance().getLanguageCode(selectedLocale),
                listener, listener);

        getActivity().setResult(SettingsFragment.LANGUAGE_CHANGE_RESULT_CODE);

        getActivity().finish();
    }

    @Override
    protected void onFirstOptionSelected() {
        selectedLocale = Locale.ENGLISH;
    }

    @Override
    protected void onSecondOptionSelected() {
        selectedLocale = Locale.TRADITIONAL_CHINESE;
    }

    @Override
    protected void onThirdOptionSelected() {
        selectedLocale = Locale.SIMPLIFIED_CHINESE;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((BaseActionBarActivity) getActivity()).setTitleRes(R.string.language_change_page_title);
    }

    /**
     * One object serves as both the success and the error listener of the changeLanguage call;
     * neither path changes any state.
     */
    private class LanguageUpdateListener implements Response.ErrorListener, Response.Listener<EmptyApiObject> {

        public void handleResponse(EmptyApiObject response) {
        }

        @Override
        public void onResponse(EmptyApiObject response) {
            handleResponse(response);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }

    }
}
