/*
 * Shows one shop, read from the activity intent's CONTENT_ITEM_SHOP extra, on Google or Baidu maps
 * as the APPMAPHOST config value selects, and lets the user locate themselves. On Google the map
 * fragment is added in code, the location permission is asked when needed, and the camera, marker
 * and my-location layer are set up once the map is ready and a permission is held. On Baidu the
 * map status, locate button and store marker are set up at once. A GPS prompt with request code
 * 1001 leads to the location settings through onActivityResult, and onDestroy releases the Baidu
 * map and location.
 */
package com.cyvetec.iloyalty.fragment.map;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.EnvironmentConfig;
import com.cyvetec.iloyalty.fragment.dialog.AlertDialogFragment;
import com.cyvetec.iloyalty.pojo.ContentItemShop;
import com.cyvetec.iloyalty.util.ScreenUtils;
import com.cyvetec.iloyalty_cn.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class ShopMapFragment extends StoreMapFragment {
    private ContentItemShop shop;
    private View rootView;
    private GoogleMap googleMap;
    private RelativeLayout baiduMapLayout;
    private FrameLayout googleMapContainer;
    /**
     * Set by checkGpsAndEnableLocation; while true the my-location button click is consumed, so
     * Google Maps does not try to move to a position GPS cannot give.
     */
    private boolean gpsOff = false;

    private void loadShop() {
        // The extra must be present and be a ContentItemShop; every map setup reads shop
        // afterwards, so onActivityCreated calls this first.
        shop = (ContentItemShop) getActivity().getIntent().getExtras().getSerializable("CONTENT_ITEM_SHOP");
    }

    private void moveGoogleCameraToShop() {
        // Only called once googleMap is set, from onMapReady or from the permission result that
        // onMapReady's request leads to; it zooms to defaultZoom on the shop's coordinates as
        // stored.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(shop.getLatitude(), shop.getLongitude()), defaultZoom));
        googleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                // Returning true tells Google Maps the click was handled and skips its default
                // move to the user's location; returning false while GPS is on keeps that default.
                return gpsOff;
            }
        });
        addMarker("", shop.getLatitude(), shop.getLongitude());
    }

    private void setupBaiduMap() {
        com.baidu.mapapi.model.LatLng latLng = new com.baidu.mapapi.model.LatLng(shop.getLatitude(), shop.getLongitude());
        // The shop's coordinates go through toBaiduCoordinate before centering, unlike the Google
        // path, which uses them unchanged.
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(toBaiduCoordinate(latLng), defaultZoom));
        baiduMap.setMyLocationEnabled(true);
        mapImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ScreenUtils.checkGPS(getActivity())) {
                    centerPending = true;
                    startLocation(getActivity(), LocationListenerType.MAP_LOCATION_LISTENER, null);
                } else {
                    // The same GPS prompt as checkGpsAndEnableLocation, with request code 1001 so
                    // a positive answer opens the location settings in onActivityResult; this path
                    // leaves gpsOff untouched.
                    AlertDialogFragment alertDialog = AlertDialogFragment.newInstance(ShopMapFragment.this, 1001, true);
                    AlertDialogFragment.setTitleRes(alertDialog, R.string.system_message);
                    AlertDialogFragment.setMessageRes(alertDialog, R.string.gps_not_enable_text);
                    AlertDialogFragment.setPositiveLabelRes(alertDialog, R.string.ok);
                    AlertDialogFragment.setNegativeLabelRes(alertDialog, R.string.alert_button_cancel);
                    alertDialog.show(getFragmentManager(), AlertDialogFragment.class.getSimpleName());
                }
            }
        });
        addStoreMarker("", shop.getLatitude(), shop.getLongitude());
    }

    /**
     * Called before each Google camera setup. When GPS is off it shows the 1001 prompt and sets
     * gpsOff, otherwise it clears it, so the flag holds the result of the last check, not the live
     * GPS state.
     */
    public void checkGpsAndEnableLocation() {
        if (!ScreenUtils.checkGPS(getActivity())) {
            AlertDialogFragment alertDialog = AlertDialogFragment.newInstance(this, 1001, true);
            AlertDialogFragment.setTitleRes(alertDialog, R.string.system_message);
            AlertDialogFragment.setMessageRes(alertDialog, R.string.gps_not_enable_text);
            AlertDialogFragment.setPositiveLabelRes(alertDialog, R.string.ok);
            AlertDialogFragment.setNegativeLabelRes(alertDialog, R.string.alert_button_cancel);
            alertDialog.show(getFragmentManager(), AlertDialogFragment.class.getSimpleName());
            gpsOff = true;
        } else {
            gpsOff = false;
        }
    }

    public void addMarker(String title, double latitude, double longitude) {
        googleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).title(title)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.store_ico_map_cyvetec)));
    }

    /**
     * Reached only from the permission result, when the location permissions were refused and no
     * rationale can be shown; the dialog has just an OK button.
     */
    public void showLocationPermissionAlert() {
        AlertDialogFragment alertDialog = AlertDialogFragment.newInstance(false);
        AlertDialogFragment.setTitleRes(alertDialog, R.string.system_message);
        AlertDialogFragment.setMessageRes(alertDialog, R.string.grant_permission_location_never_ask_alert);
        AlertDialogFragment.setPositiveLabelRes(alertDialog, R.string.ok);
        alertDialog.show(getFragmentManager(), AlertDialogFragment.class.getSimpleName());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadShop();
        // The views exist here because onCreateView inflated store_map_layout before this
        // callback; mapView and mapImage are fields of StoreMapFragment.
        mapView = (MapView) getView().findViewById(R.id.map);
        baiduMapLayout = (RelativeLayout) getView().findViewById(R.id.store_baidu_map);
        googleMapContainer = (FrameLayout) getView().findViewById(R.id.store_map_fragment);
        mapImage = (ImageView) getView().findViewById(R.id.map_locate_button);
        String mapHost = AppState.getInstance().getConfigValues().get(EnvironmentConfig.ConfigKey.APPMAPHOST);
        // Only "GOOGLE" and "BAIDU" set a map up; any other value leaves both containers as the
        // layout declares them.
        switch (mapHost) {
            case "GOOGLE":
                baiduMapLayout.setVisibility(View.GONE);
                googleMapContainer.setVisibility(View.VISIBLE);
                final SupportMapFragment mapFragment = SupportMapFragment.newInstance();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // replace puts a fresh SupportMapFragment into the container each time the
                // activity is created, so an earlier one is not stacked under it.
                transaction.replace(R.id.store_map_fragment, mapFragment);
                transaction.commit();
                // commit only schedules the transaction, so getMapAsync is posted to run 500 ms
                // later on the main thread, giving the transaction time to add the map fragment
                // first.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mapFragment.getMapAsync(new OnMapReadyCallback() {
                            @Override
                            public void onMapReady(GoogleMap map) {
                                googleMap = map;
                                // The permission is asked only when neither fine nor coarse
                                // location is granted, since either one alone lets the setup go
                                // on; the result comes back under request code 100.
                                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
                                } else {
                                    checkGpsAndEnableLocation();
                                    moveGoogleCameraToShop();
                                    // Turned on after the permission check, because the
                                    // my-location layer needs a location permission to be held.
                                    googleMap.setMyLocationEnabled(true);
                                }
                            }
                        });
                    }
                }, 500);
                break;
            case "BAIDU":
                baiduMapLayout.setVisibility(View.VISIBLE);
                googleMapContainer.setVisibility(View.GONE);
                // The Baidu path asks for no permission and sets the map up synchronously from the
                // MapView.
                baiduMap = mapView.getMap();
                setupBaiduMap();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001:
                // Only a positive answer to the GPS prompt opens the system location settings;
                // cancel does nothing.
                if (resultCode == Activity.RESULT_OK) {
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(myIntent);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.store_map_layout, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The config is read again so the cleanup matches the map chosen in onActivityCreated; the
        // Google branch does no cleanup here.
        String mapHost = AppState.getInstance().getConfigValues().get(EnvironmentConfig.ConfigKey.APPMAPHOST);
        switch (mapHost) {
            case "GOOGLE":
                break;
            case "BAIDU":
                // Baidu teardown order: stop location updates, turn off the location layer, then
                // destroy the MapView and drop the reference, all before super.onDestroy.
                stopLocation();
                baiduMap.setMyLocationEnabled(false);
                mapView.onDestroy();
                mapView = null;
                break;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 100) {
            // Only the first result, fine location, decides; for example, fine denied with coarse
            // granted falls into the refusal branch. An empty result, from an interrupted request,
            // matches neither branch and nothing happens.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkGpsAndEnableLocation();
                moveGoogleCameraToShop();
                googleMap.setMyLocationEnabled(true);
            } else if (grantResults.length > 0) {
                // no rationale to show: the user has to grant the permission in the settings
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    showLocationPermissionAlert();
                }
                // getActivity() is null once the fragment is detached, so finishing is skipped
                // then.
                if (getActivity() == null) {
                    return;
                }
                getActivity().finish();
            }
        }
    }
}
