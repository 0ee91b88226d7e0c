/*
 * Login screen hosting LoginFragment over a visible splash background, with a transparent,
 * restyled action bar. After the base onCreate, setupPopupAdListeners shows the splash views, sets
 * a bold localized title and a gray-blue back icon, and routes the back area to
 * FragmentUtils.popOrFinish. It then changes the layout params of the back button, title, back
 * area and action bar to wrap their content, and sets the main layout's top padding to at least
 * the action bar's top margin.
 */
package com.cyvetec.iloyalty.activity.login;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.fragment.changepassword.LoginFragment;
import com.cyvetec.iloyalty.util.FragmentUtils;
import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty_cn.R;

public class LoginActivity extends BaseActionBarActivity {

    private Button forgetPasswordButton;

    private void setupPopupAdListeners() {
        splashBackground.setVisibility(View.VISIBLE);
        splashTopic.setVisibility(View.VISIBLE);
        setTitle(ViewUtils.getLocalizedText("login_member_login"));
        setTitleBold(true);
        actionBarTitle.setTextColor(getResources().getColor(R.color.actionbar_icon_background));
        actionBarBackground.setBackgroundResource(android.R.color.transparent);

        actionBarIcon.setVisibility(View.GONE);
        actionBarUpButton.setIcon(R.drawable.general_btn_back_gray_blue, 1);
        forgetPasswordButton = (Button) findViewById(R.id.forget_password_button);
        actionBarUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.popOrFinish(getSupportFragmentManager(), LoginActivity.this);
            }
        });
        // These casts require each view's parent to use LinearLayout params (or margin params
        // below); any other parent type throws ClassCastException. The fields are edited in place
        // during onCreate, before the first layout pass.
        LinearLayout.LayoutParams upParams = (LinearLayout.LayoutParams) actionBarUpButton.getLayoutParams();
        upParams.gravity = Gravity.BOTTOM;
        upParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;

        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) actionBarTitle.getLayoutParams();
        titleParams.topMargin = 0;
        titleParams.gravity = Gravity.CENTER_VERTICAL;
        titleParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;

        ViewGroup.MarginLayoutParams upLayoutParams = (ViewGroup.MarginLayoutParams) actionBarUpLayout.getLayoutParams();
        upLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;

        ViewGroup.MarginLayoutParams actionLayoutParams = (ViewGroup.MarginLayoutParams) findViewById(R.id.actionbar_layout).getLayoutParams();
        actionLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // getDimension returns pixels as a float, and the cast truncates it: for example, 36.75
        // becomes 36.
        actionLayoutParams.topMargin = (int)getResources().getDimension(R.dimen.login_actionbar_top_margin);

        View mainLayout = findViewById(R.id.main_layout);
        // Top padding becomes the larger of its current value and the action bar margin. For
        // example, padding 10 with a margin of 36 gives 36, so the content starts at least as low
        // as the action bar's top margin.
        mainLayout.setPadding(mainLayout.getPaddingLeft(),
                Math.max(mainLayout.getPaddingTop(), (int)getResources().getDimension(R.dimen.login_actionbar_top_margin)),
                mainLayout.getPaddingRight(),
                mainLayout.getPaddingBottom());
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.general_layout);
    }

    @Override
    protected Class<LoginFragment> getFragmentClass() {
        return LoginFragment.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupPopupAdListeners();
    }
}
