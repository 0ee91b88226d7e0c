/*
 * Lists the items of one store category through StoreItemListFragment, with the cart and
 * order-history buttons always enabled. onCreate first reads the section and the category from the
 * intent extras. It then sets the localized category title and an up button that goes through
 * onBackPressed. The public methods let other code hide two action-bar items and get the localized
 * title, the category and the section that this activity holds.
 */
package com.cyvetec.iloyalty.activity.onlinestore;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.fragment.onlinestore.StoreItemListFragment;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.pojo.ContentCategory;
import com.cyvetec.iloyalty.pojo.ContentSection;
import com.cyvetec.iloyalty_cn.R;

public class StoreItemListActivity extends BaseActionBarActivity {

    private ContentSection section;
    private ContentCategory category;

    @Override
    protected void initLayout() {
        setContentView(R.layout.general_layout);
    }

    @Override
    protected Class<? extends Fragment> getFragmentClass() {
        return StoreItemListFragment.class;
    }

    @Override
    protected boolean isCartEnabled() {
        return true;
    }

    @Override
    protected boolean isOrderHistoryEnabled() {
        return true;
    }

    private void setupQrScannerButton() {
        // Reads the extras only; getExtras() must be non-null or this throws.
        Bundle bundle = getIntent().getExtras();
        section = bundle.getParcelable("CONTENT_SECTION");
        category = bundle.getParcelable("DETAIL_CONTENT_CATEGORY");
    }

    private void setupShoppingCartButton() {
        // A missing category leaves the title unset instead of failing, whereas setupMessageButton
        // below throws if the category is null.
        if (category != null) {
            // LocaleHelper picks among the En, Zh and Sc variants of the title.
            setTitle(LocaleHelper.getInstance().localize(category.getTitleEn(),
                    category.getTitleZh(), category.getTitleSc()));
        }
        actionBarBackground.setBackgroundResource(R.drawable.general_topbar);
        actionBarUpButton.setIcon(R.drawable.general_btn_back, 1);
        actionBarUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupQrScannerButton();
        setupShoppingCartButton();
    }

    public void setupBookmarkButton() {
        // Hides two action-bar items; nothing in this class shows them again.
        actionBarItemF.setVisibility(View.GONE);
        actionBarItemD.setVisibility(View.GONE);
    }

    /**
     * Builds the same localized title as the action bar, computed fresh on each call.
     */
    public String setupMessageButton() {
        return LocaleHelper.getInstance().localize(category.getTitleEn(), category.getTitleZh(),
                category.getTitleSc());
    }

    public ContentCategory setupShareButton() {
        return category;
    }

    /**
     * Returns the section read in onCreate; it is null before then or if the extra was absent.
     */
    public ContentSection setupPopupAdListeners() {
        return section;
    }
}
