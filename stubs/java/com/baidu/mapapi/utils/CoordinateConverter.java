// Stand-in for the Baidu Map SDK's CoordinateConverter: keeps the source point and returns it unchanged (identity conversion; this stand-in map draws every system in one plane).
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {

    public enum CoordType {
        GPS,
        COMMON
    }

    private CoordType from = CoordType.GPS;
    private LatLng source;

    public CoordinateConverter from(CoordType type) {
        this.from = type;
        return this;
    }

    public CoordinateConverter coord(LatLng point) {
        this.source = point;
        return this;
    }

    public CoordType getFrom() {
        return from;
    }

    /** Returns the point given to coord (null when none was given). */
    public LatLng convert() {
        if (source == null) {
            return null;
        }
        return new LatLng(source.latitude, source.longitude);
    }
}
