package com.cyvetec.iloyalty.helper;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.reflect.Method;

/**
 * A resource id of 0 clears the image and the background. upIndicatorView must have been found by
 * the constructor, or this throws.
 */
public class ActionBarUpButtonHelper {
	private Activity activity;
    public ImageView upIndicatorView;

    public Method setHomeAsUpIndicator;
    public Method setHomeActionContentDescription;
    
    public void setHomeAsUpIndicator(int upDrawable) {
        if (upDrawable != 0) {
            upIndicatorView.setImageDrawable(activity.getResources().getDrawable(upDrawable));
        } else {                    
            upIndicatorView.setImageDrawable(null);
            upIndicatorView.setBackgroundResource(0);
        }
    }
    
    /**
     * Null clears image and background, the same as resource id 0 in the other overload.
     */
    public void setHomeAsUpIndicator(Drawable upDrawable) {        
        if (upDrawable != null) {
            upIndicatorView.setImageDrawable(upDrawable);
        } else {                    
        	upIndicatorView.setImageDrawable(null);
        	upIndicatorView.setBackgroundResource(0);
        }
    }

    // Locates the up-indicator ImageView that sits next to the home icon in the action bar
    public ActionBarUpButtonHelper(Activity activity) {
        
        this.activity = activity;
        
        View homeIcon = activity.findViewById(android.R.id.home);
        if (homeIcon == null) return;
        
        ViewGroup homeLayout = ((ViewGroup) homeIcon.getParent());
        // Only a parent with exactly two children is handled. Otherwise, or when the sibling is no
        // ImageView, upIndicatorView stays null.
        if (homeLayout.getChildCount() != 2) return;
        
        View v1 = homeLayout.getChildAt(0);
        View v2 = homeLayout.getChildAt(1);
        // Whichever child is not the home icon is taken as the up view, in either order.
        View upView = v1.getId() == android.R.id.home ? v2 : v1;

        if (upView instanceof ImageView) 
        	upIndicatorView = (ImageView) upView; 
        
		/*  upIndicatorView is the up-indicator ImageView of the Action Bar. 
		 *  Setting the image of this ImageView you can set that icon manually 
		 * */
	}
}
