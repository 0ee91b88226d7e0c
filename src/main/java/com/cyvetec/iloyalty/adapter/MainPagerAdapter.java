/*
 * Supplies the pages of a swipeable pager, building a new fragment for each content section by its
 * type and handing it that section as arguments. Page positions are wrapped onto the section list
 * with a modulo, so the pager may ask for positions past the end. When pages are torn down it
 * releases MainSectionFragment resources and periodically requests garbage collection; if the
 * section list cannot be indexed, the app restarts itself from the splash screen.
 */
package com.cyvetec.iloyalty.adapter;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.antonyt.infiniteviewpager.AndroidFragmentStatePagerAdapter;
import com.cyvetec.iloyalty.activity.SplashScreenActivity;
import com.cyvetec.iloyalty.fragment.content.BrandSectionFragment;
import com.cyvetec.iloyalty.fragment.content.CategorySectionFragment;
import com.cyvetec.iloyalty.fragment.content.MainSectionFragment;
import com.cyvetec.iloyalty.fragment.content.PromotionFragment;
import com.cyvetec.iloyalty.fragment.purchasehistory.SubCategoryFragment;
import com.cyvetec.iloyalty.helper.BundleFactory;
import com.cyvetec.iloyalty.pojo.ContentSection;
import com.cyvetec.iloyalty.pojo.ContentSection.ContentType;
import com.cyvetec.iloyalty.util.Logger;

import java.util.List;

/*
 * 按内容栏目类型创建页面Fragment的滑动适配器
 */
public class MainPagerAdapter extends AndroidFragmentStatePagerAdapter{

	private Activity activity;
	private List<ContentSection> items;
	
    /**
     * Counts destroyed pages since the last System.gc request; it runs from 0 to 4.
     */
    private int gcCounter;
    private int currentPosition;

    public MainPagerAdapter(Activity _activity, FragmentManager fm, List<ContentSection> _items) {
        super(fm);
        this.activity = _activity;
        this.items = _items;
    }

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if(object instanceof MainSectionFragment){
			Logger.log("clean system object "+object);
			((MainSectionFragment)object).release();
		}
		super.destroyItem(container, position, object);
		// Garbage collection is requested on every fifth call: calls one to four raise the counter
		// from 0 to 4, and the fifth sees 4, calls System.gc and resets it to 0.
		if (gcCounter >= 4) {
            System.gc();
            gcCounter = 0;
        }
        else {
            gcCounter++;
        }
	}
	
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {
    	
        Fragment f = null;
        try
        {
            // Wraps the pager position onto the list, e.g. with 5 sections position 12 maps to 2.
            // An empty list makes the modulo divide by zero and lands in the catch block.
            currentPosition = position % getCount();
        }
        catch(Exception e)
        {
            // Restart the app from the splash screen if the page list is unavailable
            Intent intent = new Intent(activity, SplashScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_CANCEL_CURRENT drops any earlier pending restart so only this intent fires; the
            // alarm goes off 300 ms later, after System.exit has ended the process.
            PendingIntent p = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            AlarmManager alarmsvc = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            long millisInFuture = System.currentTimeMillis() + 300;
            alarmsvc.set(AlarmManager.RTC, millisInFuture, p);

            System.exit(0);

            return null;
        }
        
    	// GENERAL, GIFT and ABOUT all share BrandSectionFragment, while HOME, PROMOTION and
    	// PRODUCT each get their own fragment class.
    	ContentType type = items.get(currentPosition).getContentType();
    	if (type == ContentSection.ContentType.HOME) {
    		f = new CategorySectionFragment();
    	} else if (type == ContentSection.ContentType.GENERAL || type == ContentType.GIFT) {
    		f = new BrandSectionFragment();
    	} else if (type == ContentSection.ContentType.PROMOTION) {
    		Logger.log("PROMOTION Type : " + type); 
    		f = new PromotionFragment();
    	} else if (type == ContentSection.ContentType.ABOUT){
    		f = new BrandSectionFragment();
    	} else if (type == ContentSection.ContentType.PRODUCT) {
    		f = new SubCategoryFragment();
    	}
    
    	f.setArguments(BundleFactory.contentSectionBundle(items.get(currentPosition)));
        return f;
    }
}
