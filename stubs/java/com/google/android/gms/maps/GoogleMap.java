// Stand-in for Google Maps' GoogleMap: keeps the markers added, the camera target/zoom and the my-location
// layer. With my-location enabled and an OnMyLocationChangeListener set, it delivers (posted on the main
// looper) one android.location.Location read from the system properties iloyalty.location.lat /
// iloyalty.location.lng (default 22.2800, 114.1588), like the Baidu LocationClient stand-in.
package com.google.android.gms.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the added markers, camera target and zoom, and invalidates the given view after each
 * change; moveCamera keeps the current target or zoom where the update has none. Unlike Google
 * Maps, setMyLocationEnabled checks no location permission, the location is a single fix read from
 * system properties rather than a live feed, at most one delivery is pending at a time, the button
 * listener is only stored and never called, and clear() leaves the removed markers' isRemoved()
 * false.
 */
public class GoogleMap {

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public static final String PROP_LAT = "iloyalty.location.lat";
    public static final String PROP_LNG = "iloyalty.location.lng";
    public static final double DEFAULT_LAT = 22.2800;
    public static final double DEFAULT_LNG = 114.1588;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final View view;
    private LatLng cameraTarget;
    private float cameraZoom = 2f;
    private boolean myLocationEnabled;
    private Location myLocation;
    private OnMyLocationButtonClickListener myLocationButtonClickListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private boolean fixPending;

    GoogleMap(View view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        if (options == null) {
            return null;
        }
        Marker marker = new Marker(options);
        markers.add(marker);
        changed();
        return marker;
    }

    /** The markers currently on the map (removed ones excluded), in the order they were added. */
    public List<Marker> getMarkers() {
        List<Marker> live = new ArrayList<>();
        for (Marker m : markers) {
            if (!m.isRemoved()) {
                live.add(m);
            }
        }
        return live;
    }

    public void clear() {
        markers.clear();
        changed();
    }

    public void moveCamera(CameraUpdate update) {
        if (update == null) {
            return;
        }
        if (update.target != null) {
            cameraTarget = update.target;
        }
        if (update.zoom != null) {
            cameraZoom = update.zoom;
        }
        changed();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        maybeDeliverFix();
        changed();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClickListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
        maybeDeliverFix();
    }

    private void maybeDeliverFix() {
        if (!myLocationEnabled || myLocationChangeListener == null || fixPending) {
            return;
        }
        fixPending = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                fixPending = false;
                if (!myLocationEnabled) {
                    return;
                }
                Location fix = readFix();
                myLocation = fix;
                OnMyLocationChangeListener l = myLocationChangeListener;
                if (l != null) {
                    l.onMyLocationChange(fix);
                }
                changed();
            }
        });
    }

    private static Location readFix() {
        Location fix = new Location("iloyalty");
        double lat = DEFAULT_LAT;
        double lng = DEFAULT_LNG;
        try {
            lat = Double.parseDouble(System.getProperty(PROP_LAT, String.valueOf(DEFAULT_LAT)).trim());
            lng = Double.parseDouble(System.getProperty(PROP_LNG, String.valueOf(DEFAULT_LNG)).trim());
        } catch (NumberFormatException ignored) {
            // a malformed setting falls back to the default point
        }
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(20f);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    private void changed() {
        if (view != null) {
            view.invalidate();
        }
    }
}
