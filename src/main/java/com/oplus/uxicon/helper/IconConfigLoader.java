package com.oplus.uxicon.helper;

import android.content.res.Resources;

import com.oplus.uxicon.common.DensityConverter;
import com.oplus.uxicon.common.IconConfig;
import com.oplus.uxicon.data.IconResourceUtils;
import com.oplus.uxicon.ui.ResIds;

/**
 * Encodes an IconConfig into the configuration's theme flag and decodes it back. Bit layout:
 * 0-3 theme, 4 reserved (set by the system when icons are not supported), 5 art mode, 6 foreign,
 * 8-11 shape, 12-19 radius, 20-35 icon size, 36-51 foreground size, 52-55 version.
 */
public final class IconConfigLoader {
    private IconConfigLoader() {
    }

    public static long toThemeFlag(IconConfig config) {
        return (config.getThemeType() & 0xFL)
                | ((long) (config.getArtMode() & 1) << 5)
                | ((config.isForeign() ? 1L : 0L) << 6)
                | ((config.getShapeType() & 0xFL) << 8)
                | ((config.getRadius() & 0xFFL) << 12)
                | ((config.getIconSize() & 0xFFFFL) << 20)
                | ((config.getForegroundSize() & 0xFFFFL) << 36)
                | ((config.getVersion() & 0xFL) << 52);
    }

    /**
     * A missing or zero flag gives the default: the first built-in theme, shape 0, radius 36 and
     * both sizes at the default icon size.
     */
    public static IconConfig load(Resources resources, Long flag) {
        IconConfig config = new IconConfig();
        if (flag == null || flag == 0L) {
            int[] ids = IconResourceUtils.getIconIds(resources);
            config.setThemeType(ids != null && ids.length > 0 ? ids[0] : 0);
            config.setRadius(36);
            int size = DensityConverter.toStoredValue(resources.getDisplayMetrics().density,
                    resources.getDimensionPixelSize(ResIds.DimenIds.ux_icon_size_default));
            config.setIconSize(size);
            config.setForegroundSize(size);
            return config;
        }
        long f = flag;
        config.setThemeType((int) (f & 0xF));
        config.setArtMode((int) ((f >> 5) & 1));
        config.setForeign(((f >> 6) & 1) == 1);
        config.setShapeType((int) ((f >> 8) & 0xF));
        config.setRadius((int) ((f >> 12) & 0xFF));
        config.setIconSize((int) ((f >> 20) & 0xFFFF));
        config.setForegroundSize((int) ((f >> 36) & 0xFFFF));
        config.setVersion((int) ((f >> 52) & 0xF));
        return config;
    }

    /**
     * A radius above 75, the largest in the 150 by 150 mask box, was kept in pixels; this turns it
     * back into box units.
     */
    public static int scaleSize(float density, int size) {
        return Math.min(75, Math.round(size / density));
    }
}
