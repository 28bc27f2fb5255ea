// Stand-in for the Baidu map SDK's OverlayOptions; plain replacement code, not the real SDK.
package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's OverlayOptions: common supertype of the overlay descriptions. */
public abstract class OverlayOptions {

    /** Makes the overlay that BaiduMap.addOverlay keeps and returns. */
    abstract Overlay createOverlay();
}
