package com.oplus.uxicon.common;

import android.content.res.Resources;

import com.coloros.uxdesign.R;

/**
 * Names of the built-in icon themes, in theme order.
 */
public final class IconThemeCatalog {
    private IconThemeCatalog() {
    }

    public static String[] getThemeNames(Resources resources) {
        return resources.getStringArray(R.array.uxicon_theme_names);
    }
}
