/*
 * Saves Serializable values with Java serialisation, one file per key under cacheDir/FileCache,
 * and reads them back. put replaces any earlier value for the key, and its errors are only
 * printed. getAsObject reports every failure as null, the same as a missing key.
 */
package com.telvalia.atragedy.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A disk cache of serialised objects: one file per key (see FileNameCache) under the app's cache dir.
 */
public class FileCache {
    private final File dir;

    private FileCache(File dir) {
        this.dir = dir;
    }

    public static FileCache get(Context context) {
        File dir = new File(context.getCacheDir(), "FileCache");
        // mkdirs returns false when the folder already exists; that result is ignored, so get
        // works on every call.
        dir.mkdirs();
        return new FileCache(dir);
    }

    public void put(String key, Serializable value) {
        ObjectOutputStream out = null;
        try {
            // The key is used directly as the file name, and FileOutputStream truncates an
            // existing file, so the old value is gone before the new one is written.
            out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)));
            out.writeObject(value);
        } catch (Exception e) {
            // The stream header is written before writeObject, so a failed write can leave a
            // partial file; getAsObject later returns null for it.
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** The object stored under key, or null when there is none or it cannot be read. */
    public Object getAsObject(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            // The caller casts the result, so it must expect the same class that put stored.
            return in.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
