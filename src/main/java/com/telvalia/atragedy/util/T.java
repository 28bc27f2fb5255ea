/*
 * Short and long toasts, all shown through show(), which does nothing when isShow is false or the
 * context is null. The string-resource overload checks the context itself, because it has to call
 * getString before reaching show().
 */
package com.telvalia.atragedy.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts. A null context, as a fragment has in a late network callback, shows nothing.
 */
public class T {
    /**
     * Throwing here stops instances being made even through reflection; only the static methods
     * are meant to be used.
     */
    private T() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * A public global switch: setting it to false silences every toast from this class.
     */
    public static boolean isShow = true;

    public static void showShort(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, int message) {
        // context.getString would throw on a null context, so the check has to come before the
        // message is resolved.
        if (context != null) {
            show(context, context.getString(message), Toast.LENGTH_SHORT);
        }
    }

    public static void showLong(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    private static void show(Context context, CharSequence message, int duration) {
        if (isShow && context != null) {
            Toast.makeText(context, message, duration).show();
        }
    }
}
