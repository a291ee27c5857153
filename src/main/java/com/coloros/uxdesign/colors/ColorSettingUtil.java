/*
 * Writes a theme colour value into a Configuration by calling a static
 * setMaterialColor(Configuration, long) on ConfigurationWrapper through reflection. Any exception
 * is caught and only logged, so callers never see an error.
 */
package com.coloros.uxdesign.colors;

import android.content.res.Configuration;
import android.util.Log;

public class ColorSettingUtil {
    public static void setColorTheme(Configuration configuration, long theme) {
        Class cls;
        try {
            cls = Class.forName("com.calvofen.inner.content.res.ConfigurationWrapper");
            if (cls.newInstance() != null) {
                cls.getMethod("setMaterialColor", new Class[]{Configuration.class, Long.TYPE}).invoke(null, new Object[]{configuration, Long.valueOf(theme)});
            }
        } catch (Exception e) {
            Log.e("ColorSettingUtil", "setColorTheme e: " + e);
        }
    }
}
