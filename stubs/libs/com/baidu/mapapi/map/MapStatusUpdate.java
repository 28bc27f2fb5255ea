// Stand-in for the Baidu map SDK's MapStatusUpdate; plain replacement code, not the real SDK.
package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's MapStatusUpdate: carries the new MapStatus to apply. */
public class MapStatusUpdate {

    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }

    /** The status this update sets. */
    public MapStatus getMapStatus() {
        return status;
    }
}
