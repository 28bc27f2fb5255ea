package com.telvalia.atragedy;

import android.app.Application;

import com.telvalia.atragedy.util.UuidUtil;

/**
 * The application: holds the login state that UuidUtil saves and restores.
 */
public class app extends Application {

    /** The logged-in user's id; "" while logged out. */
    public static String uuid = "";
    public static String username = "";
    public static String password = "";
    public static String city = "";

    @Override
    public void onCreate() {
        super.onCreate();
        UuidUtil.getLoginInfo(this);
    }
}
