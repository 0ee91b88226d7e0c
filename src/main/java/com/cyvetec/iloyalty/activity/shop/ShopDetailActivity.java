/*
 * Shows StoreDetailFragment for either an online store or a physical shop, chosen by the launching
 * intent's extras. It also handles the fragment's alert dialog buttons depending on whether the
 * pickup has been confirmed.
 */
package com.cyvetec.iloyalty.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.fragment.dialog.AlertDialogFragment;
import com.cyvetec.iloyalty.fragment.map.StoreDetailFragment;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.pojo.ContentSection;
import com.cyvetec.iloyalty.util.FragmentUtils;
import com.cyvetec.iloyalty_cn.R;

public class ShopDetailActivity extends BaseActionBarActivity implements AlertDialogFragment.AlertDialogCallback {
    /**
     * Read from the IS_ONLINE_STORE extra; it picks between the content title and the shop locator
     * title.
     */
    private boolean isOnlineStore;
    private ContentSection content;

    @Override
    protected Class<StoreDetailFragment> getFragmentClass(){
        return StoreDetailFragment.class;
    }

    @Override
    protected void initLayout(){
        setContentView(R.layout.general_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras must be read first, because setupMessageButton reads isOnlineStore and
        // content.
        setupPopupAdListeners();
        setupMessageButton();
        isQrEnabled();
    }

    private void setupPopupAdListeners() {
        // Requires the intent to carry extras; with no CONTENT_SECTION, content is null, and it is
        // then dereferenced if IS_ONLINE_STORE is true.
        Bundle args = getIntent().getExtras();
        isOnlineStore = args.getBoolean("IS_ONLINE_STORE");
        content = args.getParcelable("CONTENT_SECTION");
    }

    private void setupMessageButton() {
        if(isOnlineStore){
            // Online stores take the localized title from the content and hide action item A.
            setTitle(LocaleHelper.getInstance().localize(content.getTitleEn(),content.getTitleZh(),content.getTitleSc()));
            this.actionBarItemA.setVisibility(View.GONE);
        }else{
            setTitleRes(R.string.shop_locator_title);
        }

        actionBarBackground.setBackgroundResource(R.drawable.general_topbar);

        actionBarUpButton.setIcon(R.drawable.general_btn_back, 1);

        actionBarUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.popOrFinish(getSupportFragmentManager(),ShopDetailActivity.this);
            }
        });

    }

    @Override
    public void onPositiveClicked() {
        StoreDetailFragment storeDetailFragment = ((StoreDetailFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        if(!storeDetailFragment.isConfirmed()) {
            Intent data = new Intent();
            setResult(10144,data);
            finish();
        }else{
            storeDetailFragment.submitPickup();
        }
    }

    @Override
    public void onNegativeClicked() {
        StoreDetailFragment storeDetailFragment = ((StoreDetailFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        // Once the pickup is confirmed, a negative answer is ignored.
        if(!storeDetailFragment.isConfirmed()) {
            super.onNegativeClicked();
        }
    }
}
