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

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RecoverySettingsService extends RecoveryService {
    public static final Companion Companion = new Companion(null);

    @Override
    public boolean performRecovery(Context context) {
        // A null context throws NullPointerException before any setting is changed.
        if (context == null) {
            Intrinsics.throwNpe();
        }
        applyIconRecovery(context);
        normalizeFontVariation(context);
        // Returns true even when pushing the configuration failed, because that failure is only
        // logged.
        return true;
    }

    private void normalizeFontVariation(Context context) {
        // Keeps only the low 16 bits, so 0x00050226 becomes 0x0226. The default of 550 passes
        // unchanged.
        int fontVariationSettings = Settings.System.getInt(context.getContentResolver(), "font_variation_settings", 550);
        Settings.System.putInt(context.getContentResolver(), "font_variation_settings", fontVariationSettings & 0xFFFF);
    }

    private void applyIconRecovery(Context context) {
        Configuration configuration = com.heytap.a.a.a_2.a();

        com.oplus.uxicon.a.a_2 builder = new com.oplus.uxicon.a.a_2();
        builder.b(com.oplus.uxicon.ui.b.a_2.a(context).f(0));
        builder.a(UxIconFeature.toggle.isEnabled());
        builder.e(0);
        builder.a(0);
        builder.g(1);

        // These resources come from the service itself, not from the passed context.
        int size = getResources().getDimensionPixelSize(R.dimen.icon_sample_size);
        Resources resources = getResources();
        float density = resources.getDisplayMetrics().density;
        builder.c(com.oplus.uxicon.a.b_2.a(density, size));

        resources = getResources();
        density = resources.getDisplayMetrics().density;
        builder.d(com.oplus.uxicon.a.b_2.a(density, size));
        builder.f(36);

        IconPreferences.factory.get((Context) this).putCustomIconSize(builder.c());
        IconPreferences.factory.get((Context) this).putCustomForegroundSize(builder.d());
        com.heytap.a.b.a.a_2.a(configuration, com.oplus.uxicon.a.b_2.a(builder));

        // The theme is reset both in system settings and on the configuration before the
        // configuration is pushed.
        Settings.System.putInt(context.getContentResolver(), "color_theme_setting", 0);
        ColorSettingUtil.setColorTheme(configuration, 0L);

        pushRecoveryConfig(configuration);
    }

    private void pushRecoveryConfig(Configuration configuration) {
        try {
            com.heytap.a.a.a_2.a(configuration);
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
