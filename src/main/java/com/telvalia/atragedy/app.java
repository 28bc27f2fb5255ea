package com.telvalia.atragedy;

import android.app.Application;
import android.graphics.Bitmap;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telvalia.atragedy.service.LocationService;
import com.telvalia.atragedy.util.UuidUtil;

/**
 * The application: holds the login state that UuidUtil saves and restores, and sets up the map SDK,
 * the location service and the image loader.
 */
public class app extends Application {

    /** The logged-in user's id; "" while logged out. */
    public static String uuid = "";
    /**
     * Process-wide and static, so every screen reads the same value until it is overwritten.
     */
    public static String username = "";
    public static String password = "";
    public static String city = "";

    private static DisplayImageOptions defaultOptions;

    public LocationService locationService;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first so the saved login is back before any activity starts.
        UuidUtil.getLoginInfo(this);
        // Must run before any map view is created. It takes the application context so it is not
        // tied to one activity.
        SDKInitializer.initialize(getApplicationContext());
        // Built with the application context, so it lives as long as the process.
        locationService = new LocationService(getApplicationContext());
        // RGB_565 takes 2 bytes a pixel instead of 4, so a 1000×1000 picture needs about 2 MB
        // rather than 4 MB. Transparency is lost.
        defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Must run before any ImageLoader call. These options apply wherever a display call passes
        // none.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions)
                .build());
    }

    /** How Universal-Image-Loader shows a picture. */
    public static DisplayImageOptions getDefaultOptions() {
        // Null until onCreate has run.
        return defaultOptions;
    }
}
