package com.calvofen.support.widget;

import android.content.Context;

import com.calvofen.support.util.PanelUtils;

/**
 * A draggable sheet layout that never grows taller than the panel's maximum height.
 */
public class ColorMaxHeightDraggableVerticalLinearLayout extends ColorDraggableVerticalLinearLayout {
    public ColorMaxHeightDraggableVerticalLinearLayout(Context context) {
        super(context);
    }

    public int getMaxHeight() {
        return PanelUtils.getPanelMaxHeight(getContext(), null);
    }

    /**
     * Puts the layout back where it rests: no drag offset, no padding.
     */
    public void reset() {
        setTranslationY(0);
        setPadding(0, 0, 0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int max = getMaxHeight();
        int size = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || size > max) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
