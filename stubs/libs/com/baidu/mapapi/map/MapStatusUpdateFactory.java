// Stand-in for the Baidu map SDK's MapStatusUpdateFactory; plain replacement code, not the real SDK.
package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's MapStatusUpdateFactory: wraps a MapStatus in an update. */
public class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
