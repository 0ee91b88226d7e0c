/*
 * Shows the stores of one content section on a Google or a Baidu map, picked by the APPMAPHOST
 * config value, with a list of the nearest stores below it. Setup starts in onActivityCreated: the
 * Google path waits for the map and for location permission, while the Baidu path sets up at once.
 * Both paths load the section's stores, attach a location source and draw markers. Each location
 * fix runs refreshStoreList, which measures distances, sorts the shared stores list, redraws the
 * markers and rebuilds listItems for the adapter. Tapping a row selects that store and reruns the
 * refresh, and the locator action opens the shop detail screen.
 */
package com.cyvetec.iloyalty.fragment.map;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.utils.DistanceUtil;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.EnvironmentConfig;
import com.cyvetec.iloyalty.activity.shop.ShopDetailActivity;
import com.cyvetec.iloyalty.adapter.NearbyStoreAdapter;
import com.cyvetec.iloyalty.data.query.ContentItemShopDao;
import com.cyvetec.iloyalty.fragment.dialog.AlertDialogFragment;
import com.cyvetec.iloyalty.helper.BundleFactory;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.pojo.ContentItemShop;
import com.cyvetec.iloyalty.pojo.ContentSection;
import com.cyvetec.iloyalty.pojo.LanguageObject;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty.util.ScreenUtils;
import com.cyvetec.iloyalty_cn.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Members used here but not declared here, such as mapView, baiduMap, mapImage, defaultLatitude,
 * defaultZoom, toBaiduCoordinate, startLocation and centerPending, come from StoreMapFragment.
 */
public class NearbyStoreFragment extends StoreMapFragment {

    private View rootView;
    private GoogleMap googleMap;
    private ListView storeListView;
    private TextView storeCountView;
    private BDLocation lastBaiduLocation;
    private Location lastGoogleLocation;
    private FrameLayout googleMapContainer, baiduMapContainer;
    private NearbyStoreAdapter storeAdapter;
    /**
     * refreshing is true only while a row tap is redrawing the list, so the Google location
     * listener skips its own refresh during that time; paused records that onPause ran, so
     * onResume can set up listening again.
     */
    private boolean refreshing, paused;
    /**
     * Holds the whole section's store list, loaded by setupLocationButton. Each refresh reorders
     * it by distance, and each store keeps its own selected flag.
     */
    private List<ContentItemShop> stores = new ArrayList<>();
    /**
     * Holds the adapter's rows: an Integer 0, then up to ten stores, then another Integer 0. Store
     * rows therefore begin at position 1.
     */
    private List<Object> listItems = new ArrayList<>();
    private ContentSection contentSection;
    /**
     * Stays true until a refresh lists at least one store. That refresh selects the nearest store
     * and centres the camera on it.
     */
    private boolean firstRefresh = true;
    private boolean cameraMoved = true;
    /**
     * Set by requestLocation when GPS is off. The Google my-location button returns it, so the
     * button does nothing in that state.
     */
    private boolean locationUnavailable = false;

