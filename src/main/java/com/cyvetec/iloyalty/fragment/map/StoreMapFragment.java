/*
 * Base map fragment that wraps a Baidu LocationClient and map for showing the user's position and
 * store markers. startLocation creates or reuses one LocationClient, configures it and registers
 * one of two listeners chosen by LocationListenerType. One listener forwards each valid fix to a
 * LocationCallback. The other draws the fix as the map's location and, while centerPending is set,
 * recenters the map once. mapView, baiduMap and mapImage are protected and not assigned in this
 * class, so baiduMap must be set before markers are added or map fixes arrive.
 */
package com.cyvetec.iloyalty.fragment.map;

import android.content.Context;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.cyvetec.iloyalty.fragment.BaseFragment;
import com.cyvetec.iloyalty_cn.R;

 public class StoreMapFragment extends BaseFragment {

    public enum LocationListenerType{
        MY_LOCATION_LISTENER,
        MAP_LOCATION_LISTENER
    }

    public interface LocationCallback {
        void onLocationReceived(BDLocation location);
    }

    protected MapView mapView;
    protected BaiduMap baiduMap;
    protected LocationClient locationClient;
    protected ImageView mapImage;

    protected double defaultLatitude = 22.3112659;
    protected double defaultLongitude = 114.2224624;
    /**
     * Zoom level used when a pending recenter is applied.
     */
    protected int defaultZoom = 18;

    /**
     * One-shot flag: the next valid fix on the map listener recenters the map and clears it.
     */
    protected boolean centerPending = false;

    private LocationCallback locationCallback;

    protected BDLocationListener callbackLocationListener = new CallbackLocationListener();
    protected BDLocationListener mapLocationListener = new MapLocationListener();

    /**
     * Converts a GPS coordinate into Baidu's coordinate system with the SDK's CoordinateConverter.
     */
    public static LatLng toBaiduCoordinate(LatLng gpsCoordinate) {
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(gpsCoordinate);
        LatLng latLng = converter.convert();

        return latLng;
    }

    /**
     * Does nothing if no client was created or it is not running.
     */
    public void stopLocation() {
        if (locationClient != null && locationClient.isStarted()){
            locationClient.stop();
        }
    }

    /**
     * A null callback keeps whatever callback was stored by an earlier call. Later calls reuse the
     * one locationClient and add their listener to it, so stopLocation stops every listener.
     */
    public void startLocation(Context context, LocationListenerType listenerType, LocationCallback locationCallback) {
        if (locationCallback != null){
            this.locationCallback = locationCallback;
        }

        if (locationClient == null) {
            locationClient = new LocationClient(context);
        }

        // A fresh option set is applied on each call: GPS on, results in bd09ll, and a fix every
        // 5000 ms.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setPriority(2);
        option.setScanSpan(5000);
        locationClient.setLocOption(option);

        if (listenerType == LocationListenerType.MY_LOCATION_LISTENER){
            locationClient.registerLocationListener(callbackLocationListener);
        }

        if (listenerType == LocationListenerType.MAP_LOCATION_LISTENER){
            locationClient.registerLocationListener(mapLocationListener);
        }

        // A running client is asked for an immediate fix; otherwise start begins the periodic
        // updates.
        if(locationClient.isStarted()) {
            locationClient.requestLocation();
        } else {
            locationClient.start();
        }
    }

    public void addStoreMarker(String markerTitle, double latitude, double longitude) {
        LatLng point = new LatLng(latitude, longitude);

        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.store_ico_map_cyvetec);

        // The given latitude and longitude are treated as GPS coordinates and converted before the
        // marker is placed.
        OverlayOptions options = new MarkerOptions()
                .position(toBaiduCoordinate(point))
                .title(markerTitle)
                .icon(bitmapDescriptor);

        baiduMap.addOverlay(options);
    }

    private class CallbackLocationListener implements BDLocationListener 
    {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {

            if (bdLocation == null) {
                return;
            }

            // A fix with no positive coordinate is treated as invalid and requested again
            if (bdLocation.getLatitude() > 0.0 || bdLocation.getLongitude() > 0.0) {
                // Goes to the callback stored by an earlier startLocation call, since a null
                // callback is never stored.
                locationCallback.onLocationReceived(bdLocation);
            } else {
                locationClient.requestLocation();
            }
        }
    }

    private class MapLocationListener implements BDLocationListener 
    {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {

            if (bdLocation == null) {
                return;
            }

            if (bdLocation.getLatitude() > 0.0 || bdLocation.getLongitude() > 0.0) {

                // The accuracy comes from the fix's radius, and the direction is always 100.
                MyLocationData locationData = new MyLocationData.Builder()
                        .accuracy(bdLocation.getRadius())
                        .direction(100)
                        .latitude(bdLocation.getLatitude())
                        .longitude(bdLocation.getLongitude())
                        .build();

                baiduMap.setMyLocationData(locationData);

                MyLocationConfiguration configuration
                        = new MyLocationConfiguration(
                        MyLocationConfiguration.LocationMode.NORMAL, true, null);
                baiduMap.setMyLocationConfigeration(configuration);

                // The map is centered on the fix at defaultZoom, and the flag is cleared so later
                // fixes do not move the map.
                if (centerPending) {
                    MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLngZoom(
                            new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()), defaultZoom);
                    baiduMap.setMapStatus(statusUpdate);

                    centerPending = false;
                }
            } else {
                locationClient.requestLocation();
            }

        }
    }

}
