/*
 * Shows a coupon number with its QR code image inside a full background layer. Callers fill it
 * with setCouponNumber and setQrCodeImage. Tapping the background hides the whole view with GONE.
 */
package com.cyvetec.iloyalty.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetec.iloyalty_cn.R;

public class QRCouponCodeView extends RelativeLayout {
	private RelativeLayout backgroundLayout;
	private Context context;
	private ImageView qrcodeImageView;
	private TextView closeButton;
	private TextView couponNumberTextView;

	public QRCouponCodeView(Context context) {
		this(context, null);
	}
	
	public QRCouponCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.initView();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        inflater.inflate(R.layout.qrcode_coupon_layout, this, true);
		this.bindViews();
	}
	
	private void bindViews() {
		this.backgroundLayout = (RelativeLayout) this.findViewById(R.id.qr_code_coupon_background);
		this.qrcodeImageView = (ImageView) this.findViewById(R.id.qrcode_imageview);
		// A clickable image consumes its own taps, so touching the QR code does not reach the
		// background listener and does not close the view.
		this.qrcodeImageView.setClickable(true);
		this.closeButton = (TextView) this.findViewById(R.id.close_btn);
		this.couponNumberTextView = (TextView) this.findViewById(R.id.qrcode_coupon_no_textview);
		
		this.backgroundLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// GONE removes the view from layout; to show it again the caller must set it
				// visible.
				setVisibility(GONE);
			}
		});
	}

	public void setCouponNumber(String couponNumber) {
		this.couponNumberTextView.setText(couponNumber);
	}

	public void setQrCodeImage(Bitmap bitmap) {
		this.qrcodeImageView.setImageBitmap(bitmap);
	}
}