    /**
     * Where the Google camera starts, and where it goes back to in addStoreMarkers, before any
     * location fix arrives.
     */
    private double googleDefaultLatitude = 22.3112659;
    private double googleDefaultLongitude = 114.2224624;
    private int googleDefaultZoom = 18;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.store_nearby_layout, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
    }

    private void bindViews() {
        storeListView = (ListView)rootView.findViewById(R.id.store_nearby_listview);
        storeCountView = (TextView)rootView.findViewById(R.id.number_of_store_textview);
        // In onViewCreated, getView() already returns the view built in onCreateView, so it
        // reaches the same tree as rootView.
        mapImage = (ImageView)getView().findViewById(R.id.map_locate_button);
    }

    private void readArguments() {
        // The arguments must carry a ContentSection under this key. setupLocationButton reads
        // contentSection, so this has to run before it.
        contentSection = (ContentSection) getArguments().getParcelable("CONTENT_SECTION");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A new map fragment replaces whatever the container holds each time the activity is
        // created.
        final SupportMapFragment supportMapFragment = SupportMapFragment.newInstance();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.store_map_fragment, supportMapFragment);

        // commit only schedules the transaction, so the map fragment is not attached yet when this
        // method returns. The posted delay below runs after that.
        fragmentTransaction.commit();

        mapView = (MapView) getView().findViewById(R.id.map);
        googleMapContainer = (FrameLayout) getView().findViewById(R.id.store_map_fragment);
        baiduMapContainer = (FrameLayout) getView().findViewById(R.id.baidu_map_layout);

        // A switch on a String throws if the config value is null. A value other than GOOGLE or
        // BAIDU matches no case, and then no map is set up.
        switch (AppState.getInstance().getConfigValues().get(EnvironmentConfig.ConfigKey.APPMAPHOST)) {
            case "GOOGLE":
                googleMapContainer.setVisibility(View.VISIBLE);
                baiduMapContainer.setVisibility(View.GONE);

                // getMapAsync is called 500 ms later, after the committed transaction has had time
                // to attach the map fragment.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.log("map " + getFragmentManager().findFragmentById(R.id.store_map_fragment));
                        supportMapFragment.getMapAsync(new OnMapReadyCallback() {
                            @Override
                            public void onMapReady(GoogleMap map) {
                                googleMap = map;

                                // If permission is already held, this only checks GPS. If not, it
                                // asks for permission, the block below is skipped, and
                                // onRequestPermissionsResult runs the same setup once the user
                                // grants it.
                                checkLocationPermission();
                                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                        || ActivityCompat.checkSelfPermission(getContext(),
                                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                                    googleMap.setMyLocationEnabled(true);
                                    // The order matters. setupGoogleMap creates the adapter that
                                    // refreshStoreList later notifies, and readArguments must come
                                    // before setupLocationButton loads the section's stores.
                                    setupGoogleMap();
                                    readArguments();
                                    setupLocationButton();
                                    registerLocationListener();
                                    addStoreMarkers();
                                }
                            }
                        });
                    }
                }, 500);
                break;
            case "BAIDU":
                googleMapContainer.setVisibility(View.GONE);
                baiduMapContainer.setVisibility(View.VISIBLE);

                // The Baidu path asks for no runtime permission here and sets up at once.
                baiduMap = mapView.getMap();

                readArguments();
                setupBaiduMap();
                setupLocationButton();
                registerLocationListener();
                break;
        }
    }

    private void setupGoogleMap() {
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(googleDefaultLatitude, googleDefaultLongitude), googleDefaultZoom));

        storeAdapter = new NearbyStoreAdapter(getActivity(), listItems, storeItemListener);
        storeListView.setAdapter(storeAdapter);
    }

    private void setupBaiduMap() {
        com.baidu.mapapi.model.LatLng center = new com.baidu.mapapi.model.LatLng(defaultLatitude, defaultLongitude);
        // Default coordinates go through toBaiduCoordinate before they reach the Baidu map; store
        // coordinates are converted the same way further down.
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(toBaiduCoordinate(center), defaultZoom));
        baiduMap.setMyLocationEnabled(true);

        storeAdapter = new NearbyStoreAdapter(getActivity(), listItems, storeItemListener);
        storeListView.setAdapter(storeAdapter);

        // With GPS off, the user gets a prompt whose request code 1001 matches the one
        // onActivityResult checks; confirming it opens the location settings screen.
        if (!ScreenUtils.checkGPS(getActivity()) ) {
            AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(this, 1001, true);
            AlertDialogFragment.setTitleRes(alertDialogFragment, R.string.system_message);

            // The key must exist in the item map; a missing entry gives null, and the next line
            // then throws.
            LanguageObject l = AppState.getInstance().getItemsByKey().get("alert_request_gps_location_permission");
            String msg = LocaleHelper.getInstance().localize(l.getMessageEn(), l.getMessageZh(), l.getMessageSc());
            AlertDialogFragment.setMessageText(alertDialogFragment, msg);
            AlertDialogFragment.setPositiveLabelRes(alertDialogFragment, R.string.ok);
            AlertDialogFragment.setNegativeLabelRes(alertDialogFragment, R.string.alert_button_cancel);
            alertDialogFragment.show(getFragmentManager(), AlertDialogFragment.class.getSimpleName());
        }
    }

    private void setupLocationButton() {
        // Stores are appended, not replaced, so each call adds the section's list again.
        stores.addAll(ContentItemShopDao.getInstance().getShopListBySection(contentSection.getId()));

        switch (AppState.getInstance().getConfigValues().get(EnvironmentConfig.ConfigKey.APPMAPHOST)) {
            case "GOOGLE":
                googleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                    @Override
                    public boolean onMyLocationButtonClick() {
                        // Returning true consumes the click, so Google Maps skips its default move
                        // to the user's location. The button therefore recentres only while
                        // location is available.
                        return locationUnavailable;
                    }
                });
                break;
            case "BAIDU":
                mapImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ScreenUtils.checkGPS(getActivity())) {
                            // centerPending is set before the one-off MAP_LOCATION_LISTENER
                            // request, which passes no callback of its own.
                            centerPending = true;
                            startLocation(getActivity(), LocationListenerType.MAP_LOCATION_LISTENER, null);
                        } else {
                            AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(NearbyStoreFragment.this, 1001, true);
                            AlertDialogFragment.setTitleRes(alertDialogFragment, R.string.system_message);
                            AlertDialogFragment.setMessageRes(alertDialogFragment, R.string.gps_not_enable_text);
                            AlertDialogFragment.setPositiveLabelRes(alertDialogFragment, R.string.ok);
                            AlertDialogFragment.setNegativeLabelRes(alertDialogFragment, R.string.alert_button_cancel);
                            alertDialogFragment.show(getFragmentManager(), AlertDialogFragment.class.getSimpleName());
                        }
                    }
                });
                break;
        }
    }

    private void checkLocationPermission() {
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            requestLocation();
        } else {
            // Request code 100 matches the one onRequestPermissionsResult handles.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
        }
    }

    private void registerLocationListener() {
        // With GPS off, no listener is attached. The stores are drawn in section order, with no
        // distances and no list refresh.
        if (!ScreenUtils.checkGPS(getActivity())) {
            addStoreMarkers();
            return;
        }

        switch (AppState.getInstance().getConfigValues().get(EnvironmentConfig.ConfigKey.APPMAPHOST)) {
            case "GOOGLE":
                googleMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                    @Override
                    public void onMyLocationChange(Location location) {
                        lastGoogleLocation = location;

                        // A fix that arrives while a row tap is refreshing is stored, but it
                        // starts no second refresh.
                        if (!refreshing) {
                            refreshStoreList();
                        }
                    }
                });
                break;
            case "BAIDU":
                // Each Baidu fix goes to baiduLocationListener, which saves it and refreshes the
                // list.
                startLocation(getActivity(), LocationListenerType.MY_LOCATION_LISTENER, baiduLocationListener);
                break;
        }
    }

    private void addStoreMarkers() {
        switch (AppState.getInstance().getConfigValues().get(EnvironmentConfig.ConfigKey.APPMAPHOST)) {
            case "GOOGLE":
                // The camera goes back to the default point, and every store is drawn with the
                // plain icon.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(googleDefaultLatitude, googleDefaultLongitude), googleDefaultZoom));
                googleMap.clear();
                for (ContentItemShop store: stores) {
                    addMarker("", store.getLatitude(), store.getLongitude());
                }
                break;
            case "BAIDU":
                com.baidu.mapapi.model.LatLng center = new com.baidu.mapapi.model.LatLng(defaultLatitude, defaultLongitude);
                baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(toBaiduCoordinate(center), defaultZoom));
                baiduMap.clear();

                for (ContentItemShop store: stores) {
                    addStoreMarker("", store.getLatitude(), store.getLongitude());
                }
                break;
        }

        // listItems is rebuilt with every store between the two Integer rows. The adapter is not
        // notified here.
        listItems.clear();
        listItems.add(0);

        listItems.addAll(stores);
        listItems.add(0);
    }

    private void refreshStoreList() {
        // On the first refresh, the camera moves to the user's fix. If any store is listed, the
        // first-store step further down then recentres it on the nearest store.
        if (firstRefresh) {
            switch (AppState.getInstance().getConfigValues().get(EnvironmentConfig.ConfigKey.APPMAPHOST)) {
                case "GOOGLE":
                    if (lastGoogleLocation != null) {
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastGoogleLocation.getLatitude(), lastGoogleLocation.getLongitude()), googleDefaultZoom));
                    }
                    break;
                case "BAIDU":
                    if (lastBaiduLocation != null) {
                        com.baidu.mapapi.model.LatLng baiduLatLng = new com.baidu.mapapi.model.LatLng(lastBaiduLocation.getLatitude(), lastBaiduLocation.getLongitude());
                        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(toBaiduCoordinate(baiduLatLng), defaultZoom));
                    }
                    break;
            }
        }

        for (ContentItemShop store : stores) {
            // continue skips setDistance, so without a fix a store keeps whatever distance it had
            // before.
            float distance = 0;

            switch (AppState.getInstance().getConfigValues().get(EnvironmentConfig.ConfigKey.APPMAPHOST)) {
                case "GOOGLE":
                    if (lastGoogleLocation != null) {
                        // The provider name is empty because only the coordinates matter.
                        // distanceTo returns metres.
                        Location storeLocation = new Location("");
                        storeLocation.setLatitude(store.getLatitude());
                        storeLocation.setLongitude(store.getLongitude());
                        distance = lastGoogleLocation.distanceTo(storeLocation);
                    } else {
                        continue;
                    }
                    break;
                case "BAIDU":
                    if (lastBaiduLocation != null) {
                        // The store's coordinate is converted with toBaiduCoordinate before
                        // measuring, and the result in metres is narrowed to float.
                        distance = (float) DistanceUtil.getDistance(new com.baidu.mapapi.model.LatLng(lastBaiduLocation.getLatitude(),
                                lastBaiduLocation.getLongitude()), toBaiduCoordinate(new com.baidu.mapapi.model.LatLng(store.getLatitude(), store.getLongitude())));
                    } else {
                        continue;
                    }
                    break;
                default:
                    continue;
            }

            store.setDistance(distance);
        }
        // Nearest store first. Collections.sort is stable, so stores at equal distance keep their
        // previous order.
        Collections.sort(stores, new DistanceComparator());

        switch (AppState.getInstance().getConfigValues().get(EnvironmentConfig.ConfigKey.APPMAPHOST)) {
            case "GOOGLE":
                // Every marker is removed, and only the stores listed below are drawn again.
                googleMap.clear();
                break;
            case "BAIDU":
                baiduMap.clear();
                break;
        }

        listItems.clear();

        listItems.add(0);

        // At most ten stores are shown: with 14 stores, count is 10; with 3 stores, count is 3;
        // with none, count is 0 and the list holds only the two Integer rows.
        int count = stores.size() < 10 ? stores.size() : 10;
        storeCountView.setText(String.valueOf(count));

        for (int i = 0; i < count; i++) {
            ContentItemShop store = stores.get(i);

            // This runs for index 0 only, because the flag is cleared right away. The nearest
            // store is selected and the camera centred on it; with no stores, firstRefresh stays
            // true.
            if (firstRefresh) {
                firstRefresh = false;
                store.setSelected(true);
                switch (AppState.getInstance().getConfigValues().get(EnvironmentConfig.ConfigKey.APPMAPHOST)) {
                    case "GOOGLE":
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(store.getLatitude(), store.getLongitude()), googleDefaultZoom));
                        break;
                    case "BAIDU":
                        com.baidu.mapapi.model.LatLng center = new com.baidu.mapapi.model.LatLng(store.getLatitude(), store.getLongitude());
                        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(toBaiduCoordinate(center), defaultZoom));
                        break;
                }
            }

            // A selected store gets the selected icon and every other store gets the plain icon.
            // More than one store can show as selected if their flags were set earlier.
            if (store.isSelected()) {
                switch (AppState.getInstance().getConfigValues().get(EnvironmentConfig.ConfigKey.APPMAPHOST)) {
                    case "GOOGLE":
                        googleMap.addMarker(new MarkerOptions()
                                .position(new LatLng(store.getLatitude(), store.getLongitude()))
                                .title("")
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.store_ico_map_cyvetec_selected)));
                        break;
                    case "BAIDU":
                        com.baidu.mapapi.model.LatLng center = new com.baidu.mapapi.model.LatLng(store.getLatitude(), store.getLongitude());
                        baiduMap.addOverlay(new com.baidu.mapapi.map.MarkerOptions()
                                .position(toBaiduCoordinate(center))
                                .icon(com.baidu.mapapi.map.BitmapDescriptorFactory.fromResource(R.drawable.store_ico_map_cyvetec_selected)));
                        break;
                }
            } else {
                switch (AppState.getInstance().getConfigValues().get(EnvironmentConfig.ConfigKey.APPMAPHOST)) {
                    case "GOOGLE":
                        googleMap.addMarker(new MarkerOptions()
                                .position(new LatLng(store.getLatitude(), store.getLongitude()))
                                .title("")
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.store_ico_map_cyvetec)));
                        break;
                    case "BAIDU":
                        com.baidu.mapapi.model.LatLng center = new com.baidu.mapapi.model.LatLng(store.getLatitude(), store.getLongitude());
                        baiduMap.addOverlay(new com.baidu.mapapi.map.MarkerOptions()
                                .position(toBaiduCoordinate(center))
                                .icon(com.baidu.mapapi.map.BitmapDescriptorFactory.fromResource(R.drawable.store_ico_map_cyvetec)));
                        break;
                }
            }

            // Store rows fill positions 1 to count, between the two Integer rows.
            listItems.add(store);
        }

        listItems.add(0);

        // The adapter holds listItems itself, so notifying it shows the rebuilt rows.
        storeAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the GPS prompt when GPS is off and sets locationUnavailable to match, which the
     * my-location button click then returns.
     */
    public void requestLocation() {
        if (!ScreenUtils.checkGPS(getActivity())) {
            AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(this, 1001, true);
            AlertDialogFragment.setTitleRes(alertDialogFragment, R.string.system_message);

            LanguageObject l = AppState.getInstance().getItemsByKey().get("alert_request_gps_location_permission");
            String msg = LocaleHelper.getInstance().localize(l.getMessageEn(), l.getMessageZh(), l.getMessageSc());
            AlertDialogFragment.setMessageText(alertDialogFragment, msg);
            AlertDialogFragment.setPositiveLabelRes(alertDialogFragment, R.string.ok);
            AlertDialogFragment.setNegativeLabelRes(alertDialogFragment, R.string.alert_button_cancel);
            alertDialogFragment.show(getFragmentManager(), AlertDialogFragment.class.getSimpleName());
            locationUnavailable = true;
        } else {
            locationUnavailable = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a positive answer to the 1001 GPS prompt opens the system location settings; any
        // other result does nothing.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * Draws a Google marker with the plain store icon; googleMap must already be set by
     * onMapReady.
     */
    public void addMarker(String title, double latitude, double longitude) {
        googleMap.addMarker(new MarkerOptions()
                .position(new LatLng(latitude, longitude))
                .title(title)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.store_ico_map_cyvetec)));
    }

    /**
     * Handles the two row actions from NearbyStoreAdapter, with positions indexing listItems.
     */
    private NearbyStoreAdapter.OnStoreActionListener storeItemListener = new NearbyStoreAdapter.OnStoreActionListener() {
        @Override
        public void onNearbyClick(int position) {
            for (ContentItemShop store: stores) {
                // position must point at a store row, because casting an Integer row fails.
                // Matching is by item id: the tapped store is selected and the camera moves to it,
                // and every other store is deselected.
                if (store.getItemId() == ((ContentItemShop)listItems.get(position)).getItemId()) {
                    store.setSelected(true);
                    switch (AppState.getInstance().getConfigValues().get(EnvironmentConfig.ConfigKey.APPMAPHOST)) {
                        case "GOOGLE":
                            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(store.getLatitude(), store.getLongitude()), googleDefaultZoom));
                            break;
                        case "BAIDU":
                            com.baidu.mapapi.model.LatLng center = new com.baidu.mapapi.model.LatLng(store.getLatitude(), store.getLongitude());
                            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(toBaiduCoordinate(center), defaultZoom));
                            break;
                    }
                } else {
                    store.setSelected(false);
                }
            }

            // The flag is raised for the length of the refresh so the Google location listener
            // does not start another one.
            refreshing = true;
            refreshStoreList();
            refreshing = false;
        }

        @Override
        public void onLocatorClick(int position) {
            // Same precondition as onNearbyClick: position must be a store row. The shop goes to
            // ShopDetailActivity through BundleFactory.
            ContentItemShop shop = (ContentItemShop)listItems.get(position);

            Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
            intent.putExtras(BundleFactory.shopItemBundle(shop));
            startActivity(intent);
        }
    };

    private LocationCallback baiduLocationListener = new LocationCallback() {
        @Override
        public void onLocationReceived(BDLocation mapLocation) {
            // A null fix is ignored, so lastBaiduLocation always holds the latest real fix.
            if (mapLocation != null) {
                lastBaiduLocation = mapLocation;
                refreshStoreList();
            }
        }
    };

    /**
     * Sorts stores by distance, smallest first. The raw Comparator's compare(Object, Object) casts
     * both items and passes them to the typed overload.
     */
    private class DistanceComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compare((ContentItemShop)o1, (ContentItemShop)o2);
        }

        public int compare(ContentItemShop store1, ContentItemShop store2) {
            if (store1.getDistance() < store2.getDistance()) return - 1;
            if (store1.getDistance() > store2.getDistance()) return 1;
            return 0;
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        // requestCode 100 comes from checkLocationPermission, which only runs inside onMapReady,
        // so googleMap is already set here. An empty grantResults, meaning the request was
        // cancelled, does nothing.
        if (requestCode == 100) {
            if (grantResults.length > 0) {
                // Only the first result is checked, and that one is fine location, the first
                // permission in the request.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestLocation();
                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // Runs the same setup as onMapReady after a grant. Here my-location is
                        // enabled last.
                        setupGoogleMap();
                        readArguments();
                        setupLocationButton();
                        registerLocationListener();
                        addStoreMarkers();
                        googleMap.setMyLocationEnabled(true);
                    }
                } else {
                    // On denial, the activity closes either way. If Android will not show the
                    // rationale again, an explanatory dialog is shown first.
                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                            || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
                    if (showRationale) {
                        if (getActivity() == null) {
                            return;
                        }
                    } else {
                        showPermissionDeniedDialog();
                        if (getActivity() == null) {
                            return;
                        }
                    }

                    // Both denial branches reach this line unless the fragment is detached, and
                    // then the host activity closes.
                    getActivity().finish();
                }
            }
        }
    }

    public void showPermissionDeniedDialog() {
        // An alert with only an OK button, telling the user to grant location in settings.
        AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(false);
        AlertDialogFragment.setTitleRes(alertDialogFragment, R.string.system_message);
        AlertDialogFragment.setMessageRes(alertDialogFragment, R.string.grant_permission_location_never_ask_alert);
        AlertDialogFragment.setPositiveLabelRes(alertDialogFragment, R.string.ok);
        alertDialogFragment.show(getFragmentManager(), AlertDialogFragment.class.getSimpleName());
    }

    @Override
    public void onDestroy() {
        // The Google path needs no cleanup here. The Baidu path stops location updates, turns off
        // the my-location layer and destroys the MapView before the super call.
        switch (AppState.getInstance().getConfigValues().get(EnvironmentConfig.ConfigKey.APPMAPHOST)) {
            case "GOOGLE":
                break;
            case "BAIDU":
                stopLocation();

                baiduMap.setMyLocationEnabled(false);
                mapView.onDestroy();
                mapView = null;
                break;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the pause so the next onResume sets up location listening again.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listening is set up again only after a real pause once a map exists, not on the first
        // resume. Returning from location settings then picks up services that were just switched on.
        if (paused && (googleMap != null || baiduMap != null)) {
            paused = false;
            registerLocationListener();
        }
    }

}
