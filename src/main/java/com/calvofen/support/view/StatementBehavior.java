/*
 * A CoordinatorLayout behavior that fades and widens a divider line inside its child as the
 * scrolling content moves up. On the first nested scroll start, it records the child's on-screen
 * top, the scroll target and the divider view, and derives the thresholds from them. From API 23,
 * a scroll listener on the target calls updateDividers on every scroll change. That method
 * measures the first visible child of the target and maps its top position to the divider's alpha
 * and width. It never claims the nested scroll.
 */
package com.calvofen.support.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import color.support.v7.appcompat.R;

public class StatementBehavior extends CoordinatorLayout.Behavior {
    private ViewGroup.LayoutParams dividerLayoutParams;
    private View dividerLine;
    private float alpha;
    /**
     * Pixel distance over which the divider alpha goes from 0 to 1; also the divisor in the alpha
     * calculation.
     */
    private int alphaChangeOffset;
    private int alphaOffset;
    private int alphaStartTop;
    private int currentOffset;
    private int currentTop;
    public int dividerWidth;
    private int horizontalMargin;
    /**
     * On-screen Y of the child when scrolling first starts; zero or less means the thresholds have
     * not been captured yet.
     */
    private int initialTop;
    /**
     * Reused buffer for getLocationOnScreen; index 1 holds the Y coordinate.
     */
    private int[] location = new int[2];
    private Resources resources;
    private View scrollTarget;
    private View visibleChild;
    private float widthRatio;
    private int widthStartCount;
    private int widthStartTop;
    /**
     * Pixel distance over which the divider grows back to its full captured width.
     */
    private int widthChangeOffset;

    public StatementBehavior() {}

    public StatementBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDimensions(context);
    }

    private void loadDimensions(Context context) {
        this.resources = context.getResources();
        // Doubled so the width can shrink by the margin on both the left and right sides.
        this.horizontalMargin = 2 * this.resources.getDimensionPixelOffset(R.dimen.preference_divider_margin_horizontal);
        this.alphaChangeOffset = this.resources.getDimensionPixelOffset(R.dimen.preference_line_alpha_range_change_offset);
        this.widthChangeOffset = this.resources.getDimensionPixelOffset(R.dimen.preference_divider_width_change_offset);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        if (this.initialTop <= 0) {
            // The no-argument constructor skips loadDimensions, so the resources are loaded lazily
            // from the child here.
            if (this.resources == null) {
                loadDimensions(child.getContext());
            }
            child.getLocationOnScreen(this.location);
            this.initialTop = this.location[1];
            this.scrollTarget = target;
            this.dividerLine = child.findViewById(R.id.divider_line);
            // The width is read once, at capture time, and is treated as the full width reached
            // when the width ratio is 1.
            this.dividerWidth = this.dividerLine.getWidth();
            this.dividerLayoutParams = this.dividerLine.getLayoutParams();
            this.alphaStartTop = this.initialTop - this.alphaChangeOffset;
            // The width animation begins a fixed offset above initialTop and spans
            // widthChangeOffset from there.
            this.widthStartCount = this.initialTop - this.resources.getDimensionPixelOffset(R.dimen.preference_divider_width_start_count_offset);
            this.widthStartTop = this.widthStartCount - this.widthChangeOffset;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            // A view holds only one such listener, so each new nested scroll replaces the previous
            // one instead of stacking them.
            target.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    StatementBehavior.this.updateDividers();
                }
            });
        }
        // Returning false keeps the behavior from taking part in the nested scroll itself; it only
        // tracks position through the listener.
        return false;
    }

    // Fades the divider in and widens it as the first visible child scrolls up past the header.
    private void updateDividers() {
        this.visibleChild = null;
        if (this.scrollTarget instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) this.scrollTarget;
            if (parent.getChildCount() > 0) {
                // Takes the first visible child of the target; if there is none, the target itself
                // is measured.
                for (int j = 0; j < parent.getChildCount(); j++) {
                    if (parent.getChildAt(j).getVisibility() == View.VISIBLE) {
                        this.visibleChild = parent.getChildAt(j);
                        break;
                    }
                }
            }
        }
        if (this.visibleChild == null) {
            this.visibleChild = this.scrollTarget;
        }
        this.visibleChild.getLocationOnScreen(this.location);
        this.currentTop = this.location[1];
        this.currentOffset = 0;
        // Clamps the offset to 0..alphaChangeOffset. For example, with initialTop 500 and
        // alphaChangeOffset 100, alphaStartTop is 400, and a currentTop of 450 gives an offset of
        // 50 and an alpha of 0.5.
        if (this.currentTop < this.alphaStartTop) {
            this.currentOffset = this.alphaChangeOffset;
        } else if (this.currentTop > this.initialTop) {
            this.currentOffset = 0;
        } else {
            this.currentOffset = this.initialTop - this.currentTop;
        }
        this.alphaOffset = this.currentOffset;
        if (!(this.alpha > 1.0F)) {
            this.alpha = ((float) Math.abs(this.alphaOffset)) / ((float) this.alphaChangeOffset);
            this.dividerLine.setAlpha(this.alpha);
        }
        if (this.currentTop < this.widthStartTop) {
            this.currentOffset = this.widthChangeOffset;
        } else if (this.currentTop > this.widthStartCount) {
            this.currentOffset = 0;
        } else {
            this.currentOffset = this.widthStartCount - this.currentTop;
        }
        this.alphaOffset = this.currentOffset;
        this.widthRatio = ((float) Math.abs(this.alphaOffset)) / ((float) this.widthChangeOffset);
        // With dividerWidth 1000, horizontalMargin 48 and a ratio of 0.25, the width is 1000 − 48
        // × 0.75 = 964; at a ratio of 1 the divider reaches its full captured width.
        this.dividerLayoutParams.width = (int) (((float) this.dividerWidth) - (((float) this.horizontalMargin) * (1.0F - this.widthRatio)));
        this.dividerLine.setLayoutParams(this.dividerLayoutParams);
    }
}
