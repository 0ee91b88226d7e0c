/*
 * Draws four corner bitmaps over a camera preview, positioned at the corners of the rectangle
 * returned by d() on the object given to setCameraManager. The corner images are decoded once when
 * the layout is inflated. Each draw reads the rectangle again, places each bitmap flush against
 * one corner, and draws nothing when that rectangle is null. setCameraManager must be called
 * before the first draw, since onDraw uses the stored object without a null check.
 */
package com.cyvetec.iloyalty.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.cyvetec.iloyalty_cn.R;
import com.laomo.zxing.a.c;

public class QRCodeOverlayView extends RelativeLayout {

	/**
	 * The destination rectangles are fields reused on every draw, so onDraw allocates no new Rect
	 * objects.
	 */
	private Bitmap leftTopBitmap, leftBottomBitmap, rightTopBitmap, rightBottomBitmap;
	private Paint	paint		= new Paint();
	private c cameraManager;
	private Rect bitmapSrcRect = new Rect();
	private Rect leftTopDestRect = new Rect(), rightTopDestRect = new Rect(), leftBottomDestRect = new Rect(), rightBottomDestRect = new Rect();

	public QRCodeOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.qrcode_overlay_view, this, true);

		loadBitmaps();
		
		// ViewGroups skip onDraw by default; clearing this flag is what makes the corner drawing
		// run.
		setWillNotDraw(false);
	}

	private void loadBitmaps() {
		this.leftTopBitmap = BitmapFactory.decodeResource(this.getContext().getResources(),
				R.drawable.qrcode_left_top);
		this.rightTopBitmap = BitmapFactory.decodeResource(this.getContext().getResources(),
				R.drawable.qrcode_right_top);
		this.leftBottomBitmap = BitmapFactory.decodeResource(this.getContext().getResources(),
				R.drawable.qrcode_left_bottom);
		this.rightBottomBitmap = BitmapFactory.decodeResource(this.getContext().getResources(),
				R.drawable.qrcode_right_bottom);
		
		// The source rectangle is sized from the left-top bitmap and reused as the source for all
		// four corners.
		this.bitmapSrcRect = new Rect(0, 0, this.leftTopBitmap.getWidth(), this.leftTopBitmap.getHeight());
	}
	
	private void drawLeftTop(Canvas canvas, Rect previewRect) {
		this.leftTopDestRect.set(previewRect.left, previewRect.top, previewRect.left + this.leftTopBitmap.getWidth(), previewRect.top + this.leftTopBitmap.getHeight());
		canvas.drawBitmap(leftTopBitmap, this.bitmapSrcRect, this.leftTopDestRect, paint);
	}
	
	private void drawRightTop(Canvas canvas, Rect previewRect) {
		// The right edge is fixed at the preview's right side, so the bitmap extends leftwards by
		// its width; the height comes from the left-top bitmap.
		this.rightTopDestRect.set(previewRect.right - this.rightTopBitmap.getWidth(), previewRect.top, previewRect.right, previewRect.top + this.leftTopBitmap.getHeight());
		canvas.drawBitmap(rightTopBitmap, this.bitmapSrcRect, this.rightTopDestRect, paint);
	}
	
	private void drawLeftBottom(Canvas canvas, Rect previewRect) {
		this.leftBottomDestRect.set(previewRect.left, previewRect.bottom - this.leftBottomBitmap.getHeight(), previewRect.left + this.leftTopBitmap.getWidth(), previewRect.bottom);
		canvas.drawBitmap(leftBottomBitmap, this.bitmapSrcRect, this.leftBottomDestRect, paint);
	}
	
	private void drawRightBottom(Canvas canvas, Rect previewRect) {
		// For a 40x40 bitmap and a rectangle spanning 100 to 500 horizontally and 200 to 600
		// vertically, this corner lands at 460 to 500 horizontally and 560 to 600 vertically.
		this.rightBottomDestRect.set(previewRect.right - this.rightBottomBitmap.getWidth(), previewRect.bottom - this.leftBottomBitmap.getHeight(), previewRect.right, previewRect.bottom);
		canvas.drawBitmap(rightBottomBitmap, this.bitmapSrcRect, this.rightBottomDestRect, paint);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect framingRect = cameraManager.d();
		// Reloads all four bitmaps if any of them is missing, so the drawing helpers below never
		// see a null bitmap.
		if(leftTopBitmap == null || rightTopBitmap == null || leftBottomBitmap == null || rightBottomBitmap == null || bitmapSrcRect == null) {
			loadBitmaps();
		}
		if (framingRect != null) {
			//draw corners
			drawLeftTop(canvas, framingRect);
			drawRightTop(canvas, framingRect);
			drawLeftBottom(canvas, framingRect);
			drawRightBottom(canvas, framingRect);
		}
	}

	public void setCameraManager(c cameraManager) {
		this.cameraManager = cameraManager;
	}

}
