/*
 * Contract for loaders that fetch an image and report it through a callback.
 */
package com.coloros.uxdesign.personal.imageloader;

public interface ImageLoader {
    void load(String url, ImageLoadCallback callback);
}
