package com.coloros.uxdesign.personal.imageloader;

import android.graphics.drawable.Drawable;

/**
 * Receives the placeholder, final drawable, or failure of one image load.
 */
public interface ImageLoadCallback {

    void onLoaded(Drawable resultDrawable);

    void onPlaceholder(Drawable placeholderDrawable);

    void onError(Throwable e);
}
