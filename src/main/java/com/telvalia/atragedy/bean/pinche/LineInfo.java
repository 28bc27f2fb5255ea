/*
 * Extends Station with a point's longitude and latitude as text, so a map marker needs both
 * parsed, for example with Double.parseDouble, which throws on null.
 */
package com.telvalia.atragedy.bean.pinche;

import com.telvalia.atragedy.bean.Station;

/**
 * A pick-up or drop-off point of a carpool line.
 */
public class LineInfo extends Station {

    private String longitude;
    private String latitude;

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
}
