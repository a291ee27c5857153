/*
 * Static entry point; isBlank forwards to the shared BlankIconDetector while holding this class's
 * lock, so checks made through it run one at a time.
 */
package com.oplus.uxicon.ui.geometry;

import android.graphics.drawable.Drawable;

public class IconBlankChecker {

    private static final BlankIconDetector detector = BlankIconDetector.getInstance();

    public static synchronized boolean isBlank(Drawable drawable) {
        return detector.isBlankIcon(drawable);
    }
}
