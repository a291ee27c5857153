/*
 * Classifies the current window as portrait (1) or landscape (2) from the display's real pixel
 * size, and treats any multi-window activity as portrait.
 */
package com.calvofen.support.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.WindowManager;

public class DisplayUtils {
    public static boolean isPortrait(Context context) {
        return (getLayoutMode(context) == 1);
    }

    // 1 = portrait, 2 = landscape
    public static int getLayoutMode(Context context) {
        Point screenSize = getRealSize(context);
        boolean isMultiMode = isInMultiWindowMode(context);
        // A square screen counts as portrait, so 1080x1080 gives 1; multi-window forces portrait
        // whatever the size.
        boolean isPortrait = screenSize.x <= screenSize.y || isMultiMode;

        return isPortrait ? 1 : 2;
    }

    public static Point getRealSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        return point;
    }

    public static boolean isInMultiWindowMode(Context context) {
        // Only an Activity can report multi-window, and only on API 24 (N) or later; every other
        // case returns false.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return activity.isInMultiWindowMode();
            }
        }

        return false;
    }

    public static boolean isPortraitLayout(int layoutMode) {
        return (layoutMode == 1);
    }
}
