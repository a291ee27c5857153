package com.calvofen.support.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

/**
 * The app's dark-mode switch: tells whether the night theme is on and lets an activity's window be
 * darkened with it.
 */
public class ColorDarkModeUtil {
    private static final ColorDarkModeUtil INSTANCE = new ColorDarkModeUtil();

    public static ColorDarkModeUtil getInstance() {
        return INSTANCE;
    }

    public static boolean isNightMode(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Lets the system darken an activity's views while the night theme is on.
     */
    public void applyDarkMode(Context context) {
        if (context instanceof Activity && ((Activity) context).getWindow() != null) {
            ((Activity) context).getWindow().getDecorView().setForceDarkAllowed(isNightMode(context));
        }
    }
}
