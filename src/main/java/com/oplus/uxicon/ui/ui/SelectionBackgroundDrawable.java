/*
 * Draws a rounded-square selection ring. The constructor builds an outer squircle path and a copy
 * of it scaled down by twice the inset. draw fills the outer path in the given colour, then fills
 * the inner path in white, offset by the inset, which leaves a coloured border inset pixels wide.
 */
package com.oplus.uxicon.ui.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.oplus.uxicon.ui.geometry.SquirclePathBuilder;

public class SelectionBackgroundDrawable extends MaterialShapeDrawable {
    private Paint paint = new Paint(/*ANTI_ALIAS_FLAG*/1);
    /**
     * Every constructor call replaces these values.
     */
    private int size = 168, inset = 4,color = 0, radius = 45;
    private Path outerPath, innerPath;

    SelectionBackgroundDrawable(int radius, int size, int inset, int color) {
        super();
        this.size = size;
        this.inset = inset;
        this.radius = radius;
        this.color = color;
        buildPaths();
    }

    private void buildPaths() {
        paint.setStyle(Paint.Style.FILL);
        setBounds(0, 0, size, size);
        outerPath = new Path(SquirclePathBuilder.getInstance().createPath(0,0, size, size, radius));
        innerPath = new Path(outerPath);

        int innerRect = size - inset*2;
        Matrix m = new Matrix();
        // Example: size 168 and inset 4 give a scale of 160/168, so the inner path spans 160
        // pixels; the translate by 4 in draw centres it, since 4 + 160 + 4 = 168.
        m.setScale(innerRect*1.0f/size, innerRect*1.0f/size);
        outerPath.transform(m, innerPath);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        paint.setColor(color);
        canvas.drawPath(outerPath, paint);
        paint.setColor(Color.WHITE);
        canvas.translate(inset, inset);
        canvas.drawPath(innerPath, paint);
        canvas.translate(-inset, -inset);
        canvas.restore();
    }
}
