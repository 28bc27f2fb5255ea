// Stand-in for the Baidu location SDK's listener interface; LocationClient calls it on the main thread; plain replacement code, not the real SDK.
package com.baidu.location;

/** Stand-in for the Baidu location SDK's listener interface; LocationClient calls it on the main thread. */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState);
}
