// Stand-in for the Baidu map SDK's MapView; plain replacement code, not the real SDK.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Baidu map SDK's MapView, a renderer that can't be had here: a plain View (usable
 * from XML) that owns a BaiduMap, which keeps the overlays, map status and location it is given.
 * It draws nothing more than a flat background.
 */
public class MapView extends View {

    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xF2, 0xEF, 0xE9));
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * No-op here, unlike the SDK's MapView lifecycle methods.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
