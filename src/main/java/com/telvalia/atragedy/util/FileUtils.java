package com.telvalia.atragedy.util;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Files behind Uris: a picture saved through MediaStore, as a File to upload.
 */
public class FileUtils {

    /** The file of a file:// Uri, or of a content:// Uri by its MediaStore DATA column; null if none. */
    public static File uri2File(Activity activity, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        String path = null;
        // Only providers that expose a DATA column give a path; others give null.
        Cursor cursor = activity.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column >= 0 && cursor.moveToFirst()) {
                path = cursor.getString(column);
            }
            cursor.close();
        }
        return path == null ? null : new File(path);
    }
}
