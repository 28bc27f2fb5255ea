// Stand-in for the Baidu map SDK's BitmapDescriptor; plain replacement code, not the real SDK.
package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's BitmapDescriptor: remembers only the drawable resource id. */
public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * This does nothing; the Baidu SDK frees the bitmap here.
     */
    public void recycle() {
    }
}
