/*
 * Draws a small badge view whose size and look come from a HintRedDotDrawer, driven by a display
 * mode and a count. The constructor reads the initial mode and count from style attributes and
 * hands the same attribute set to the drawer. onMeasure asks the drawer for the size, and onDraw
 * passes the whole view rect to it. The setters store new values, request a new layout because the
 * size depends on them, and update the content description. A laidOut flag is set by each layout
 * pass and cleared on detach, and detaching also ends any running animators.
 */
package com.calvofen.support.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import color.support.v7.appcompat.R;
import com.calvofen.support.util.HintRedDotDrawer;

public class ColorHintRedDot extends View {

    /**
     * Cubic-bezier curve with control points (0.3, 0) and (0.1, 1). It is public and static, so
     * one instance is shared by all badges.
     */
    public static final Interpolator interpolator = new PathInterpolator(
            0.3f, 0.0f, 0.1f, 1.0f);

    /**
     * Refilled on each onDraw with the view's current size, so no rect is allocated per frame.
     */
    private RectF bounds;

    private HintRedDotDrawer painter;
    private int pointMode;
    private int pointNumber;
    /**
     * These two fields are used only by the cross-fade branch in onDraw. The primary count is
     * drawn at alpha (0 to 255) and this secondary count at 255 minus alpha.
     */
    private int secondaryNumber;
    private int alpha;

    /**
     * When set, onMeasure uses fixedWidth instead of asking the drawer.
     */
    private boolean fixedSize;
    private int fixedWidth;

    /**
     * Set by each onLayout and cleared on detach; callers read it through getIsLaidOut.
     */
    private boolean laidOut;
    private boolean animating;

    private String description;
    private int numberDescriptionId;

    private ValueAnimator modeAnimator;
    private ValueAnimator numberAnimator;

    public ColorHintRedDot(Context context) {
        this(context, (AttributeSet) null);
    }

    public ColorHintRedDot(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.colorHintRedDotStyle);
    }

    public ColorHintRedDot(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.pointMode = 0;
        this.pointNumber = 0;
        this.secondaryNumber = 0;
        this.alpha = 255;

        // Attribute values override the defaults assigned just above. The TypedArray must be
        // recycled once it has been read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ColorHintRedDot, defStyle, 0);
        this.pointMode = ta.getInteger(R.styleable.ColorHintRedDot_colorHintRedPointMode, 0);
        this.pointNumber = ta.getInteger(R.styleable.ColorHintRedDot_colorHintRedPointNum, 0);
        ta.recycle();

        this.painter = new HintRedDotDrawer(context, attrs, R.styleable.ColorHintRedDot, defStyle, 0);
        this.bounds = new RectF();

        this.description = getResources().getString(R.string.red_dot_description);
        this.numberDescriptionId = R.plurals.red_dot_with_number_description;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored. The width comes from fixedWidth or from the drawer for the
        // current mode and count, and the height comes from the drawer for the mode alone.
        int width;
        if (this.fixedSize) {
            width = this.fixedWidth;
        } else {
            width = this.painter.getIndicatorWidth(this.pointMode, this.pointNumber);
        }
        setMeasuredDimension(width, this.painter.getIndicatorHeight(this.pointMode));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        this.laidOut = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        this.bounds.left = 0.0f;
        this.bounds.top = 0.0f;
        this.bounds.right = (float) getWidth();
        this.bounds.bottom = (float) getHeight();

        // The cross-fade is used only while animating, and not when both counts are 1000 or more.
        // For example, alpha 200 draws pointNumber at 200 and secondaryNumber at 55. Otherwise the
        // single current mode and count are drawn.
        if (!this.animating || (this.pointNumber >= 1000 && this.secondaryNumber >= 1000)) {
            this.painter.draw(canvas, this.pointMode, this.pointNumber, this.bounds);
        } else {
            this.painter.drawTwoCounts(canvas, this.pointNumber, this.alpha, this.secondaryNumber,
                    255 - this.alpha, this.bounds);
        }
    }

    public boolean getIsLaidOut() {
        return this.laidOut;
    }

    public void setPointNumber(int pointNumber) {
        this.pointNumber = pointNumber;
        // The width depends on the count, so a new layout is needed.
        requestLayout();

        // Zero or negative counts leave the previous content description in place. Positive ones
        // replace it with the plural string for the count, prefixed by a comma.
        if (pointNumber > 0) {
            setContentDescription("," + getResources().getQuantityString(
                    this.numberDescriptionId, this.pointNumber, Integer.valueOf(this.pointNumber)));
        }
    }

    public void setPointMode(int pointMode) {
        // Setting the same mode does nothing, so there is no extra layout pass or description
        // change. Mode 1 uses the plain red-dot description, mode 0 clears it, and any other mode
        // keeps the current one.
        if (this.pointMode != pointMode) {
            this.pointMode = pointMode;
            requestLayout();

            if (this.pointMode == 1) {
                setContentDescription(this.description);
            } else if (this.pointMode == 0) {
                setContentDescription("");
            }
        }
    }

    public int getPointMode() {
        return this.pointMode;
    }

    public int getPointNumber() {
        return this.pointNumber;
    }

    /**
     * end() rather than cancel() jumps each running animator to its final value before it stops.
     */
    private void cancelAnimators() {
        if (this.modeAnimator != null && this.modeAnimator.isRunning()) {
            this.modeAnimator.end();
        }
        if (this.numberAnimator != null && this.numberAnimator.isRunning()) {
            this.numberAnimator.end();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimators();
        super.onDetachedFromWindow();
        // Cleared after the superclass call, so getIsLaidOut reports false until the next layout.
        this.laidOut = false;
    }
}
