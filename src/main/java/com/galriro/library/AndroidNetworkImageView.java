/*
 * Image view that, whenever a bitmap is set through setImageBitmap, first displays it through the
 * parent and then passes it, with the view itself, to the one registered callback. Whatever bitmap
 * is set, null included, is forwarded unchanged.
 */
package com.galriro.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Volley's NetworkImageView that also hands the downloaded bitmap to a callback when it arrives.
 */
public class AndroidNetworkImageView extends NetworkImageView {

    public interface DownloadImageCallback {
        void downloadImageCallback(AndroidNetworkImageView networkImageView, Bitmap bitmap);
    }

    private DownloadImageCallback downloadImageCallback;

    public AndroidNetworkImageView(Context context) {
        super(context);
    }

    public AndroidNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only one callback is held: a later call replaces the earlier one, and null stops the
     * forwarding.
     */
    public void setDownloadImageCallback(DownloadImageCallback downloadImageCallback) {
        this.downloadImageCallback = downloadImageCallback;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // Runs after the parent has displayed the bitmap, on whichever thread called
        // setImageBitmap.
        if (downloadImageCallback != null) {
            downloadImageCallback.downloadImageCallback(this, bitmap);
        }
    }
}
