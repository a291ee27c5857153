package com.oplus.uxicon.data;

import android.content.Context;
import android.content.res.Resources;

import com.coloros.uxdesign.R;

/**
 * The icon style tables kept in the app's resources: the style ids with their mask path data and
 * file-name prefixes, and the art styles with their foreground ids, mask path data and prefixes.
 */
public final class IconResourceUtils {
    private IconResourceUtils() {
    }

    public static int[] getIconIds(Resources resources) {
        return resources.getIntArray(R.array.uxicon_icon_ids);
    }

    /** The export build has masks of its own. */
    public static String[] getIconNames(Resources resources, boolean isExp) {
        return resources.getStringArray(isExp ? R.array.uxicon_icon_names_exp : R.array.uxicon_icon_names);
    }

    public static String[] getTitles(Resources resources) {
        return resources.getStringArray(R.array.uxicon_titles);
    }

    public static boolean isArtSupported(Context context) {
        return context.getResources().getBoolean(R.bool.uxicon_art_supported);
    }

    public static int[] getForegroundIds(Resources resources) {
        return resources.getIntArray(R.array.uxicon_foreground_ids);
    }

    public static String[] getDescriptions(Resources resources) {
        return resources.getStringArray(R.array.uxicon_descriptions);
    }

    public static String[] getAliases(Resources resources) {
        return resources.getStringArray(R.array.uxicon_aliases);
    }
}
