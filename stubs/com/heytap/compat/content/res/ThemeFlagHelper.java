// Stand-in for the vendor compat accessors of a Configuration's theme extras: the encoded icon
// config ("theme flag") and the theme change counter apps watch to reload.
package com.heytap.compat.content.res;

import android.content.res.Configuration;

import com.heytap.compat.config.ConfigurationExtras;

public final class ThemeFlagHelper {
    private ThemeFlagHelper() {
    }

    public static long getThemeFlag(Configuration configuration) {
        return ConfigurationExtras.of(configuration).themeFlag;
    }

    public static void setThemeFlag(Configuration configuration, long flag) {
        ConfigurationExtras.of(configuration).themeFlag = flag;
    }

    public static int getThemeChangeCount(Configuration configuration) {
        return ConfigurationExtras.of(configuration).themeChangeCount;
    }

    public static void setThemeChangeCount(Configuration configuration, int count) {
        ConfigurationExtras.of(configuration).themeChangeCount = count;
    }
}
