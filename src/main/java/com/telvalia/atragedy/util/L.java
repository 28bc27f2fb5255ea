/*
 * Static logger: l() writes text at error level under Tag, only while isShow is true; both fields
 * are publicly mutable.
 */
package com.telvalia.atragedy.util;

import android.util.Log;

public class L {
    private L() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static boolean isShow = true;
    public static String Tag = ":::";

    public static void l(CharSequence s) {
        if (isShow) {
            Log.e(Tag, s.toString());
        }
    }
}
