/*
 * Thin wrapper over an Android LruCache; createDefault builds one capped at 200 entries.
 */
package com.oplus.uxicon.ui.geometry;

import android.util.LruCache;

public class BoundedCache<K, V> {

    private LruCache<K, V> cache;

    private BoundedCache(int maxSize) {
        cache = new LruCache<>(maxSize);
    }

    public static BoundedCache createDefault() {
        return new BoundedCache(200);
    }
}
