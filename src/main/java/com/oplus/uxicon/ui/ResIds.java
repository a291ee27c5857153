/*
 * Gathers the resource ids the icon panel uses into nested holders, one per resource type, each
 * field copying the R entry of the same name. Code such as IconConfigLoader reads ResIds.DimenIds
 * rather than R directly, so renaming or deleting a resource breaks compilation here first, and
 * the holders must be kept in step with the resources.
 */
package com.oplus.uxicon.ui;

import com.coloros.uxdesign.R;

/**
 * The icon panel's resource ids, taken from the app's generated R.
 */
public final class ResIds {
    /**
     * No instances; the class only serves as a namespace for the nested holders.
     */
    private ResIds() {
    }

    /**
     * Dimension ids, read with Resources calls such as getDimensionPixelSize, which gives pixels
     * for the current density.
     */
    public static final class DimenIds {
        public static final int ux_default_transparent_fg_size = R.dimen.ux_default_transparent_fg_size;
        public static final int ux_foreground_size_end = R.dimen.ux_foreground_size_end;
        public static final int ux_foreground_size_start = R.dimen.ux_foreground_size_start;
        public static final int ux_icon_radius_start = R.dimen.ux_icon_radius_start;
        /**
         * IconConfigLoader.load reads this when the flag is missing or zero and stores it through
         * DensityConverter for both sizes; a 150 px default at density 3 is stored as 5000.
         */
        public static final int ux_icon_size_default = R.dimen.ux_icon_size_default;
        public static final int ux_icon_size_end = R.dimen.ux_icon_size_end;
        public static final int ux_icon_size_start = R.dimen.ux_icon_size_start;
        public static final int ux_icon_theme_size = R.dimen.ux_icon_theme_size;
        public static final int ux_list_to_ex_top_padding = R.dimen.ux_list_to_ex_top_padding;
        public static final int ux_recycler_first_element_margin = R.dimen.ux_recycler_first_element_margin;
        public static final int ux_recycler_small_item_gap = R.dimen.ux_recycler_small_item_gap;
        public static final int ux_recycler_standard_item_gap = R.dimen.ux_recycler_standard_item_gap;
        public static final int ux_theme_select_bg_size = R.dimen.ux_theme_select_bg_size;
        public static final int ux_theme_select_radius = R.dimen.ux_theme_select_radius;
        public static final int ux_theme_shadow_stroke = R.dimen.ux_theme_shadow_stroke;
    }

    /**
     * Ids from R.id; each names a view inside a layout and is resolved with findViewById on an
     * inflated view tree.
     */
    public static final class ViewIds {
        public static final int art_layout = R.id.art_layout;
        public static final int art_switch = R.id.art_switch;
        public static final int fg_size_reset = R.id.fg_size_reset;
        public static final int foreground_size_panel = R.id.foreground_size_panel;
        public static final int foreground_size_seek_bar = R.id.foreground_size_seek_bar;
        public static final int icon_radius_reset = R.id.icon_radius_reset;
        public static final int icon_size_reset = R.id.icon_size_reset;
        public static final int icon_size_seek_bar = R.id.icon_size_seek_bar;
        public static final int iv_theme = R.id.iv_theme;
        public static final int layout_custom_shape = R.id.layout_custom_shape;
        public static final int layout_theme_setting = R.id.layout_theme_setting;
        public static final int name_size_panel = R.id.name_size_panel;
        public static final int name_size_seek_bar = R.id.name_size_seek_bar;
        public static final int radius_panel = R.id.radius_panel;
        public static final int radius_seek_bar = R.id.radius_seek_bar;
        public static final int recycler_theme = R.id.recycler_theme;
        public static final int scroll_layout = R.id.scroll_layout;
        public static final int shape_custom_square = R.id.shape_custom_square;
        public static final int shape_designed_leaf = R.id.shape_designed_leaf;
        public static final int shape_designed_octagon = R.id.shape_designed_octagon;
        public static final int shape_designed_sticker = R.id.shape_designed_sticker;
        public static final int tv_foreground = R.id.tv_foreground;
        public static final int tv_icon_size = R.id.tv_icon_size;
        public static final int tv_name_size = R.id.tv_name_size;
        public static final int tv_radius = R.id.tv_radius;
        public static final int tv_theme = R.id.tv_theme;
        public static final int tv_theme_store = R.id.tv_theme_store;
        public static final int txt_summary = R.id.txt_summary;
    }

