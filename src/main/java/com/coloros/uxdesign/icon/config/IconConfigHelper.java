/*
 * Pushes an icon configuration into the system configuration and reads back whether UX icons are
 * on, both through the theme flag held in the current Configuration. saveIconConfig turns the
 * IconConfig into a flag with IconConfigLoader and writes it with updateConfiguration, while
 * isUxIconSupported tests one bit of that same flag.
 */
package com.coloros.uxdesign.icon.config;

import android.content.res.Configuration;

import com.coloros.uxdesign.common.UxLogger;
import com.heytap.compat.config.ConfigurationHelper;
import com.heytap.compat.content.res.ThemeFlagHelper;
import com.oplus.uxicon.common.IconConfig;
import com.oplus.uxicon.helper.IconConfigLoader;
import com.oplus.uxicon.ui.geometry.IconPackFacade;

public class IconConfigHelper {
    public static void saveIconConfig(IconConfig iconConfig, String iconPack) {
        UxLogger.Companion.logDebug("IconConfigHelper",
                "saveIconConfig iconConfig is " + iconConfig + " iconPack is " + iconPack, null);
        Configuration newConfig = ConfigurationHelper.getConfiguration();
        // Theme type 5 needs an icon pack name; with a null or empty name the type is set to 2 on
        // the caller's object before the flag is built, so both the flag and the passed config
        // carry 2.
        if (iconConfig.getThemeType() == 5) {
            if (iconPack != null && !iconPack.isEmpty()) {
                IconPackFacade.applyIconPackName(newConfig, iconPack);
            } else {
                iconConfig.setThemeType(2);
            }
        }
        ThemeFlagHelper.setThemeFlag(newConfig, IconConfigLoader.toThemeFlag(iconConfig));
        try {
            // A failed update is logged and swallowed, so the caller gets no signal that the new
            // flag was not applied.
            ConfigurationHelper.updateConfiguration(newConfig);
        } catch (Exception e) {
            UxLogger.Companion.logError("IconConfigHelper",
                    "updateConfiguration failed." + "Fail message is " + e.getMessage(), null);
        }
    }

    public static boolean isUxIconSupported() {
        try {
            long themeFlag = ThemeFlagHelper.getThemeFlag(ConfigurationHelper.getConfiguration());
            UxLogger.Companion.logDebug("IconConfigHelper", "supportUxIcon themeFlag is " + themeFlag, null);
            // Reported as supported only while bit 0x10 is clear; an exception while reading the
            // flag yields true.
            return (themeFlag & 0x10) == 0;
        } catch (Exception e) {
            UxLogger.Companion.logError("IconConfigHelper",
                    "supportUxIcon failed.Fail message is " + e.getMessage(), null);
            return true;
        }
    }
}
