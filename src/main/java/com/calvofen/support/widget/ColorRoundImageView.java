/*
 * Clips the view to its outline, which rounds both the image and its background to
 * borderRectRadius, and onDraw then strokes the border over the drawn image. The radius starts at
 * 0, so the corners are square until setBorderRectRadius is called.
 */
package com.calvofen.support.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * An image clipped to a rounded rectangle, with an optional thin border.
 */
public class ColorRoundImageView extends ImageView {
    private int borderRectRadius;
    private boolean hasBorder;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorRoundImageView(Context context) {
        this(context, null);
    }

    public ColorRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1f);
        borderPaint.setColor(0x1a000000);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The radius is read on each outline update, which is why setBorderRectRadius
                // calls invalidateOutline.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), borderRectRadius);
            }
        });
        setClipToOutline(true);
    }

    public void setHasBorder(boolean hasBorder) {
        this.hasBorder = hasBorder;
        invalidate();
    }

    public void setBorderRectRadius(int radius) {
        this.borderRectRadius = radius;
        invalidateOutline();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hasBorder) {
            // Inset by half the 1 px stroke so the line falls inside the view; for example, a 100
            // px wide view draws from 0.5 to 99.5.
            canvas.drawRoundRect(0.5f, 0.5f, getWidth() - 0.5f, getHeight() - 0.5f,
                    borderRectRadius, borderRectRadius, borderPaint);
        }
    }
}