    /**
     * Layout ids; each one names an XML layout resource to inflate.
     */
    public static final class LayoutIds {
        public static final int ux_dialog_art_permission = R.layout.ux_dialog_art_permission;
        public static final int ux_item_recycler = R.layout.ux_item_recycler;
        public static final int ux_layout_interact_panel = R.layout.ux_layout_interact_panel;
    }

    /**
     * Color resource ids, not color values; each must be resolved through Resources or Context
     * before it can be drawn with.
     */
    public static final class ColorIds {
        public static final int ux_text_black_alpha_50 = R.color.ux_text_black_alpha_50;
        public static final int ux_txt_black = R.color.ux_txt_black;
    }

    /**
     * A style resource id, passed where an API takes a theme or style id.
     */
    public static final class StyleIds {
        public static final int DefaultBottomSheetDialog = R.style.DefaultBottomSheetDialog;
    }

    /**
     * String resource ids; getString turns each into text for the current locale.
     */
    public static final class StringIds {
        public static final int font_size_big = R.string.font_size_big;
        public static final int font_size_default = R.string.font_size_default;
        public static final int font_size_hide = R.string.font_size_hide;
        public static final int font_size_large = R.string.font_size_large;
        public static final int permission_alert_message = R.string.permission_alert_message;
        public static final int permission_alert_negative_text = R.string.permission_alert_negative_text;
        public static final int permission_alert_positive_text = R.string.permission_alert_positive_text;
        public static final int theme_custom = R.string.theme_custom;
        public static final int theme_default = R.string.theme_default;
        public static final int ux_font_size_middle = R.string.ux_font_size_middle;
        public static final int ux_font_size_small = R.string.ux_font_size_small;
        public static final int ux_icon_mask_circle = R.string.ux_icon_mask_circle;
        public static final int ux_icon_mask_recshape = R.string.ux_icon_mask_recshape;
        public static final int ux_security_privacy = R.string.ux_security_privacy;
    }

    /**
     * Drawable resource ids, loaded through Resources or Context into Drawable objects.
     */
    public static final class DrawableIds {
        public static final int ux_theme_custom = R.drawable.ux_theme_custom;
        public static final int ux_theme_default = R.drawable.ux_theme_default;
        public static final int ux_theme_material = R.drawable.ux_theme_material;
        public static final int ux_theme_pebble = R.drawable.ux_theme_pebble;
    }

    /**
     * Styleable ids follow the Android pattern: the array lists attribute ids, and each int below
     * is an index into it and into the TypedArray that obtainStyledAttributes returns for it.
     */
    public static final class StyleableIds {
        /**
         * Passed as the attribute set when reading this view's XML attributes; the order of its
         * entries fixes the indexes below.
         */
        public static final int[] UxCustomAdaptiveIconView = R.styleable.UxCustomAdaptiveIconView;
        /**
         * An index, not a resource id, so it is valid only with a TypedArray obtained for the
         * array above.
         */
        public static final int UxCustomAdaptiveIconView_background_drawable = R.styleable.UxCustomAdaptiveIconView_background_drawable;
        public static final int UxCustomAdaptiveIconView_foreground_drawable = R.styleable.UxCustomAdaptiveIconView_foreground_drawable;
        public static final int UxCustomAdaptiveIconView_mask = R.styleable.UxCustomAdaptiveIconView_mask;
        public static final int UxCustomAdaptiveIconView_tint_list = R.styleable.UxCustomAdaptiveIconView_tint_list;
    }

    /**
     * An attribute id; its value depends on the theme and is found by resolving it against a
     * theme, not by a plain Resources lookup.
     */
    public static final class AttrIds {
        public static final int colorTintControlNormal = R.attr.colorTintControlNormal;
    }
}
