package com.calvofen.support.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.WindowManager;

/**
 * Screen and activity facts a bottom panel is laid out from.
 */
public class PanelUtils {
    public static boolean isPortrait(Configuration config) {
        return config.orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The screen height (from config when given) in pixels.
     */
    public static int getScreenHeight(Context context, Configuration config) {
        Resources res = context.getResources();
        if (config != null && config.screenHeightDp > 0) {
            return (int) (config.screenHeightDp * res.getDisplayMetrics().density);
        }
        return res.getDisplayMetrics().heightPixels;
    }

    /**
     * A panel may be as tall as the screen less the status bar.
     */
    public static int getPanelMaxHeight(Context context, Configuration config) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        int statusBar = id > 0 ? res.getDimensionPixelSize(id) : 0;
        return getScreenHeight(context, config) - statusBar;
    }

    public static boolean isActivityLightStatusBar(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        return (decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
    }

    public static boolean isActivityFullScreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }
}
