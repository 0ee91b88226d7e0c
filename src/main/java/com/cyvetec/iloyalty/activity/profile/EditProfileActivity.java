/*
 * Opens EditProfilePasswordInputFragment in the general layout, with the edit-profile title, a
 * styled top bar and an up arrow. The arrow delegates to FragmentUtils.popOrFinish, passing this
 * activity's fragment manager.
 */
package com.cyvetec.iloyalty.activity.profile;

import android.os.Bundle;
import android.view.View;

import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.fragment.editprofile.EditProfilePasswordInputFragment;
import com.cyvetec.iloyalty.util.FragmentUtils;
import com.cyvetec.iloyalty_cn.R;

public class EditProfileActivity extends BaseActionBarActivity {

    @Override
    protected void initLayout() {
        setContentView(R.layout.general_layout);
    }

    @Override
    protected Class<EditProfilePasswordInputFragment> getFragmentClass() {
        return EditProfilePasswordInputFragment.class;
    }

    private void setupPopupAdListeners() {
        setTitleRes(R.string.edit_profile_actionbar_title);
        actionBarBackground.setBackgroundResource(R.drawable.general_topbar);
        actionBarUpButton.setIconResource(R.drawable.general_btn_back, 1);
        actionBarUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the store screens, the up tap does not call finish() itself.
                // FragmentUtils.popOrFinish receives the manager and the activity instead.
                FragmentUtils.popOrFinish(getSupportFragmentManager(), EditProfileActivity.this);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupPopupAdListeners();
    }
}
