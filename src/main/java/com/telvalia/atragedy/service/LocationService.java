/*
 * Owns one Baidu LocationClient, created with the default option. Listeners registered here
 * receive its location fixes. start and stop run under objLock and check isStarted, so a repeated
 * call changes nothing. setLocationOption stops a running client without starting it again, so the
 * caller has to call start afterwards to get fixes under the new option.
 */
package com.telvalia.atragedy.service;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * The app's one Baidu LocationClient (created by app): listeners, options, start and stop.
 */
public class LocationService {
    private LocationClient client = null;
    /**
     * mOption holds the cached default option and DIYoption the last option applied through
     * setLocationOption.
     */
    private LocationClientOption mOption, DIYoption;
    /**
     * Guards creation, start and stop; registerListener and setLocationOption do not take it.
     */
    private final Object objLock = new Object();

    public LocationService(Context locationContext) {
        synchronized (objLock) {
            if (client == null) {
                client = new LocationClient(locationContext);
                client.setLocOption(getDefaultLocationClientOption());
            }
        }
    }

    public boolean registerListener(BDLocationListener listener) {
        boolean isSuccess = false;
        // A null listener is not registered and the call returns false.
        if (listener != null) {
            client.registerLocationListener(listener);
            isSuccess = true;
        }
        return isSuccess;
    }

    public void unregisterListener(BDLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    /** Applies the option (a null one is ignored), stopping a running client first. */
    public boolean setLocationOption(LocationClientOption option) {
        boolean isSuccess = false;
        if (option != null) {
            if (client.isStarted()) {
                // The client stays stopped after the new option is set; nothing here restarts it.
                client.stop();
            }
            DIYoption = option;
            client.setLocOption(option);
            isSuccess = true;
        }
        return isSuccess;
    }

    /** The last option set through setLocationOption, or null. */
    public LocationClientOption getOption() {
        return DIYoption;
    }

    /** High accuracy, bd09ll coordinates, a fix every 3 s, with the address. */
    public LocationClientOption getDefaultLocationClientOption() {
        // Built once and then the same object is returned on every call, so changes a caller makes
        // to it also change the cached default.
        if (mOption == null) {
            mOption = new LocationClientOption();
            mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            mOption.setCoorType("bd09ll");
            mOption.setScanSpan(3000);
            mOption.setIsNeedAddress(true);
        }
        return mOption;
    }

    public void start() {
        synchronized (objLock) {
            // start() on a running client does nothing, so calling it twice does not restart
            // location updates.
            if (client != null && !client.isStarted()) {
                client.start();
            }
        }
    }

    public void stop() {
        synchronized (objLock) {
            if (client != null && client.isStarted()) {
                client.stop();
            }
        }
    }
}
