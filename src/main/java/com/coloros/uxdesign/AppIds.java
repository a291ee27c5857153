/*
 * Re-exports generated resource ids under nested classes by kind: ViewIds holds view ids and
 * AttrIds holds a styleable array.
 */
package com.coloros.uxdesign;

/**
 * Resource ids grouped by kind, taken from the generated R.
 */
public final class AppIds {

    public static final class ViewIds {
        /**
         * Each constant copies the R.id entry of the same name, so each name needs a matching id
         * declared in the resources or this class does not compile.
         */
        public static final int image_no_connection = R.id.image_no_connection;
        public static final int no_network_layout = R.id.no_network_layout;
        public static final int vector_setting_toolbar = R.id.vector_setting_toolbar;
        public static final int vector_icon_adaptive_switch = R.id.vector_icon_adaptive_switch;
        public static final int vector_apply = R.id.vector_apply;
        public static final int vector_switch_layout = R.id.vector_switch_layout;
        public static final int vector_seek_bar_tip = R.id.vector_seek_bar_tip;
        public static final int iv_reset = R.id.iv_reset;
        public static final int vector_icon_absorb_bar = R.id.vector_icon_absorb_bar;
        public static final int vector_arrow = R.id.vector_arrow;
        public static final int vector_add = R.id.vector_add;
        public static final int vector_more = R.id.vector_more;
        public static final int vector_share = R.id.vector_share;
        public static final int vector_copy = R.id.vector_copy;
        public static final int vector_delete = R.id.vector_delete;
        public static final int vector_bottom_more = R.id.vector_bottom_more;
    }

    public static final class AttrIds {
        /**
         * The array reference is shared with R.styleable, not copied, so its elements are the same
         * attribute ids that R holds.
         */
        public static final int[] CustomAdaptiveIconView = R.styleable.CustomAdaptiveIconView;
    }
}
