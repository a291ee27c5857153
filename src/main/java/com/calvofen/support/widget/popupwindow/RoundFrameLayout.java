/*
 * FrameLayout that clips its children to a rounded rectangle inside its padding, with a radius
 * taken from the rfRadius attribute or setRadius. On API 28 and above it clips the canvas to the
 * path. Below that it draws the children into an offscreen layer and masks it with the path using
 * DST_IN. onSizeChanged keeps the rectangle current, and the path is rebuilt on every draw.
 */
package com.calvofen.support.widget.popupwindow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import color.support.v7.appcompat.R;

public class RoundFrameLayout extends FrameLayout {

    private float radius;
    private Paint paint;
    private RectF contentRect;
    private Path path;

    public RoundFrameLayout(Context context) {
        this(context, null);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundFrameLayout);
        radius = typedArray.getDimension(R.styleable.RoundFrameLayout_rfRadius, 0);
        typedArray.recycle();
        path = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        contentRect = new RectF();
        // DST_IN keeps already drawn pixels only where the painted path covers them, so everything
        // outside the rounded rectangle is erased.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setRadius(float radius) {
        this.radius = radius;
        // postInvalidate can be called off the UI thread; the new radius takes effect on the next
        // draw.
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The rectangle excludes padding, so anything children draw inside the padding is cut
        // away.
        contentRect.set(getPaddingLeft(), getPaddingTop(), 
                w - getPaddingRight(), h - getPaddingBottom());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (Build.VERSION.SDK_INT >= 28) { // Android P and above
            drawWithClipPath(canvas);
        } else {
            drawWithSaveLayer(canvas);
        }
    }

    private void drawWithSaveLayer(Canvas canvas) {
        // The offscreen layer covers only the content rectangle, and the mask is drawn after the
        // children so it applies to them.
        canvas.saveLayer(contentRect, null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        canvas.drawPath(buildRoundRectPath(), paint);
        canvas.restore();
    }

    private void drawWithClipPath(Canvas canvas) {
        canvas.save();
        canvas.clipPath(buildRoundRectPath());
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    /**
     * Reuses one Path instead of allocating a new one on each draw.
     */
    private Path buildRoundRectPath() {
        path.reset();
        path.addRoundRect(contentRect, radius, radius, Path.Direction.CW);
        return path;
    }
}
