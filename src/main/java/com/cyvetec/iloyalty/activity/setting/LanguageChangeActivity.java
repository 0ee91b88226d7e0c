/*
 * Hosts LanguageFragment in the general layout and gives the action bar the standard top bar and a
 * back icon.
 */
package com.cyvetec.iloyalty.activity.setting;

import android.os.Bundle;
import android.view.View;

import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.fragment.settings.LanguageFragment;
import com.cyvetec.iloyalty_cn.R;

public class LanguageChangeActivity extends BaseActionBarActivity {
    @Override
    protected Class<LanguageFragment> getFragmentClass(){
        return LanguageFragment.class;
    }

    @Override
    protected void initLayout(){
        setContentView(R.layout.general_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupPopupAdListeners();
    }

    /**
     * This runs after super.onCreate because it uses the action bar fields. The up press always
     * finishes the activity, without popping fragments first.
     */
    private void setupPopupAdListeners() {
        actionBarBackground.setBackgroundResource(R.drawable.general_topbar);

        actionBarUpButton.setIcon(R.drawable.general_btn_back, 1);

        actionBarUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
