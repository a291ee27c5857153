package com.coloros.uxdesign.icon.cache;

import android.util.LruCache;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MemoryCache<K, V> {
    public static final Companion Companion = new Companion(null);
    private final LruCache<K, V> cache;

    /**
     * Mask 1 selects the default size, so this cache holds at most 200 entries.
     */
    public MemoryCache() {
        this(0, 1, null);
    }

    /** Stores the value under the key; a null value removes the key instead. */
    public final void put(K k, V v) {
        if (v == null) {
            this.cache.remove(k);
        } else {
            this.cache.put(k, v);
        }
    }

    public final V get(K k) {
        return this.cache.get(k);
    }

    public final V remove(K k) {
        return this.cache.remove(k);
    }

    /**
     * LruCache counts entries, not bytes, because sizeOf is not overridden here; maxSize must be
     * positive or LruCache throws.
     */
    public MemoryCache(int maxSize) {
        this.cache = new LruCache<>(maxSize);
    }

    // Default-argument constructor: bit 0 of the mask selects the default size of 200.
    public MemoryCache(int maxSize, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 200 : maxSize);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
