// Stand-in for the laomo zxing capture library's camera manager (the code refers to it by its obfuscated
// name com.laomo.zxing.a.c; d() is the framing rectangle): a simulated camera with no preview. It is open
// between the capture activity's onResume and onPause, reports a framing rectangle of the size the
// activity asks for, centred on the screen, and keeps a torch state.
package com.laomo.zxing.a;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

public class c {

    private final Context context;
    private int frameWidth;
    private int frameHeight;
    private boolean open;
    private boolean torchOn;

    public c(Context context) {
        this.context = context;
    }

    /** Sets the size of the scanning frame in pixels (values <= 0 pick two thirds of the shorter screen side). */
    public void setFrameSize(int width, int height) {
        this.frameWidth = width;
        this.frameHeight = height;
    }

    public void open() {
        open = true;
    }

    public void close() {
        open = false;
        torchOn = false;
    }

    public boolean isOpen() {
        return open;
    }

    /** Switches the torch; returns whether that worked (only while the camera is open). */
    public boolean setTorch(boolean on) {
        if (!open) {
            return false;
        }
        torchOn = on;
        return true;
    }

    public boolean isTorchOn() {
        return torchOn;
    }

    /** The framing rectangle: the scanning frame centred on the screen, in screen pixels. */
    public Rect d() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenW = dm.widthPixels;
        int screenH = dm.heightPixels;
        if (screenW <= 0 || screenH <= 0) {
            return null;
        }
        int side = Math.min(screenW, screenH) * 2 / 3;
        int w = Math.min(frameWidth > 0 ? frameWidth : side, screenW);
        int h = Math.min(frameHeight > 0 ? frameHeight : side, screenH);
        int left = (screenW - w) / 2;
        int top = (screenH - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }
}
