/*
 * Sets up the Baidu map SDK, hosts ShopMapFragment in the general layout, and styles the action
 * bar with the shop locator title and a back icon.
 */
package com.cyvetec.iloyalty.activity.shop;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;
import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.fragment.map.ShopMapFragment;
import com.cyvetec.iloyalty.util.FragmentUtils;
import com.cyvetec.iloyalty_cn.R;

/**
 * Map screen for the shop locator, hosting ShopMapFragment.
 */
public class ShopMapActivity extends BaseActionBarActivity {

    @Override
    protected Class<ShopMapFragment> getFragmentClass(){
        return ShopMapFragment.class;
    }

    @Override
    protected void initLayout(){
        // Runs before setContentView, so the Baidu map SDK is initialized before the layout is
        // inflated, using the application context.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.general_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupPopupAdListeners();
    }

    private void setupPopupAdListeners() {
        setTitleRes(R.string.shop_locator_title);
        actionBarBackground.setBackgroundResource(R.drawable.general_topbar);
        actionBarUpButton.setIcon(R.drawable.general_btn_back, 1);

        // The up press goes to FragmentUtils.popOrFinish with this activity's fragment manager, so
        // pushed fragments are handled before the activity closes.
        actionBarUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.popOrFinish(getSupportFragmentManager(),ShopMapActivity.this);
            }
        });

    }
}
