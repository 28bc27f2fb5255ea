// Stand-in for the Baidu location SDK's LocationClientOption; plain replacement code, not the real SDK.
package com.baidu.location;

/** Stand-in for the Baidu location SDK's LocationClientOption: a few settings, kept for reading back. */
public class LocationClientOption {

    /** How a fix is obtained. */
    public enum LocationMode {
        Hight_Accuracy,
        Battery_Saving,
        Device_Sensors
    }

    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    private String coorType = "gcj02";
    private int scanSpan;
    private boolean isNeedAddress;

    public LocationClientOption() {
    }

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public LocationMode getLocationMode() {
        return locationMode;
    }

    /** Coordinate type, e.g. "bd09ll". The stand-in reports its configured location as given. */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Interval in ms between fixes; the stand-in records it but reports once per start(). */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public boolean isNeedAddress() {
        return isNeedAddress;
    }
}
