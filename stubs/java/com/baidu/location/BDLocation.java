// Stand-in for the Baidu Location SDK's BDLocation: one position fix (latitude, longitude, accuracy radius in metres, time).
package com.baidu.location;

public class BDLocation {

    /** Location type of a fix delivered by the stand-in LocationClient. */
    public static final int TypeGpsLocation = 61;
    /** Location type when no fix could be made (the setting could not be read). */
    public static final int TypeServerError = 167;

    private double latitude;
    private double longitude;
    private float radius;
    private int locType = TypeGpsLocation;
    private String coorType = "bd09ll";
    private String time;

    public BDLocation() {
    }

    public BDLocation(double latitude, double longitude, float radius) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public boolean hasRadius() {
        return radius > 0;
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public String getCoorType() {
        return coorType;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "BDLocation(" + latitude + ", " + longitude + ", r=" + radius + ", type=" + locType + ")";
    }
}
