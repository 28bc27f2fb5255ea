/*
 * Decodes the picture at a content Uri in two passes: the first reads only its size, and the
 * second decodes it with an integer sample size taken from the longer side divided by 800.
 */
package com.telvalia.atragedy.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Pictures read from Uris, scaled down to about 800 x 480.
 */
public class BitmapUtils {

    /** The picture at this Uri, sampled down to about 800 x 480; null if it is no picture. */
    public static Bitmap getBitmapFormUri(Activity activity, Uri uri) throws IOException {
        InputStream input = activity.getContentResolver().openInputStream(uri);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // inJustDecodeBounds fills only outWidth and outHeight and allocates no pixels; a stream
        // that is not a picture leaves them at -1, which returns null below.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(input, null, bounds);
        input.close();
        int width = bounds.outWidth;
        int height = bounds.outHeight;
        if (width <= 0 || height <= 0) {
            return null;
        }
        int sample = 1;
        if (width > height && width > 800) {
            // A 3000 x 2000 picture gives 3000 / 800 = 3; a 1000 x 1000 one takes the height
            // branch, and 1000 / 800 = 1 leaves it full size.
            sample = width / 800;
        } else if (height >= width && height > 800) {
            sample = height / 800;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        // The first stream has been read and closed, so the picture is decoded from a fresh one.
        input = activity.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
        input.close();
        return bitmap;
    }
}
