/*
 * A grid that asks for an effectively unbounded height when measured and handles no touch events
 * itself.
 */
package com.coloros.settingstileinjector.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.coloros.uxdesign.personal.launcherview.MyGridView;

public class NonScrollGridView extends MyGridView {

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with Integer.MAX_VALUE >> 2 keeps the size inside the measure spec's 30 size
        // bits while setting no practical height limit.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves each touch unhandled by this view, so its own touch handling,
        // scrolling included, never runs.
        return false;
    }

    public NonScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
