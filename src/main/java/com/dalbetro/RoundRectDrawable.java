/*
 * Fills a smoothed rounded rectangle, whose path comes from the shared RoundRectPathBuilder, with
 * one anti-aliased Paint that holds the color, alpha and any explicit color filter. onBoundsChange
 * keeps a float copy of the bounds for draw and an integer copy for getOutline. A tint list and
 * mode become a PorterDuff filter, which is recomputed when either changes or the state changes,
 * and draw applies it only while the paint has no explicit filter.
 */
package com.dalbetro;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class RoundRectDrawable extends Drawable {

    private PorterDuffColorFilter tintFilter;

    private RectF boundsF = null;
    private Paint paint = null;
    private float radius;
    private Rect boundsRect = null;

    private ColorStateList baseColorList;
    private ColorStateList tintList;
    private PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;

    private boolean dirty = false;
    private boolean enabled = true;


    public RoundRectDrawable(int color, float radius) {
        this.radius = radius;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        setPaintColor(color);
        boundsF = new RectF();
        boundsRect = new Rect();
    }

    private void setPaintColor(int color){
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        boolean clearColorFilter;
        // The tint filter goes on only for this call and comes off below; left on the paint, it
        // would look like an explicit filter and block a newer tint filter on the next draw.
        if (tintFilter != null && paint.getColorFilter() == null) {
            paint.setColorFilter(tintFilter);
            clearColorFilter = true;
        } else {
            clearColorFilter = false;
        }


        // The builder returns its one shared Path and resets it on the next build, so the path is
        // drawn at once and never kept.
        Path path = RoundRectPathBuilder.getInstance().buildRoundRectPath(boundsF,radius);
        canvas.drawPath(path, paint);

        if (clearColorFilter) {
            paint.setColorFilter(null);
        }
    }

    private void updateBounds(Rect bounds){
        if(null==bounds){//onBoundsChange传递过来的Rect可能为null
            bounds=getBounds();
        }
        boundsF.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
        boundsRect.set(bounds);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateBounds(bounds);
    }

    @Override
    public void getOutline(Outline outline) {
        // This is a plain round rect with the same radius, not the curve that draw fills, so
        // outline-based shadows and clipping only approximate the drawn shape.
        outline.setRoundRect(boundsRect, radius);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setTintList(ColorStateList tint) {
        tintList = tint;
        tintFilter = createTintFilter(tintList, tintMode);
        invalidateSelf();
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        this.tintMode = tintMode;
        tintFilter = createTintFilter(tintList, this.tintMode);
        invalidateSelf();
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {

        boolean colorChanged = false;
        if (baseColorList != null) {
            int newColor = baseColorList.getColorForState(stateSet, baseColorList.getDefaultColor());
            colorChanged = newColor != paint.getColor();
            if (colorChanged) {
                paint.setColor(newColor);
            }
        }
        // Returns true whenever a tint is set, even when the new filter color is unchanged, so a
        // redraw follows every state change.
        if (tintList != null && tintMode != null) {
            tintFilter = createTintFilter(tintList, tintMode);
            return true;
        }

        return colorChanged;
    }

    @Override
    public boolean isStateful() {
        return (tintList != null && tintList.isStateful())
                || (baseColorList != null && baseColorList.isStateful())
                || super.isStateful();
    }

    private PorterDuffColorFilter createTintFilter(ColorStateList tint, PorterDuff.Mode tintMode) {
        if (tint == null || tintMode == null) {
            return null;
        }
        // Transparent is used when the tint list has no color for the current state.
        final int color = tint.getColorForState(getState(), Color.TRANSPARENT);
        return new PorterDuffColorFilter(color, tintMode);
    }

}
