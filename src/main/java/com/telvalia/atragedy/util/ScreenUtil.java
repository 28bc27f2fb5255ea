/*
 * Converts pixels to dp by dividing by the display density and adding 0.5 before truncating, e.g.
 * 100 px at density 3.0 gives 33.3 + 0.5, which is 33.
 */
package com.telvalia.atragedy.util;

import android.content.Context;

/**
 * Screen unit conversion.
 */
public class ScreenUtil {

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
