// Stand-in for the Baidu map SDK's BMapManager; plain replacement code, not the real SDK.
package com.baidu.mapapi;

import android.content.Context;

/** Stand-in for the Baidu map SDK's BMapManager: gives back the context recorded by SDKInitializer. */
public class BMapManager {

    private BMapManager() {
    }

    /** The context given to SDKInitializer.initialize, or null if that was never called. */
    public static Context getContext() {
        return SDKInitializer.recordedContext();
    }
}
