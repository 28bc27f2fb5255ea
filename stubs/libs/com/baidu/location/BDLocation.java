// Stand-in for the Baidu location SDK's BDLocation; plain replacement code, not the real SDK.
package com.baidu.location;

/** Stand-in for the Baidu location SDK's BDLocation: a fix (or a failure code) with an optional city. */
public class BDLocation {

    /** Success: fix from GPS. */
    public static final int TypeGpsLocation = 61;
    /** Failure: no usable basis for a fix (e.g. flight mode). */
    public static final int TypeCriteriaException = 62;
    /** Failure: network problem. */
    public static final int TypeNetWorkException = 63;
    /** Success: fix from the network location service. */
    public static final int TypeNetWorkLocation = 161;
    /** Failure: the location server failed. */
    public static final int TypeServerError = 167;

    private double latitude;
    private double longitude;
    private int locType = TypeServerError;
    private String city;

    public BDLocation() {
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

    /** One of the Type* constants. */
    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    /** City name such as "遵义市", or null when unknown. */
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public String toString() {
        return "BDLocation{type=" + locType + ", lat=" + latitude + ", lng=" + longitude + ", city=" + city + "}";
    }
}
