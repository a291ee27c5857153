/*
 * Draws a single vector path as an anti-aliased stroke inside an image view. The constructor sets
 * up the paint and reads the icon size from resources. setPathData then parses path data written
 * for a 72-unit viewport and scales it to that size. onDraw strokes the stored path, first
 * rotating it 180 degrees once when the layout is right-to-left and mirroring was requested.
 * Stroke width and color can be changed later through their setters, which update the paint
 * directly.
 */
package com.coloros.uxdesign.vectoricon.view;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.PathParser;

import androidx.appcompat.widget.AppCompatImageView;

import com.coloros.uxdesign.R;

/**
 * 定制化绘制矢量图标的View
 * 该View用于构造可描边渲染的矢量图标
 */

public final class CustomVectorView extends AppCompatImageView {
    public static final Companion Companion = new Companion(null);
    private final Paint paint = new Paint();
    private Path path;
    private int strokeColor = Color.BLACK;
    private float strokeWidth = 4f;
    /**
     * Pixel size of the icon. It is 72 only until initPaint replaces it with the resource
     * dimension, and setPathData scales the path by this value.
     */
    private int size = 72;
    private boolean mirror;

    public CustomVectorView(Context context) {
        this(context, null);
    }

    public CustomVectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomVectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        initPaint();
    }

    /**
     * 初始化Paint，线宽为默认线宽的三分之一乘以屏幕密度
     */
    public final void initPaint() {
        //使用符合矢量图标适配策略的尺寸
        size = getResources().getDimensionPixelSize(R.dimen.vector_icon_size);
        // Divides the current width, so the default 4 with a density of 3.0 gives 4/3*3 = 4
        // pixels.
        strokeWidth = (strokeWidth / 3) * getResources().getDisplayMetrics().density;
        paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        paint.setStrokeWidth(strokeWidth);
    }

    /**
     * When mask has the value 2 set, the passed mirror is ignored and false is used. Other bits
     * have no effect here.
     */
    public static void setPathData$default(CustomVectorView customVectorView, String pathData, boolean mirror, int mask, Object marker) {
        if ((mask & 2) != 0) {
            mirror = false;
        }
        customVectorView.setPathData(pathData, mirror);
    }

    /**
     * 设置矢量Path数据，并按View尺寸与72的视口比例缩放
     *
     * @param pathData 矢量Path数据
     * @param mirror   为true时在RTL布局下绘制前将图标旋转180度
     */
    public final void setPathData(String pathData, boolean mirror) {
        Intrinsics.checkParameterIsNotNull(pathData, "pathData");
        this.mirror = mirror;
        Matrix m = new Matrix();

        // For example, a size of 144 pixels gives a scale of 2, so viewport point (36,36) maps to
        // (72,72).
        float scaleX = size * 1.0f / 72;
        float scaleY = size * 1.0f / 72;

        m.setScale(scaleX, scaleY);

        // The new path replaces the old one outright, including any rotation applied during an
        // earlier draw.
        this.path = PathParser.createPathFromPathData(pathData);
        Path path2 = this.path;
        if (path2 != null) {
            path2.transform(m);
        }
    }

    /**
     * Sets a raw pixel width. Unlike initPaint, it applies no density scaling.
     */
    public final void setStrokeWidth(float width) {
        strokeWidth = width;
        paint.setStrokeWidth(strokeWidth);
    }

    public final void setStrokeColor(int color) {
        strokeColor = color;
        paint.setColor(strokeColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas != null) {
            canvas.save();
        }

        if (this.path != null) {
            // The rotation changes the stored path itself, and mirror is then cleared. Later draws
            // reuse the rotated path and do not turn it again. A new setPathData call resets both.
            if (isLayoutRtl() && mirror) {
                Matrix m = new Matrix();
                // Pivots on the centre of the size square, for example (36,36) when size is 72.
                m.setRotate(180f, size / 2f, size / 2f);
                Path rotatedPath = this.path;
                if (rotatedPath != null) {
                    rotatedPath.transform(m);
                }
                mirror = false;
            }
            if (canvas != null) {
                Path drawPath = this.path;
                if (drawPath == null) {
                    Intrinsics.throwNpe();
                }
                canvas.drawPath(drawPath, paint);
            }
        }

        if (canvas != null) {
            canvas.restore();
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
