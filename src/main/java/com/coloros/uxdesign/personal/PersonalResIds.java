/*
 * Holds a fixed list of thirteen title string ids and a matching array of positions 0 to 12,
 * shared through a single INSTANCE. Both getters return the arrays themselves, so a change one
 * caller makes is seen by every other caller.
 */
package com.coloros.uxdesign.personal;

import com.coloros.uxdesign.R;

public final class PersonalResIds {
    public static final PersonalResIds INSTANCE = new PersonalResIds();
    private static int[] titleIds = new int[]{R.string.tab_theme, R.string.wallpaper_odd, R.string.breath_screen_style, R.string.icon_style, R.string.desktop_layout, R.string.fingerprint_style, R.string.color, R.string.font_and_display, R.string.personal_notice_center, R.string.curved_surface, R.string.creating_ringtones, R.string.class_tab_title_video_ringtone, R.string.back_shell_color};
    private static final int[] indices = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};

    private PersonalResIds() {
    }

    public final int[] getTitleIds() {
        return titleIds;
    }

    public final int[] getIndices() {
        return indices;
    }
}
