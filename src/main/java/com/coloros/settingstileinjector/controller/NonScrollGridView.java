package com.coloros.settingstileinjector.controller;

import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

public class NonScrollGridView extends GridView {

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a spec can encode measures every row at full height.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are never consumed here.
        return false;
    }

    protected NonScrollGridView() {
        super(null);
    }
}
