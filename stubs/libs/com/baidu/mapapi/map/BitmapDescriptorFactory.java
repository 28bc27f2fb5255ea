// Stand-in for the Baidu map SDK's BitmapDescriptorFactory; plain replacement code, not the real SDK.
package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's BitmapDescriptorFactory: needs no Context, keeps the resource id. */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
