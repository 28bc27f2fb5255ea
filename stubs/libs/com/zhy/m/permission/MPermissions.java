/**
 * Stand-in for MPermissions: runtime-permission requests for an Activity or support Fragment.
 * If every permission is already granted, the target's proxy grant(..) runs at once; otherwise the
 * framework is asked and the forwarded result goes to grant(..) (all granted) or denied(..).
 * The proxy is the class named target class + "$$PermissionProxy"; look-up failures are logged.
 */
package com.zhy.m.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class MPermissions {

    private static final String TAG = "MPermissions";
    private static final String SUFFIX = "$$PermissionProxy";

    private MPermissions() {
    }

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        String[] denied = findDenied(activity, permissions);
        if (denied.length == 0) {
            grant(activity, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, denied, requestCode);
        }
    }

    public static void requestPermissions(Fragment fragment, int requestCode, String... permissions) {
        String[] denied = findDenied(fragment.getActivity(), permissions);
        if (denied.length == 0) {
            grant(fragment, requestCode);
        } else {
            fragment.requestPermissions(denied, requestCode);
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode,
                                                  String[] permissions, int[] grantResults) {
        dispatchResult(activity, requestCode, grantResults);
    }

    public static void onRequestPermissionsResult(Fragment fragment, int requestCode,
                                                  String[] permissions, int[] grantResults) {
        dispatchResult(fragment, requestCode, grantResults);
    }

    private static String[] findDenied(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[0]);
    }

    private static void dispatchResult(Object target, int requestCode, int[] grantResults) {
        boolean allGranted = true;
        if (grantResults != null) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                }
            }
        }
        PermissionProxy<Object> proxy = findProxy(target);
        if (proxy == null) {
            return;
        }
        if (allGranted) {
            proxy.grant(target, requestCode);
        } else {
            proxy.denied(target, requestCode);
        }
    }

    private static void grant(Object target, int requestCode) {
        PermissionProxy<Object> proxy = findProxy(target);
        if (proxy != null) {
            proxy.grant(target, requestCode);
        }
    }

    @SuppressWarnings("unchecked")
    private static PermissionProxy<Object> findProxy(Object target) {
        String name = target.getClass().getName() + SUFFIX;
        try {
            return (PermissionProxy<Object>) Class.forName(name).newInstance();
        } catch (Exception e) {
            // A missing proxy is only logged and the callback skipped, whereas MPermissions itself
            // throws a RuntimeException.
            Log.e(TAG, "no permission proxy " + name, e);
            return null;
        }
    }
}
