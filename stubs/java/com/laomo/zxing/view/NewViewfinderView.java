// Stand-in for the laomo zxing capture library's NewViewfinderView: draws the scanning frame from the
// camera manager's framing rectangle (dimmed outside, optional outline, corner marks and laser line).
package com.laomo.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.laomo.zxing.a.c;

/**
 * Draws a still image on each invalidate: a dimmed mask around the camera manager's framing
 * rectangle, then an optional outline, corner marks and a laser bar fixed at mid-height. Nothing
 * is drawn without a camera manager or a rectangle.
 */
public class NewViewfinderView extends View {

    private static final int DEFAULT_FRAME_COLOR = Color.WHITE;
    private static final int DEFAULT_CORNER_COLOR = Color.GREEN;
    private static final int DEFAULT_LASER_COLOR = Color.RED;
    private static final int MASK_COLOR = 0x60000000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private c cameraManager;
    private boolean laserVisible = true;
    private boolean frameVisible = true;
    private boolean cornerVisible = true;
    private int laserColor = DEFAULT_LASER_COLOR;
    private int frameColor = DEFAULT_FRAME_COLOR;
    private int cornerColor = DEFAULT_CORNER_COLOR;

    public NewViewfinderView(Context context) {
        super(context);
    }

    public NewViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraManager(c cameraManager) {
        this.cameraManager = cameraManager;
        invalidate();
    }

    /** Shows or hides the laser line; color 0 keeps the current colour. */
    public void setLaserVisible(boolean visible, int color) {
        laserVisible = visible;
        if (color != 0) laserColor = color;
        invalidate();
    }

    /** Shows or hides the frame outline; color 0 keeps the current colour. */
    public void setFrameVisible(boolean visible, int color) {
        frameVisible = visible;
        if (color != 0) frameColor = color;
        invalidate();
    }

    /** Shows or hides the corner marks; color 0 keeps the current colour. */
    public void setCornerVisible(boolean visible, int color) {
        cornerVisible = visible;
        if (color != 0) cornerColor = color;
        invalidate();
    }

    public boolean isLaserVisible() {
        return laserVisible;
    }

    public boolean isFrameVisible() {
        return frameVisible;
    }

    public boolean isCornerVisible() {
        return cornerVisible;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cameraManager == null) {
            return;
        }
        Rect frame = cameraManager.d();
        if (frame == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);
        if (frameVisible) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2f);
            paint.setColor(frameColor);
            canvas.drawRect(frame, paint);
        }
        if (cornerVisible) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(cornerColor);
            int len = Math.max(8, Math.min(frame.width(), frame.height()) / 10);
            int t = 6;
            canvas.drawRect(frame.left, frame.top, frame.left + len, frame.top + t, paint);
            canvas.drawRect(frame.left, frame.top, frame.left + t, frame.top + len, paint);
            canvas.drawRect(frame.right - len, frame.top, frame.right, frame.top + t, paint);
            canvas.drawRect(frame.right - t, frame.top, frame.right, frame.top + len, paint);
            canvas.drawRect(frame.left, frame.bottom - t, frame.left + len, frame.bottom, paint);
            canvas.drawRect(frame.left, frame.bottom - len, frame.left + t, frame.bottom, paint);
            canvas.drawRect(frame.right - len, frame.bottom - t, frame.right, frame.bottom, paint);
            canvas.drawRect(frame.right - t, frame.bottom - len, frame.right, frame.bottom, paint);
        }
        if (laserVisible) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(laserColor);
            int middle = frame.height() / 2 + frame.top;
            canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, paint);
        }
    }
}
