// Stand-in for the Baidu search SDK's POI result listener; called on the main thread; plain replacement code, not the real SDK.
package com.baidu.mapapi.search.poi;

/** Stand-in for the Baidu search SDK's POI result listener; called on the main thread. */
public interface OnGetPoiSearchResultListener {

    void onGetPoiResult(PoiResult result);
}
