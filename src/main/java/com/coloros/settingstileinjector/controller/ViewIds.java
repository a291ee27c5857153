/*
 * Resource id constants, split into view ids and layout ids. WallpaperItemController inflates
 * LayoutIds.top_image_view. The two classes' item constants hold different ids and cannot be
 * swapped.
 */
package com.coloros.settingstileinjector.controller;

public final class ViewIds {
    public static final class TileIds {
        public static final int contacts = 2131296447;
        public static final int gridView = 2131296524;
        public static final int gridViewRoot = 2131296526;
        public static final int item = 2131296556;
        public static final int music = 2131296632;
        public static final int settings = 2131296756;
        public static final int themestore = 2131296845;
    }
    public static final class LayoutIds {
        public static final int item = 2131492976;
        public static final int item_launcher_layout = 2131492980;
        public static final int item_icon_style = 2131492979;
        public static final int top_image_view = 2131493078;
    }
}
