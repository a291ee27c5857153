/*
 * Resource id constants grouped by kind: eight numbered fingerprint animation drawables plus a
 * gray item shape, two font layouts, one font text view and two font strings.
 */
package com.coloros.settingstileinjector.resources;

public final class ResourceIds {

    public static final class FingerprintDrawableIds {
        /**
         * Frames 1 to 8 have consecutive ids, so each next frame's id is one higher than the last.
         */
        public static final int fingerprint_anim_1 = 2131231450;
        public static final int fingerprint_anim_2 = 2131231451;
        public static final int fingerprint_anim_3 = 2131231452;
        public static final int fingerprint_anim_4 = 2131231453;
        public static final int fingerprint_anim_5 = 2131231454;
        public static final int fingerprint_anim_6 = 2131231455;
        public static final int fingerprint_anim_7 = 2131231456;
        public static final int fingerprint_anim_8 = 2131231457;
        public static final int shape_gray_item = 2131231584;
    }
    public static final class FontLayoutIds {
        public static final int item_font_display = 2131492977;
        /**
         * Holds the same value as ViewIds.LayoutIds.top_image_view, the layout that the wallpaper
         * tile inflates.
         */
        public static final int top_image_view = 2131493078;
    }
    public static final class FontViewIds {
        public static final int font_text = 2131296511;
    }
    public static final class FontStringIds {
        /**
         * String resource ids, read through the resources of the context that owns them.
         */
        public static final int default_font_text = 2131755179;
        public static final int font_and_display_example = 2131755197;
    }
}
