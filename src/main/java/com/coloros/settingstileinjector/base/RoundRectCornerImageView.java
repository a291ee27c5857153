/*
 * An ImageView that clips its drawing to a rounded outline whose corner radius comes from the
 * image_corner dimension. onSizeChanged keeps rect equal to the view bounds. onDraw then asks the
 * shared RoundRectPathBuilder for an outline of that rect and clips the canvas to it before the
 * image is drawn.
 */
package com.coloros.settingstileinjector.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundRectCornerImageView extends ImageView {
    private Path path;
    private Paint paint;
    private RectF rect;
    private float cornerRadius;

    public RoundRectCornerImageView(Context context) {
        super(context);
        init(context);
    }

    public RoundRectCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoundRectCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors call this, so the radius is resolved once, in pixels, from the
     * context's resources.
     */
    private void init(Context context) {
        path = new Path();
        rect = new RectF();
        Resources res = context.getResources();
        cornerRadius = res.getDimensionPixelSize(DimensionResources.LayoutDimensions.image_corner);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds start at zero because onDraw works in the view's own coordinates.
        rect.set(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The builder returns one shared Path that its next call resets, so the path is used at
        // once and not kept.
        Path path = RoundRectPathBuilder.getInstance().buildPath(rect, cornerRadius);
        // The clip must come before super.onDraw, or the image would already be painted with
        // square corners.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
