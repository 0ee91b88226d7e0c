/*
 * Hosts an inflated arrow layout and plays a fade-out animation on the whole view on request.
 */
package com.cyvetec.iloyalty.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.cyvetec.iloyalty_cn.R;

public class SliderArrowTipView extends RelativeLayout {

	Context context;
	
	public SliderArrowTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflateLayout();
	}
	
	private void inflateLayout() {
		LayoutInflater mInflater = LayoutInflater.from(getContext());
		
		mInflater.inflate(R.layout.slider_arrow_layout, this, true);
	}
	
	public void fadeOutArrow() {
		Animation hyperspaceJump = AnimationUtils.loadAnimation(getContext(), R.anim.arrow_anim_fade_out);
		// Fill-after keeps the view at the animation's final frame once it ends instead of
		// snapping back to its original appearance.
		hyperspaceJump.setFillAfter(true);
		startAnimation(hyperspaceJump);
	}
}
