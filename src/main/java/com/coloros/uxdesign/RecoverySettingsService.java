/*
 * Restores default icon and color-theme settings and normalizes the font variation setting.
 * performRecovery rebuilds an icon configuration with fixed shape, art mode, version and radius,
 * taking its sizes from a dimension resource. It stores those sizes in icon preferences, writes
 * theme flags and color theme 0 into the current configuration, and then pushes that
 * configuration. A failed update is only logged, and the method reports success either way.
 */
package com.coloros.uxdesign;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;

import com.coloros.commons.service.RecoveryService;
import com.coloros.uxdesign.colors.ColorSettingUtil;
import com.coloros.uxdesign.common.UxLogger;
import com.coloros.uxdesign.icon.config.IconPreferences;
import com.coloros.uxdesign.icon.config.UxIconFeature;
import com.heytap.compat.config.ConfigurationHelper;
import com.heytap.compat.content.res.ThemeFlagHelper;
import com.oplus.uxicon.common.DensityConverter;
import com.oplus.uxicon.common.IconConfig;
import com.oplus.uxicon.helper.IconConfigLoader;
import com.oplus.uxicon.ui.geometry.IconPackManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RecoverySettingsService extends RecoveryService {
    public static final Companion Companion = new Companion(null);

    @Override
    public boolean performRecovery(Context context) {
        // A null context throws NullPointerException here and never reaches the recovery steps.
        if (context == null) {
            Intrinsics.throwNpe();
        }
        // Icon recovery runs before the font step; both write system settings through the given
        // context.
        applyIconRecovery(context);
        normalizeFontVariation(context);
        return true;
    }

    private void normalizeFontVariation(Context context) {
        int fontVariationSettings = Settings.System.getInt(context.getContentResolver(), "font_variation_settings", 550);
        // Masking with 0xFFFF keeps only the low 16 bits, so 0x10226 becomes 0x226; the 550
        // default has no high bits and is written back unchanged.
        Settings.System.putInt(context.getContentResolver(), "font_variation_settings", fontVariationSettings & 0xFFFF);
    }

    private void applyIconRecovery(Context context) {
        Configuration configuration = ConfigurationHelper.getConfiguration();

        IconConfig builder = new IconConfig();
        // Uses the icon pack id at index 0 as the theme type.
        builder.setThemeType(IconPackManager.getInstance(context).getIconIdAt(0));
        builder.setForeign(UxIconFeature.toggle.isEnabled());
        builder.setShapeType(0);
        builder.setArtMode(0);
        builder.setVersion(1);

        // Size and density come from this service's own resources, not from the passed context;
        // the same pixel size feeds both the icon size and the foreground size.
        int size = getResources().getDimensionPixelSize(R.dimen.icon_sample_size);
        Resources resources = getResources();
        float density = resources.getDisplayMetrics().density;
        builder.setIconSize(DensityConverter.toStoredValue(density, size));

        resources = getResources();
        density = resources.getDisplayMetrics().density;
        builder.setForegroundSize(DensityConverter.toStoredValue(density, size));
        builder.setRadius(36);

        // The sizes are read back from the config, so the preferences match the values encoded
        // into the theme flag.
        IconPreferences.factory.get((Context) this).putCustomIconSize(builder.getIconSize());
        IconPreferences.factory.get((Context) this).putCustomForegroundSize(builder.getForegroundSize());
        ThemeFlagHelper.setThemeFlag(configuration, IconConfigLoader.toThemeFlag(builder));

        // The color theme is reset in two places: the system setting and the configuration object
        // pushed below.
        Settings.System.putInt(context.getContentResolver(), "color_theme_setting", 0);
        ColorSettingUtil.setColorTheme(configuration, 0L);

        pushRecoveryConfig(configuration);
    }

    private void pushRecoveryConfig(Configuration configuration) {
        try {
            ConfigurationHelper.updateConfiguration(configuration);
        }
        catch (Exception e) {
            UxLogger.Companion
                    .logError("RecoverySettingsService", "updateRecoveryConfig failed."
                                    + "Fail message is " + e.getMessage(), null);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
