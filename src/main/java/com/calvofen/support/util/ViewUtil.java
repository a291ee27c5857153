package com.calvofen.support.util;

import android.view.View;

/**
 * View flags the library sets on its own widgets.
 */
public class ViewUtil {
    /**
     * Whether the system's forced dark mode may darken the view; the library's widgets that draw
     * their own theme colours pass false.
     */
    public static void setViewFlag(View view, boolean flag) {
        view.setForceDarkAllowed(flag);
    }
}
