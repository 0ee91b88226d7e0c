// Stand-in for the Baidu Map SDK's MapStatusUpdateFactory: builds centre/zoom updates.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Only three of the SDK factory's update kinds exist here.
 */
public final class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newLatLng(LatLng target) {
        return new MapStatusUpdate(target, null);
    }

    public static MapStatusUpdate newLatLngZoom(LatLng target, float zoom) {
        return new MapStatusUpdate(target, zoom);
    }

    public static MapStatusUpdate zoomTo(float zoom) {
        return new MapStatusUpdate(null, zoom);
    }
}
