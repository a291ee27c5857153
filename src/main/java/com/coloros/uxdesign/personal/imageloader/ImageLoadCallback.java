package com.coloros.uxdesign.personal.imageloader;

import android.graphics.drawable.Drawable;

/**
 * Receives the drawable of one image load, at once (onLoaded) or later (onSuccess), or its failure.
 */
public interface ImageLoadCallback {

    void onLoaded(Drawable resultDrawable);

    void onSuccess(Drawable resultDrawable);

    void onError(Throwable e);
}
