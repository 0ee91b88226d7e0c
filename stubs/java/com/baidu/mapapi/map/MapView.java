// Stand-in for the Baidu Map SDK's MapView: a plain FrameLayout that owns a BaiduMap and draws its markers as dots around the map centre (no tiles).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selfPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean destroyed;

    public MapView(Context context) {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        markerPaint.setColor(Color.RED);
        selfPaint.setColor(Color.BLUE);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Empty here; the SDK's MapView resumes map rendering in onResume.
     */
    public void onResume() {
    }

    /**
     * Empty here; the SDK's MapView pauses map rendering in onPause.
     */
    public void onPause() {
    }

    /**
     * Only sets a flag here; the SDK's onDestroy frees the map's resources.
     */
    public void onDestroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        MapStatus status = map.mapStatus;
        if (status == null || status.target == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Equirectangular projection around the centre; 256 px per 360 degrees at zoom 0.
        double pxPerDegree = 256.0 * Math.pow(2, status.zoom) / 360.0;
        for (Overlay o : map.overlays) {
            if (o.getOptions() instanceof MarkerOptions) {
                drawPoint(canvas, status, pxPerDegree, ((MarkerOptions) o.getOptions()).getPosition(), markerPaint);
            }
        }
        MyLocationData self = map.myLocationData;
        if (map.isMyLocationEnabled() && self != null) {
            drawPoint(canvas, status, pxPerDegree, new LatLng(self.latitude, self.longitude), selfPaint);
        }
    }

    private void drawPoint(Canvas canvas, MapStatus status, double pxPerDegree, LatLng p, Paint paint) {
        if (p == null) {
            return;
        }
        float x = (float) (getWidth() / 2.0 + (p.longitude - status.target.longitude) * pxPerDegree);
        float y = (float) (getHeight() / 2.0 - (p.latitude - status.target.latitude) * pxPerDegree);
        canvas.drawCircle(x, y, 8f, paint);
    }
}
