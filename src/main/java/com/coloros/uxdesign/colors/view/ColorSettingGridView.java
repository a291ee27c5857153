/*
 * A GridView whose height is measured with an AT_MOST bound of Integer.MAX_VALUE >> 2, so its
 * measured height covers every row.
 */
package com.coloros.uxdesign.colors.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public final class ColorSettingGridView extends GridView {
    public ColorSettingGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ColorSettingGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorSettingGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MIN_VALUE equals the AT_MOST mode bits, and shifting MAX_VALUE right by two
        // keeps the size inside the 30 bits that a MeasureSpec holds.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, Integer.MIN_VALUE));
    }
}
