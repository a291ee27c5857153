/*
 * Sends usage events for the icon screens to Statistics: entering the screen and applying an icon
 * configuration. Each report method fills a fresh map with keys and string values held in fields
 * set by the constructor, then hands it to sendEvent, which always uses the Context given at
 * construction. reportApply adds three size buckets, computed by quantize from dimension ranges,
 * only for one theme type.
 */
package com.coloros.uxdesign.icon.stats;

import android.content.Context;
import android.content.res.Resources;

import com.coloros.uxdesign.R;
import com.oplus.uxicon.common.DensityConverter;
import com.oplus.uxicon.common.IconConfig;
import com.oplus.uxicon.ui.geometry.IconPackManager;
import com.oppo.a.statistics.Statistics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds string parameter maps and sends each one through Statistics under the single event
 * id set in the constructor.
 */
public final class IconEventReporter {
    private final String eventId;
    private final String enterEvent;
    private final String enterKey;
    private final String enterValueOne;
    private final String enterValueTwo;
    private final String applyEvent;
    private final String artSwitchKey;
    private final String artSwitchOff;
    private final String artSwitchOn;
    private final String foreignKey;
    private final String foreignOff;
    private final String foreignOn;
    private final String themeKey;
    private final String themeDefault;
    private final String themeOne;
    private final String themeTwo;
    private final String themeThree;
    private final String shapeKey;
    private final String iconRadiusKey;
    private final String foregroundSizeKey;
    private final String backgroundSizeKey;
    private final String[] shapeLevels;
    private final Context context;

    /**
     * Every key, value and event string is fixed here; the Context is kept for every later
     * sendEvent call.
     */
    public IconEventReporter(Context context) {
        this.context = context;
        eventId = "50002";
        enterEvent = "event_enter_uxdesigon";
        enterKey = "key_enter";
        enterValueOne = "1";
        enterValueTwo = "2";

        applyEvent = "event_apply";
        artSwitchKey = "key_art_switch";
        artSwitchOff = "0";
        artSwitchOn = "1";
        foreignKey = "key_foreign";
        foreignOff = "0";
        foreignOn = "1";

        themeKey = "key_theme";
        themeDefault = "0";
        themeOne = "1";
        themeTwo = "2";
        themeThree = "3";
        shapeKey = "key_shape";
        iconRadiusKey = "key_icon_radius";
        foregroundSizeKey = "key_foreground_size";
        backgroundSizeKey = "key_background_size";
        shapeLevels = new String[]{"1", "2", "3", "4", "5"};
    }

    /**
     * Value "1" marks a default entry and "2" an alternate one, both under the same key_enter key.
     */
    public final void reportEnterDefault() {
        Map<String, String> params = new HashMap<>();
        params.put(enterKey, enterValueOne);
        sendEvent(params, enterEvent);
    }

    public final void reportEnterAlternate() {
        Map<String, String> params = new HashMap<>();
        params.put(enterKey, enterValueTwo);
        sendEvent(params, enterEvent);
    }

    public final void reportApply(IconConfig iconConfig, Context context) {
        Map<String, String> params = new HashMap<>();
        // Any art mode other than 0 is reported as on; theme and shape types are sent as their
        // plain numbers.
        params.put(artSwitchKey, iconConfig.getArtMode() == 0 ? artSwitchOff : artSwitchOn);
        params.put(foreignKey, iconConfig.isForeign() ? foreignOn : foreignOff);
        params.put(themeKey, String.valueOf(iconConfig.getThemeType()));
        params.put(shapeKey, String.valueOf(iconConfig.getShapeType()));
        // Size buckets are added only when the theme type equals the last icon id from
        // IconPackManager; otherwise the event carries just the art switch, foreign, theme and
        // shape keys.
        if (iconConfig.getThemeType() == IconPackManager.getInstance(context).getLastIconId()) {
            Resources res = context.getResources();
            float density = res.getDisplayMetrics().density;
            // Stored values are in hundredths of a dp (DensityConverter), while getDimensionPixelSize
            // returns pixels, so each value
            // is converted with the screen density before it is bucketed.
            params.put(iconRadiusKey, quantize(DensityConverter.toPixelValue(density, iconConfig.getRadius()),
                    context.getResources().getDimensionPixelSize(R.dimen.icon_radius_start),
                    context.getResources().getDimensionPixelSize(R.dimen.icon_radius_end)));
            params.put(foregroundSizeKey, quantize(DensityConverter.toPixelValue(density, iconConfig.getForegroundSize()),
                    context.getResources().getDimensionPixelSize(R.dimen.foreground_size_start),
                    context.getResources().getDimensionPixelSize(R.dimen.foreground_size_end)));
            params.put(backgroundSizeKey, quantize(DensityConverter.toPixelValue(density, iconConfig.getIconSize()),
                    context.getResources().getDimensionPixelSize(R.dimen.icon_size_start),
                    context.getResources().getDimensionPixelSize(R.dimen.icon_size_end)));
        }
        sendEvent(params, applyEvent);
    }

    // Maps a value in [start, end] to one of the level buckets, clamped to the valid range.
    private String quantize(float value, float start, float end) {
        // The range is split into as many equal-width bands as there are levels, and the cast
        // truncates toward zero. Example with start 10, end 60 and five levels: band width 10,
        // value 35 gives 2.5, truncated to 2, so "3"; value 5 gives -0.5, truncated to 0, so "1";
        // value 60 gives 5 and value 70 gives 6, both clamped to 4, so "5".
        int level = (int) ((value - start) / ((end - start) / shapeLevels.length));
        if (level < 0) {
            level = 0;
        }
        if (level > shapeLevels.length - 1) {
            level = shapeLevels.length - 1;
        }
        return shapeLevels[level];
    }

    private void sendEvent(Map<String, String> params, String eventName) {
        // The Context passed to reportApply is used only for resources; events always go out with
        // the constructor's Context.
        Statistics.report(context, eventId, eventName, params, false);
    }
}
