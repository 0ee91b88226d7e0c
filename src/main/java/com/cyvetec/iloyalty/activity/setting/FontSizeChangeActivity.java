/*
 * Hosts FontSizeFragment in the general layout and styles the action bar with the standard top bar
 * and back icon.
 */
package com.cyvetec.iloyalty.activity.setting;

import android.os.Bundle;
import android.view.View;

import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.fragment.settings.FontSizeFragment;
import com.cyvetec.iloyalty.util.FragmentUtils;
import com.cyvetec.iloyalty_cn.R;

public class FontSizeChangeActivity extends BaseActionBarActivity {
    @Override
    protected Class<FontSizeFragment> getFragmentClass(){
        return FontSizeFragment.class;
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
     * The second listener set on actionBarUpLayout replaces the first, so the up press finishes
     * the activity instead of calling FragmentUtils.popOrFinish. It must run after super.onCreate,
     * because the action bar fields are used here.
     */
    private void setupPopupAdListeners() {
        actionBarBackground.setBackgroundResource(R.drawable.general_topbar);

        actionBarUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.popOrFinish(getSupportFragmentManager(),FontSizeChangeActivity.this);
            }
        });

        actionBarUpButton.setIcon(R.drawable.general_btn_back, 1);

        actionBarUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
