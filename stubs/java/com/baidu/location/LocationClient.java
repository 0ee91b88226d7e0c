// Stand-in for the Baidu Location SDK's LocationClient: a simulated location device. start() delivers a
// BDLocation, posted on the main looper, to every registered listener, and again every scan span of the
// option while started (a span under 1000 ms asks for one fix, as in the SDK); requestLocation() while started
// delivers one more after REQUEST_DELAY_MS (so a listener that re-requests on a bad fix cannot spin). The position comes from the system properties iloyalty.location.lat / iloyalty.location.lng
// (decimal degrees, read at delivery time; optional iloyalty.location.radius in metres), defaulting to a
// fixed point in Hong Kong (22.2800, 114.1588).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    public static final String PROP_LAT = "iloyalty.location.lat";
    public static final String PROP_LNG = "iloyalty.location.lng";
    public static final String PROP_RADIUS = "iloyalty.location.radius";
    public static final double DEFAULT_LAT = 22.2800;
    public static final double DEFAULT_LNG = 114.1588;
    public static final float DEFAULT_RADIUS = 20f;
    /** Delay of a fix asked for with requestLocation(). */
    public static final long REQUEST_DELAY_MS = 1000L;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            scheduleFix(0);
            if (option.getScanSpan() >= 1000) {
                mainHandler.postDelayed(this, option.getScanSpan());
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        mainHandler.post(scan);
    }

    public void stop() {
        started = false;
        mainHandler.removeCallbacksAndMessages(null);
    }

    /** Asks for one more fix; returns 0 when one is scheduled, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        scheduleFix(REQUEST_DELAY_MS);
        return 0;
    }

    private void scheduleFix(long delayMs) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation fix = readFix(option);
                for (BDLocationListener l : new ArrayList<>(listeners)) {
                    l.onReceiveLocation(fix);
                }
            }
        }, delayMs);
    }

    /** Builds a fix from the location setting (system properties), or the default point. */
    static BDLocation readFix(LocationClientOption option) {
        BDLocation fix = new BDLocation();
        try {
            fix.setLatitude(Double.parseDouble(System.getProperty(PROP_LAT, String.valueOf(DEFAULT_LAT)).trim()));
            fix.setLongitude(Double.parseDouble(System.getProperty(PROP_LNG, String.valueOf(DEFAULT_LNG)).trim()));
            fix.setRadius(Float.parseFloat(System.getProperty(PROP_RADIUS, String.valueOf(DEFAULT_RADIUS)).trim()));
            fix.setLocType(BDLocation.TypeGpsLocation);
        } catch (NumberFormatException e) {
            fix.setLatitude(0);
            fix.setLongitude(0);
            fix.setRadius(0);
            fix.setLocType(BDLocation.TypeServerError);
        }
        if (option != null && option.getCoorType() != null) {
            fix.setCoorType(option.getCoorType());
        }
        fix.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        return fix;
    }
}
