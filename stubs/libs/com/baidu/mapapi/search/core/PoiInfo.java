// Stand-in for the Baidu search SDK's PoiInfo; plain replacement code, not the real SDK.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu search SDK's PoiInfo: one place (name, address, city, bd09 location). */
public class PoiInfo {

    public String name;
    public String address;
    public String city;
    public LatLng location;

    public PoiInfo() {
    }

    @Override
    public String toString() {
        return "PoiInfo{" + name + ", " + address + ", " + city + ", " + location + "}";
    }
}
