/*
 * Singleton wrapper over the private SharedPreferences file ICON_CONFIG_PREFERENCE. Boolean flags
 * default to false. Per-package radius, icon size and foreground size are stored under the package
 * name plus a suffix, defaulting to 36, 5000 and 5400. Writes use apply, so the new value is
 * readable at once while the disk write happens later.
 */
package com.oplus.uxicon.ui.geometry;

import android.content.Context;
import android.content.SharedPreferences;

public class IconPreferences {
    private static final String ICON_CONFIG_PREFERENCE = "ICON_CONFIG_PREFERENCE";
    private static volatile IconPreferences instance;
    private SharedPreferences prefs;

    private IconPreferences(Context context) {
        prefs = context.getSharedPreferences(ICON_CONFIG_PREFERENCE, Context.MODE_PRIVATE);
    }

    /**
     * Only the first context passed is used to open the file.
     */
    public static IconPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (IconPreferences.class) {
                if (instance == null) {
                    instance = new IconPreferences(context);
                }
            }
        }
        return instance;
    }

    public void setFlag(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getFlag(String key) {
        return prefs.getBoolean(key, false);
    }

    public void setRadius(String pkg, int radius) {
        // For package "com.a" the key is "com.a_radius"; the icon and foreground keys follow the
        // same pattern.
        prefs.edit().putInt(pkg + "_radius", radius).apply();
    }

    public void setIconSize(String pkg, int size) {
        prefs.edit().putInt(pkg + "_icon", size).apply();
    }

    public void setForegroundSize(String pkg, int size) {
        prefs.edit().putInt(pkg + "_foreground", size).apply();
    }

    public int getRadius(String pkg) {
        return prefs.getInt(pkg + "_radius", 36);
    }

    public int getIconSize(String pkg) {
        return prefs.getInt(pkg + "_icon", 5000);
    }

    public int getForegroundSize(String pkg) {
        return prefs.getInt(pkg + "_foreground", 5400);
    }
}
