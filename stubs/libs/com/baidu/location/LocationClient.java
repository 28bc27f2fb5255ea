// Stand-in for the Baidu location SDK's LocationClient; plain replacement code, not the real SDK.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's LocationClient. There is no positioning here: the location
 * comes from the Java system properties "baidu.location" ("lat,lng", bd09ll) and, optionally,
 * "baidu.location.city" (e.g. "遵义市"). Without a valid "baidu.location" the fix is a failure whose
 * getLocType() is BDLocation.TypeServerError.
 * Each start() of a stopped client posts ONE BDLocation to every listener registered at that moment
 * (main thread, via Handler(Looper.getMainLooper())); there are no repeats every scanSpan ms. A
 * stop() before the post runs cancels it.
 */
public class LocationClient {

    /** System property holding "lat,lng". */
    public static final String PROPERTY_LOCATION = "baidu.location";
    /** System property holding the city name reported with the location. */
    public static final String PROPERTY_CITY = "baidu.location.city";

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private Runnable pending;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /** Keeps the option; null is ignored. */
    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        final BDLocation location = currentLocation(option);
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                if (!started) {
                    return;
                }
                for (BDLocationListener l : new ArrayList<>(listeners)) {
                    if (listeners.contains(l)) {
                        l.onReceiveLocation(location);
                    }
                }
            }
        };
        mainHandler.post(pending);
    }

    public void stop() {
        started = false;
        if (pending != null) {
            mainHandler.removeCallbacks(pending);
            pending = null;
        }
    }

    public boolean isStarted() {
        return started;
    }

    /** The fix the client would report now, from the system properties. */
    static BDLocation currentLocation(LocationClientOption option) {
        BDLocation location = new BDLocation();
        location.setLocType(BDLocation.TypeServerError);
        String value = System.getProperty(PROPERTY_LOCATION);
        if (value == null) {
            return location;
        }
        String[] parts = value.split(",");
        if (parts.length != 2) {
            return location;
        }
        try {
            double lat = Double.parseDouble(parts[0].trim());
            double lng = Double.parseDouble(parts[1].trim());
            location.setLatitude(lat);
            location.setLongitude(lng);
        } catch (NumberFormatException e) {
            return location;
        }
        boolean gpsOnly = option != null && option.getLocationMode() == LocationClientOption.LocationMode.Device_Sensors;
        location.setLocType(gpsOnly ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        // The city is set whatever isNeedAddress says; the Baidu SDK gives it only when the
        // address was asked for.
        String city = System.getProperty(PROPERTY_CITY);
        location.setCity(city == null || city.trim().isEmpty() ? null : city.trim());
        return location;
    }
}
