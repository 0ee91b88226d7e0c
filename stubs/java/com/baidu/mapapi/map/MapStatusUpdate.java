// Stand-in for the Baidu Map SDK's MapStatusUpdate: a requested change of the map's centre and zoom.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

    final LatLng target;
    final Float zoom;

    MapStatusUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /** Applies this update to the current status (either may be null). */
    MapStatus applyTo(MapStatus current) {
        LatLng newTarget = target != null ? target : (current != null ? current.target : null);
        float newZoom = zoom != null ? zoom : (current != null ? current.zoom : 12f);
        return new MapStatus(newTarget, newZoom);
    }
}
