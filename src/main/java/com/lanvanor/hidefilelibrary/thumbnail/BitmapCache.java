/*
 * A process-wide synchronized map from key to a softly held Bitmap, so the garbage collector can
 * reclaim bitmaps under memory pressure.
 */
package com.lanvanor.hidefilelibrary.thumbnail;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BitmapCache {
    private static Map<String, SoftReference<Bitmap>> cache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

    public static boolean contains(String key) {
        return cache.containsKey(key);
    }

    public static Bitmap get(String key) {
        // Throws NullPointerException for an unknown key, and returns null once the bitmap has
        // been collected even though contains still reports true.
        return cache.get(key).get();
    }

    public static void put(String key, Bitmap bitmap) {
        cache.put(key, new SoftReference<Bitmap>(bitmap));
    }
}
