// Stand-in for Google Maps' SupportMapFragment on the android.support fragment library (the served maps
// library needs androidx fragments): a plain fragment whose view is an empty FrameLayout and whose
// getMapAsync hands its GoogleMap (which keeps the markers added) to the callback on the main looper.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private GoogleMap map;
    private FrameLayout mapView;

    public SupportMapFragment() {
    }

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new FrameLayout(inflater.getContext());
        return mapView;
    }

    @Override
    public void onDestroyView() {
        mapView = null;
        super.onDestroyView();
    }

    /** The map of this fragment, made on first use. */
    public GoogleMap getMapNow() {
        if (map == null) {
            map = new GoogleMap(mapView);
        }
        return map;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(getMapNow());
            }
        });
    }
}
