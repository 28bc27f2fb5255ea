// Stand-in for the Baidu map SDK's BaiduMap; plain replacement code, not the real SDK.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's BaiduMap: no tiles, no drawing, no animation; it keeps the
 * overlays, map status and my-location data it is given, so a test can read them.
 */
public class BaiduMap {

    private final List<Overlay> overlays = new ArrayList<>();
    private MapStatus mapStatus = new MapStatus.Builder().build();
    private MyLocationData locationData;
    private boolean myLocationEnabled;

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** Applies the update at once (no animation). A null update is ignored. */
    public void animateMapStatus(MapStatusUpdate update) {
        if (update != null && update.status != null) {
            mapStatus = update.status;
        }
    }

    /** Keeps and returns a Marker for MarkerOptions, a Polyline for PolylineOptions; null for null. */
    public Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.createOverlay();
        overlays.add(overlay);
        return overlay;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    /** The overlays added so far, in order (read-only view). */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(overlays);
    }

    /** The last status applied by animateMapStatus (target null, zoom 12 before that). */
    public MapStatus getMapStatus() {
        return mapStatus;
    }
}
