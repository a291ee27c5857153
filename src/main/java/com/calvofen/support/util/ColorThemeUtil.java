package com.calvofen.support.util;

import android.content.res.Configuration;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * The system theme colour, which the vendor system keeps in its configuration extension.
 */
public class ColorThemeUtil {
    private static final ColorThemeUtil INSTANCE = new ColorThemeUtil();

    public static ColorThemeUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Off a vendor system (no configuration extension) this is 0, the default colour.
     */
    public long getMaterialColor(Configuration config) {
        try {
            Class<?> clazz = Class.forName("com.calvofen.inner.content.res.ConfigurationWrapper");
            Method method = clazz.getMethod("getMaterialColor", Configuration.class);
            return ((Number) method.invoke(null, config)).longValue();
        } catch (Exception e) {
            Log.w("ColorThemeUtil", "getMaterialColor failed: " + e);
            return 0;
        }
    }
}
