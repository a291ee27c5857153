/*
 * Holds integer identifier constants grouped by resource kind, with one nested holder class each
 * for arrays, colors, dimensions, drawables, views and layouts. Every value is a static final int
 * set from a literal, which makes it a compile-time constant that Java copies into each class that
 * refers to it, so a changed value reaches such a class only after that class is recompiled.
 */
package com.dalbetro;

/**
 * Has no members of its own beyond the nested holders, so it acts only as a namespace, as in
 * ResourceIds.DrawableIds.vector_bg.
 */
public final class ResourceIds {
    public static final class ArrayIds {
        public static final int uxcolor_preview_left_array = 2130903066;
        public static final int uxcolor_preview_right_array = 2130903067;
        public static final int uxcolor_preview_single_array = 2130903068;
    }

    public static final class ColorIds {
        public static final int uxcolor_title_background = 2131100467;
    }

    public static final class DimenIds {
        public static final int uxcolor_preview_background_radius = 2131166323;
        public static final int uxcolor_preview_divide = 2131166324;
        public static final int uxcolor_preview_layout_size = 2131166325;
    }

    public static final class DrawableIds {
        public static final int uxcolor_background_icon = 2131231606;
        public static final int uxcolor_preview_first_bg = 2131231607;
        public static final int uxcolor_preview_first_fg = 2131231608;
        public static final int uxcolor_preview_second_bg = 2131231609;
        public static final int uxcolor_preview_second_fg = 2131231610;
        public static final int uxvector_preview_bg = 2131231611;
        public static final int uxvector_seekbar_spot = 2131231612;
        public static final int uxvector_setting_drawable = 2131231613;
        public static final int vector_bg = 2131231614;
    }

    public static final class ViewIds {
        public static final int stroke_seekbar = 2131296799;
        public static final int uxcolor_preview_first_iv = 2131296900;
        public static final int uxcolor_preview_root = 2131296901;
        public static final int uxcolor_preview_second_iv = 2131296902;
    }

    public static final class LayoutIds {
        public static final int uxcolor_setting_title_layout = 2131493086;
        public static final int uxvector_setting_title_layout = 2131493087;
    }
}
