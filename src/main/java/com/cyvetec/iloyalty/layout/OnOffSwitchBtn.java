/*
 * Builds a two-segment toggle from a layout holding left and right text buttons inside a
 * background box. XML attributes supply the labels, four text colours, two backgrounds and a start
 * state, which the constructor reads once. setState is the single place that recolours the labels
 * and swaps the box background. The colour and background setters reapply the current state, and
 * taps on the segment that is not already selected change the state before calling the
 * OnSwitchListener.
 */
package com.cyvetec.iloyalty.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty_cn.R;

public class OnOffSwitchBtn extends RelativeLayout {
	TextView leftButton, rightButton;
	LinearLayout switchBox;
	int leftSelectedTextColor, leftUnselectedTextColor;
	int rightSelectedTextColor, rightUnselectedTextColor;
	int leftBackgroundRes, rightBackgroundRes;
	/**
	 * Stays null until setupView calls setState, which lets the colour and background setters skip
	 * the redraw during construction.
	 */
	SwitchState state;
	Context context;
	
	private OnSwitchListener	listener;
	
	public static enum SwitchState {
		NOTHING,
		LEFT,
		RIGHT
	}
	
	public interface OnSwitchListener {
		void onLeftPressed();
		void onRightPressed();
	}

	/**
	 * Views must be inflated before setupView runs, because it sets labels and calls setState, and
	 * click listeners go on last.
	 */
	public OnOffSwitchBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initLayout();
		setupView(attrs);
		setClickListeners();
	}
	
	private void initLayout() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        inflater.inflate(R.layout.on_off_switch_layout, this, true);
		findViews();
	}
	
	private void findViews() {
		switchBox = (LinearLayout) findViewById(R.id.switch_box_layout);
		leftButton = (TextView) findViewById(R.id.on_off_switch_left_btn);
		rightButton = (TextView) findViewById(R.id.on_off_switch_right_btn);
	}
	
	/**
	 * A tap on the segment that is already selected does nothing and does not call the listener.
	 * setOnClickListener must run before the first tap, because the listener is called without a
	 * null check.
	 */
	private void setClickListeners() {
		this.leftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if(getCurrentState() != SwitchState.LEFT) {
					Logger.log("left pressed");
					setState(SwitchState.LEFT);
					listener.onLeftPressed();
				}
			}
		});
		
		this.rightButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if(getCurrentState() != SwitchState.RIGHT) {
					Logger.log("right pressed");
					setState(SwitchState.RIGHT);
					listener.onRightPressed();
				}
			}
		});
	}
	
	private void setupView(AttributeSet attrs) {
		// Attributes are read by index into R.styleable.OnOffSwitchBtn, so these indices
		// must match that array's order.
		TypedArray attrArray = this.context.getTheme().obtainStyledAttributes(attrs, R.styleable.OnOffSwitchBtn, 0, 0);
		int state = 0;
		
		// Right unselected colour falls back to the right selected colour at index 2 before black.
		// For example, with only index 2 set to blue, both right colours become blue and both left
		// colours black.
		setLabels(attrArray.getString(4), attrArray.getString(8));
		int black = getResources().getColor(R.color.black);
		setTextColors(attrArray.getColor(3, black), attrArray.getColor(7, black), attrArray.getColor(2, black), attrArray.getColor(6, attrArray.getColor(2, black)));
		setBackgroundResources(attrArray.getResourceId(1, R.color.white), attrArray.getResourceId(5, R.color.white));
		// A state value of 0 maps to NOTHING and 1 to LEFT; any other value, such as 2 or 5, maps
		// to RIGHT.
		state = attrArray.getInt(0, 0);
		setState(state == 0 ? SwitchState.NOTHING : (state == 1 ? SwitchState.LEFT : SwitchState.RIGHT));
		
		attrArray.recycle();
	}
	
	public void setBackgroundResources(int leftBackgroundRes, int rightBackgroundRes) {
		this.leftBackgroundRes = leftBackgroundRes;
		this.rightBackgroundRes = rightBackgroundRes;
		
		if(this.state != null) {
			setState(this.state);
		}
	}
	
	public void setTextColors(int leftSelectedTextColor, int leftUnselectedTextColor, int rightSelectedTextColor, int rightUnselectedTextColor) {
		this.leftSelectedTextColor = leftSelectedTextColor;
		this.leftUnselectedTextColor = leftUnselectedTextColor;
		this.rightSelectedTextColor = rightSelectedTextColor;
		this.rightUnselectedTextColor = rightUnselectedTextColor;
		
		if(this.state != null) {
			setState(this.state);
		}
	}
	
	public void setLabels(String leftLabel, String rightLabel) {
		this.leftButton.setText(leftLabel);
		this.rightButton.setText(rightLabel);
	}
	
	public SwitchState getCurrentState() {
		return this.state;
	}
	
	/**
	 * This overloads View.setOnClickListener with a different parameter type, so it stores the
	 * switch callback rather than a plain click listener.
	 */
	public void setOnClickListener(OnSwitchListener listener) {
		this.listener = listener;
	}
	
	/**
	 * A null state is stored but leaves colours and background unchanged. NOTHING shows both
	 * labels in their unselected colours over the right background resource.
	 */
	public void setState(SwitchState state) {
		this.state = state;
		
			if(state == SwitchState.LEFT) {
				leftButton.setTextColor(this.leftSelectedTextColor);
				rightButton.setTextColor(this.rightUnselectedTextColor);
				
				this.switchBox.setBackgroundResource(leftBackgroundRes);
			} else if(state == SwitchState.RIGHT) {
				leftButton.setTextColor(this.leftUnselectedTextColor);
				rightButton.setTextColor(this.rightSelectedTextColor);
				
				this.switchBox.setBackgroundResource(rightBackgroundRes);
			} else if(state == SwitchState.NOTHING) {
				leftButton.setTextColor(this.leftUnselectedTextColor);
				rightButton.setTextColor(this.rightUnselectedTextColor);
				
				this.switchBox.setBackgroundResource(rightBackgroundRes);
			}
	}
}
