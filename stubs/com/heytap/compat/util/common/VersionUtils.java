// Stand-in for the vendor compat library's platform checks: is the vendor "inner" wrapper
// layer present, may hidden fields be reached by reflection, is the platform Android N or later.
package com.heytap.compat.util.common;

import android.os.Build;

public final class VersionUtils {

    private VersionUtils() {
    }

    public static boolean hasInnerWrapper() {
        try {
            Class.forName("com.calvofen.inner.view.WindowManagerWrapper");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static boolean isReflectionSupported() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.P;
    }

    public static boolean isAtLeastN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
