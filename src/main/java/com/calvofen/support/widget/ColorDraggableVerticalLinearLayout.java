/*
 * Adds the handle in the constructor, so it is child 0 ahead of any children from XML or code; its
 * sizes are given in dp and converted using the screen density.
 */
package com.calvofen.support.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical layout for a draggable sheet; its first child is the drag handle bar.
 */
public class ColorDraggableVerticalLinearLayout extends LinearLayout {
    public ColorDraggableVerticalLinearLayout(Context context) {
        this(context, null);
    }

    public ColorDraggableVerticalLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        View handle = new View(context);
        GradientDrawable bar = new GradientDrawable();
        bar.setColor(0x33000000);
        bar.setCornerRadius(2 * density);
        handle.setBackground(bar);
        // Example: at density 3 the bar is 96 by 12 px, with 24 px of margin above and below it
        // and a 6 px corner radius.
        LayoutParams lp = new LayoutParams((int) (32 * density), (int) (4 * density));
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = (int) (8 * density);
        lp.bottomMargin = (int) (8 * density);
        addView(handle, lp);
    }
}
