/*
 * Resolves theme resource directories on the device's product, country and carrier partitions by
 * calling hidden Environment methods through reflection, falling back to fixed paths when a call
 * fails or returns null. The resulting paths are computed once as static constants when the class
 * loads. iconPath picks the country uxicons folder if it exists, otherwise the carrier one.
 * getDpiBucket maps a display density to a resource bucket name.
 */
package com.oplus.uxicon.ui.geometry;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;

public class IconResPathUtils {
    private static final String TAG = "IconResPathUtils";

    public static final String defaultThemePath = getMyProductDir() + "/media/theme/default/";
    public static final String countryIconPath = getMyCountryDir() + "/media/theme/uxicons/";
    public static final String carrierIconPath = getMyCarrierDir() + "/media/theme/uxicons/";

    /**
     * Relies on the textual order of static initialization: countryIconPath and carrierIconPath
     * are already set here, and the existence check runs only once per process.
     */
    public static final String iconPath = new File(countryIconPath).exists() ? countryIconPath : carrierIconPath;

    static String getMyProductDir() {
        try {
            Method dirMethod = Environment.class.getMethod("getMyProductDirectory");
            dirMethod.setAccessible(true);

            Object obj = dirMethod.invoke(null);
            if (obj != null) {
                File fileObj = (File) obj;
                return fileObj.getAbsolutePath();
            }
        } catch (Exception e) {
            Log.e(TAG, "getMyProductDirectory error" + e.getMessage());
        }
        return "/my_product";
    }

    static String getMyCountryDir() {
        try {
            Method mDirMethod = Environment.class.getMethod("getMyCountryDirectory");
            mDirMethod.setAccessible(true);

            Object o = mDirMethod.invoke(null);
            if (o != null) {
                File f = (File) o;
                return f.getAbsolutePath();
            }
        } catch (Exception e) {
            Log.e(TAG, "getMyCountryDirectory error" + e.getMessage());
        }
        return "/my_country";
    }

    static String getMyCarrierDir() {
        try {
            Method mDirMethod = Environment.class.getMethod("getMyCarrierDirectory");
            mDirMethod.setAccessible(true);

            Object o = mDirMethod.invoke(null);
            if (o != null) {
                File f = (File) o;
                return f.getAbsolutePath();
            }
        } catch (Exception e) {
            Log.e(TAG, "getMyCarrierDirectory error" + e.getMessage());
        }
        return "/my_carrier";
    }

    public static String getDpiBucket(int displayDensity) {
        // Comparisons are strict: 480 gives xxhdpi, 481 gives xxxhdpi, and anything at or below
        // 320, including 0, gives xhdpi.
        if (displayDensity > 480) {
            return "xxxhdpi";
        } else if (displayDensity > 320) {
            return "xxhdpi";
        } else {
            return "xhdpi";
        }
    }
}
