/*
 * Process-wide, synchronized cache from string keys to drawables. A single lazily created instance
 * owns one HashMap, and keys follow the "schema:<keyword>;cardType:<n>" format.
 */
package com.coloros.uxdesign.personal.imageloader;

import android.graphics.drawable.Drawable;

import java.util.HashMap;

public class ImageCache {

    private ImageCache() {
    }

    /**
     * The holder class loads on the first getInstance call, so JVM class-init rules create the
     * instance lazily and only once.
     */
    private static class Holder {
        private static ImageCache INSTANCE = new ImageCache();
    }

    public static ImageCache getInstance() {
        return Holder.INSTANCE;
    }

    private HashMap<String, Drawable> instance = new HashMap<>();

    /**
     * Null values are dropped, so any key that contains() reports maps to a non-null drawable.
     */
    public synchronized void put(String key, Drawable value) {
        if (value != null) {
            instance.put(key, value);
        }
    }

    public synchronized Drawable get(String key) {
        return instance.get(key);
    }

    public synchronized boolean contains(String key) {
        return instance.containsKey(key);
    }

    public synchronized boolean isEmpty() {
        return instance.isEmpty();
    }

    /**
     * Touches no shared state, so it needs no lock; buildKey("local", 1) gives
     * "schema:local;cardType:1".
     */
    public String buildKey(String keyword, int cardType) {
        StringBuilder sb = new StringBuilder();
        sb.append("schema:");
        sb.append(keyword);
        sb.append(";");
        sb.append("cardType:");
        sb.append(cardType);
        return sb.toString();
    }

}
