// Stand-in for the Baidu Map SDK's MarkerOptions: a marker's position, icon and title.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Only these three settings exist; the SDK's MarkerOptions has many more.
 */
public final class MarkerOptions extends OverlayOptions {

    private LatLng position;
    private BitmapDescriptor icon;
    private String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
