/*
 * Dimension resource ids, read in pixels through getDimensionPixelSize by the corner image view
 * (image_corner) and by the item-width calculation (page margin and item gap).
 */
package com.coloros.settingstileinjector.base;

public final class DimensionResources {
    public static final class LayoutDimensions {
        public static final int image_corner = 2131165808;
        public static final int personalization_item_gap = 2131166150;
        public static final int personalization_page_margin = 2131166151;
    }
}
