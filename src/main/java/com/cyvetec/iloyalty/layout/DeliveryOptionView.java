/*
 * Shows one delivery option as a row with a checkbox, an icon and a remark, plus a name and mobile
 * entry area. The constructors inflate the layout and look up its child views once, and the
 * remaining methods fill or read those views. setDeliveryOption supplies the title and icon, and
 * setOnDeliveryOptionSelectedListener wires checkbox taps to a callback that receives the remark
 * TextView. The redirect fields and remark view are public so callers can show, hide or fill them
 * directly.
 */
package com.cyvetec.iloyalty.layout;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvetec.iloyalty.pojo.DeliveryOptionCategory;
import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty_cn.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DeliveryOptionView extends LinearLayout {
	
	private String optionName;
	private CheckBox checkBox;
	private TextView deliveryOptionText;
	private ImageView iconView;
	public TextView remarkText;
	
	public View redirectLayout;
	public EditText redirectNameEdit;
	public EditText redirectMobileEdit;
	
	
	
	private DeliveryOptionSelectedListener optionSelectedListener;
	private ImageLoader imageLoader;

	public DeliveryOptionView(Context context) {
		this(context, null);
	}
	
	/**
	 * Chains to the three-argument constructor with style 0, so every constructor inflates the
	 * layout and binds the views.
	 */
	public DeliveryOptionView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public DeliveryOptionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * The layout is inflated with attachToRoot true, so its root becomes a child of this
	 * LinearLayout before setReference looks up ids.
	 */
	private void init() {
		imageLoader = ImageLoader.getInstance();
		// getLayoutRes is overridable, but any replacement layout must contain every id that
		// setReference looks up, because the hint calls on the two edit fields dereference them.
		View view = LayoutInflater.from(getContext()).inflate(getLayoutRes(), this, true);
		setReference(view);
	}
	
	/**
	 * The title goes on the checkbox itself, not on deliveryOptionText, and the size of 16 is in
	 * scaled pixels.
	 */
	private void applyOptionText() {
		this.checkBox.setText(this.optionName);
		this.checkBox.setTextColor(getResources().getColor(R.color.black));
		this.checkBox.setTextSize(16);
	}
	
	private void setReference(View view) {
		this.deliveryOptionText = (TextView) view.findViewById(R.id.tvDeliveryOption);
		this.checkBox = (CheckBox) view.findViewById(R.id.cbDeliveryOption);
		this.iconView = (ImageView) view.findViewById(R.id.ivDeliveryIcon);
		
		this.remarkText = (TextView) view.findViewById(R.id.checkout_row_delivery_remark);
		
		this.redirectLayout = (View) view.findViewById(R.id.checkout_row_delivery_redirect_layout);
		this.redirectNameEdit = (EditText) view.findViewById(R.id.checkout_row_delivery_redirect_name);
		this.redirectMobileEdit = (EditText) view.findViewById(R.id.checkout_row_delivery_redirect_mobile);
		
		this.redirectNameEdit.setHint(ViewUtils.getLocalizedText("delivery_redirect_name_label"));
		this.redirectMobileEdit.setHint(ViewUtils.getLocalizedText("delivery_redirect_mobile_label"));
	}
	
	public void uncheck() {
		this.checkBox.setChecked(false);
	}
	
	public void check() {
		this.checkBox.setChecked(true);
	}
	
	public CheckBox getCheckbox() {
		return this.checkBox;
	}
	
	public View getDeliveryRedirectLayout() {
		return this.redirectLayout;
	}
	
	/**
	 * Subclasses can return a different layout here; it is called from the constructor through
	 * init.
	 */
	protected int getLayoutRes() {
		return R.layout.view_delivery_option;
	}
	
	/**
	 * A null option is ignored and leaves the current title and icon in place; otherwise the icon
	 * URL is loaded asynchronously into iconView.
	 */
	public void setDeliveryOption(DeliveryOptionCategory deliveryOption) {
		if (deliveryOption == null) {
			return;
		}
		this.optionName = deliveryOption.getOptionTitle();
		imageLoader.displayImage(deliveryOption.getDeliveryIcon(), this.iconView);
		applyOptionText();
	}
	
	public void setEtDeliveryRedirectMobile(String text) {
		this.redirectMobileEdit.setText(text);
	}
	
	public void setEtDeliveryRedirectName(String text) {
		this.redirectNameEdit.setText(text);
	}
	
	/**
	 * The listener must be non-null, because the click handler calls it without checking. It
	 * receives remarkText so the caller can update the remark for this option.
	 */
	public void setOnDeliveryOptionSelectedListener(DeliveryOptionSelectedListener listener) {
		this.optionSelectedListener = listener;
		this.checkBox.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				optionSelectedListener.onSelected(remarkText);
			}
		});
	}
	
	/**
	 * addTextChangedListener adds to the existing watchers, so calling this twice leaves both
	 * watchers active.
	 */
	public void setOnDeliveryRedirectMobileEdit(TextWatcher listener) {
		this.redirectMobileEdit.addTextChangedListener(listener);
	}
	
	public void setOnDeliveryRedirectNameEdit(TextWatcher listener) {
		this.redirectNameEdit.addTextChangedListener(listener);
	}
	
	public interface DeliveryOptionSelectedListener {
		void onSelected(TextView deliveryOptionRemarkText);
	}

}
