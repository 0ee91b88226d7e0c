/*
 * Shows the category list of one store section through StoreCategoryListFragment, with the cart
 * and order-history buttons enabled. onCreate reads the section from the CONTENT_SECTION extra and
 * then uses its localized title for the action bar. It also sends the up button through
 * onBackPressed.
 */
package com.cyvetec.iloyalty.activity.onlinestore;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.fragment.onlinestore.StoreCategoryListFragment;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.pojo.ContentSection;
import com.cyvetec.iloyalty_cn.R;

public class StoreMainCategoryActivity extends BaseActionBarActivity {
    
    private ContentSection section;
    
    @Override
    protected void initLayout() {
        setContentView(R.layout.general_layout);
    }

    @Override
    protected Class<? extends Fragment> getFragmentClass() {
        return StoreCategoryListFragment.class;
    }

    @Override
    protected boolean isCartEnabled() {
        return true;
    }

    @Override
    protected boolean isOrderHistoryEnabled() {
        return true;
    }
    
    private void setupMessageButton() {
        Bundle bundle = getIntent().getExtras();
        // Must run before setupShareButton, which dereferences section; a missing extra makes that
        // call throw NullPointerException.
        section = bundle.getParcelable("CONTENT_SECTION");
    }
    
    private void setupShareButton() {
        setTitle(LocaleHelper.getInstance().localize(section.getTitleEn(),
                section.getTitleZh(), section.getTitleSc()));        
        actionBarBackground.setBackgroundResource(R.drawable.general_topbar);
        actionBarUpButton.setIcon(R.drawable.general_btn_back, 1);
        actionBarUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up button behaves exactly like the back key here.
                onBackPressed();
            }
        });
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        setupMessageButton();
        setupShareButton();
    }

    /**
     * Gives other code the section read in onCreate.
     */
    public ContentSection setupPopupAdListeners() {
        return section;
    }

}
