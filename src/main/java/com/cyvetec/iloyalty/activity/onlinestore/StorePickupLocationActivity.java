/*
 * Lets the user pick a pickup location through StoreLocatorFragment, titled with the section read
 * from CONTENT_SECTION. It passes results it receives on to its own caller. On result code 10142
 * it returns the chosen ContentItemShop together with the cart group position it was launched
 * with. On 10144 it returns an empty result. Both cases finish the activity; any other result code
 * leaves it open.
 */
package com.cyvetec.iloyalty.activity.onlinestore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.fragment.map.StoreLocatorFragment;
import com.cyvetec.iloyalty.helper.BundleFactory;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.pojo.ContentItemShop;
import com.cyvetec.iloyalty.pojo.ContentSection;
import com.cyvetec.iloyalty_cn.R;

public class StorePickupLocationActivity extends BaseActionBarActivity {
	
    private ContentSection section;

	@Override
	protected void initLayout() {
		setContentView(R.layout.general_layout);
	}

	@Override
	protected Class<? extends Fragment> getFragmentClass() {
		return StoreLocatorFragment.class;
	}
	
	private void setupPopupAdListeners() {
        Bundle bundle = getIntent().getExtras();
        // Must run before setupMessageButton, which dereferences section.
        section = bundle.getParcelable("CONTENT_SECTION");
	}
	
	private void setupMessageButton() {
        setTitle(LocaleHelper.getInstance().localize(
                section.getTitleEn(), section.getTitleZh(),
                section.getTitleSc()));
        actionBarBackground.setBackgroundResource(R.drawable.general_topbar);
        actionBarUpButton.setIcon(R.drawable.general_btn_back, 1);
        actionBarUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without setting a result, so the caller receives RESULT_CANCELED.
                finish();
            }
        });
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	setupPopupAdListeners();
    	setupMessageButton();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code is not checked, so any result carrying 10142 is passed on.
        if (resultCode == 10142) {
            Bundle bundle = getIntent().getExtras();
            // The position comes from this activity's own launch extras, not from the child's
            // result; it is -1 when absent.
            int groupPosition = bundle.getInt("ONLINE_STORE_SHOPPING_CART_GROUP_POSITION", -1);

            // data must be non-null here; a 10142 result without an intent throws
            // NullPointerException.
            ContentItemShop itemShop = data.getParcelableExtra("ONLINE_STORE_CONTENT_ITEM_SHOP");
            Intent intent = new Intent();
            // Repackages the shop with BundleFactory and adds the group position, so the caller
            // gets both in one result intent.
            intent.putExtras(BundleFactory.onlineStoreShopBundle(itemShop));
            intent.putExtra("ONLINE_STORE_SHOPPING_CART_GROUP_POSITION", groupPosition);
            setResult(10142, intent);
            finish();
        } else if (resultCode == 10144) {
            setResult(10144, new Intent());
            finish();
        }
    }
}
