// Stand-in for the Baidu map SDK's SDKInitializer; plain replacement code, not the real SDK.
package com.baidu.mapapi;

import android.content.Context;

/** Stand-in for the Baidu map SDK's SDKInitializer: only records the context it is given. */
public class SDKInitializer {

    private static volatile Context context;

    private SDKInitializer() {
    }

    /** Records the context; BMapManager.getContext() hands it back. */
    public static void initialize(Context ctx) {
        // Unlike the Baidu SDK, this loads no native library and checks no key.
        context = ctx;
    }

    static Context recordedContext() {
        return context;
    }
}
