/*
 * Draws an icon made of a background and a foreground drawable, either plainly or clipped to a
 * vector mask path, at a fixed measured size taken from the icon_size_end dimension. Construction
 * reads the drawables and mask path data from XML attributes and hands them to applyIconResources,
 * which sets sizes and bounds and prepares the mask. setIconSize and setForegroundScale change
 * shared scale and bounds fields that onDraw then uses. With a mask, the drawables are rendered
 * into an offscreen bitmap that becomes a BitmapShader painted through the scaled mask path. The
 * public setters finish through refreshIcon, which re-applies the mask transform and invalidates.
 */
package com.coloros.uxdesign.icon;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.PathParser;

import com.coloros.uxdesign.AppIds;
import com.coloros.uxdesign.R;

/**
 * View which can be masked and centered inside with foreground scale.
 */
public final class CustomAdaptiveIconView extends AppCompatImageView {
    public static final CustomAdaptiveIconViewCompanion companion =
            new CustomAdaptiveIconViewCompanion();

    public final static class CustomAdaptiveIconViewCompanion {
        private CustomAdaptiveIconViewCompanion() {
        }
    }

    // The Paint instance of the CustomAdaptiveIcon view
    private final Paint paint;

    // Default size
    private final int defaultSize = 50;
    // View size in px
    private int iconSize = 150;

    /**
     * Side length the drawables are currently drawn at. It differs from iconSize only after
     * setIconSize, or after setForegroundScale without a mask.
     */
    private int currentSize = 150;
    /**
     * iconSize minus the requested size; half of it centers the smaller drawing inside the view.
     */
    private int sizeDelta;

    /**
     * Mask path coordinates are scaled by bounds size divided by this value. For example,
     * 300-pixel bounds give a scale of 2.
     */
    private static float referenceSize = 150F;
    private final Rect iconBounds = new Rect();
    private final Rect drawBounds = new Rect();

    // Path for MaskIcon which can be applied to Icon;
    private Path maskPath;
    /**
     * maskPath mapped to the size of drawBounds. This, not maskPath, is what drawMasked fills.
     */
    private Path transformedMask;
    private Matrix maskMatrix;

    // Scale factor for whole icon
    private float scaleFactor = 1.0F;
    /**
     * Foreground-only scale, applied about the icon center on top of scaleFactor.
     */
    private float foregroundScale = 1.0F;

    // Shader built from the bitmap the background and foreground drawables are drawn into
    private Bitmap shaderBitmap;
    /**
     * Rebuilt from shaderBitmap on every masked draw.
     */
    private Shader shader;

    private Drawable backgroundDrawable;
    private Drawable foregroundDrawable;

    public final Paint getMPaint$UXDesign_RealmeReleaseExp() {
        return this.paint;
    }
    /**
     * Offscreen canvas reused on every masked draw to render into shaderBitmap.
     */
    private final Canvas maskCanvas = new Canvas();

    /**
     * Scales the mask to the rectangle's width and height and writes the result into
     * transformedMask. For example, a 75-pixel rect gives scale 0.5, mapping a mask point at 150
     * to 75. shaderBitmap is created at iconSize only while it is null and is not resized later.
     * The paint's shader is cleared until drawMasked sets a new one.
     */
    private final void applyBounds(Rect rect) {
        Rect drawRect = rect;
        if (null != this.maskMatrix) {
            this.maskMatrix.setScale(drawRect.width() / referenceSize,
                    drawRect.height() / referenceSize);
        }
        if (null != this.maskPath) {
            this.maskPath.transform((Matrix)this.maskMatrix, this.transformedMask);
        }
        if (null != this.maskPath && null == this.shaderBitmap) {
            this.shaderBitmap = Bitmap.createBitmap(
                    this.iconSize, this.iconSize, Bitmap.Config.ARGB_8888);
        }
        this.paint.setShader((Shader) null);
    }


    /**
     * Drops any setIconSize or setForegroundScale effect, so drawing returns to the full
     * iconBounds at scale 1.
     */
    private final void resetState() {
        this.drawBounds.set(this.iconBounds);
        this.currentSize = this.iconSize;
        this.scaleFactor = 1.0F;
        this.foregroundScale = 1.0F;
    }


    /**
     * Fixes iconSize from resources, sizes both drawables to iconBounds, and copies the mask, so
     * later edits to the caller's Path do not reach this view.
     */
    public final void applyIconResources(Drawable bgDrawable, Drawable fgDrawable,
                                         Path maskPath, Resources resources) {
        // Keeps the system's automatic dark conversion from recoloring the icon.
        this.setForceDarkAllowed(false);

        this.iconSize = resources.getDimensionPixelSize(R.dimen.icon_size_end);
        this.currentSize = this.iconSize;
        this.iconBounds.set(0, 0, this.currentSize, this.currentSize);
        this.paint.setAntiAlias(true);
        this.drawBounds.set(0, 0, this.currentSize, this.currentSize);
        this.foregroundDrawable = fgDrawable;
        this.backgroundDrawable = bgDrawable;
        Rect rect;
        Drawable drawable = this.foregroundDrawable;
        if (null != drawable) {
            rect = drawable.getBounds();
            if (null != rect) {
                rect.set(this.iconBounds);
            }
        }

        drawable = this.backgroundDrawable;
        if (null != drawable) {
            rect = drawable.getBounds();
            if (null != rect) {
                rect.set(this.iconBounds);
            }
        }

        if (null != maskPath){
            this.maskPath = new Path(maskPath);
            this.transformedMask = new Path(this.maskPath);
            this.maskMatrix = new Matrix();

            // The mask transform is set up only when a mask exists; otherwise onDraw takes the
            // plain path.
            this.applyBounds(this.drawBounds);
        }

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs; the view is always iconSize square.
        this.setMeasuredDimension(this.iconSize, this.iconSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (null != this.maskPath) {
            this.drawMasked(canvas);
        } else {
            this.drawDrawables(canvas);
        }
        // Superclass drawing runs last, so any image set on the ImageView is drawn over the icon.
        super.onDraw(canvas);
    }

    private final void drawDrawables(Canvas canvas) {
        Canvas c = canvas;
        c.save();
        Drawable drawable = null;
        // When resized, both drawables are laid out at currentSize. At full size they go back to
        // iconBounds, which undoes an earlier resize.
        if (this.currentSize != this.iconSize) {
            drawable = this.backgroundDrawable;
            if (drawable != null) {
                drawable.setBounds(0, 0, this.currentSize, this.currentSize);
            }

            drawable = this.foregroundDrawable;
            if (drawable != null) {
                drawable.setBounds(0, 0, this.currentSize, this.currentSize);
            }
        } else {
            if (this.backgroundDrawable != null) {
                this.backgroundDrawable.setBounds(this.iconBounds);
            }
            if (this.foregroundDrawable != null) {
                this.foregroundDrawable.setBounds(this.iconBounds);
            }
        }

        // Shifts by the centering offset. For example, iconSize 150 and size 100 give an offset of
        // 25.
        c.translate((float) this.drawBounds.left, (float) this.drawBounds.top);
        drawable = this.backgroundDrawable;
        if (drawable != null) {
            drawable.draw(c);
        }

        drawable = this.foregroundDrawable;
        if (drawable != null) {
            drawable.draw(c);
        }

        c.translate((float)(-this.drawBounds.left), (float)(-this.drawBounds.top));
        c.restore();
    }

    private final void drawMasked(Canvas canvas) {
        Canvas c = canvas;
        c.save();
        this.maskCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
        this.maskCanvas.setBitmap(this.shaderBitmap);
        // Shrinks or enlarges the whole drawing by currentSize / iconSize.
        this.maskCanvas.scale(this.scaleFactor, this.scaleFactor);
        Drawable drawable = this.backgroundDrawable;
        if (drawable != null) {
            drawable.draw(this.maskCanvas);
        }

        this.maskCanvas.save();
        // Pivots on the icon center, so foregroundScale 0.5 on a 150 icon shrinks the foreground
        // toward (75, 75). The surrounding save and restore keep this scale off everything drawn
        // later.
        this.maskCanvas.scale(this.foregroundScale, this.foregroundScale,
                (float)this.iconSize / 2.0F, (float)this.iconSize / 2.0F);
        Drawable foreground = this.foregroundDrawable;
        if (foreground != null) {
            foreground.draw(this.maskCanvas);
        }

        this.maskCanvas.restore();
        Bitmap bitmap = this.shaderBitmap;

        Shader.TileMode tileMode = Shader.TileMode.CLAMP;
        // CLAMP repeats the edge pixels wherever the mask reaches past the bitmap.
        this.shader = (Shader)(new BitmapShader(bitmap, tileMode, tileMode));
        this.paint.setShader(this.shader);
        if (this.transformedMask != null) {
            c.translate((float)this.drawBounds.left, (float)this.drawBounds.top);
            Path path = this.transformedMask;

            // Only pixels inside the mask path take the bitmap's colors.
            c.drawPath(path, this.paint);
            c.translate((float)(-this.drawBounds.left), (float)(-this.drawBounds.top));
        }

        c.restore();
    }

    /**
     * Replaces both drawables, sizes them to iconBounds, and discards earlier resize and scale
     * state before redrawing.
     */
    public final void setDrawables(Drawable fdrawable, Drawable bgdrawable) {
        Rect rect;
        this.foregroundDrawable = fdrawable;
        Drawable drawable = this.foregroundDrawable;
        if (drawable != null) {
            rect = drawable.getBounds();
            if (rect != null) {
                rect.set(this.iconBounds);
            }
        }
        this.backgroundDrawable = bgdrawable;
        drawable = this.backgroundDrawable;
        if (drawable != null) {
            rect = drawable.getBounds();
            if (rect != null) {
                rect.set(this.iconBounds);
            }
        }

        this.resetState();
        this.refreshIcon();
    }


    /**
     * A null mask clears the mask, transform and matrix, which switches onDraw to plain drawing. A
     * new mask keeps an existing transformedMask and matrix, which refreshIcon then refills
     * through applyBounds.
     */
    public final void setMask(Path mask) {
        if (mask != null) {
            if (this.maskPath == null) {
                this.maskPath = new Path(mask);
                this.transformedMask = new Path(this.maskPath);
                this.maskMatrix = new Matrix();
            } else {
                this.maskPath = new Path(mask);
            }
        } else {
            this.maskPath = (Path)null;
        }

        if (this.maskPath == null) {
            this.transformedMask = (Path)null;
            this.maskMatrix = (Matrix)null;
        }

        this.refreshIcon();
    }


    public final void refreshIcon() {
        this.applyBounds(this.drawBounds);
        this.invalidate();
    }


    /**
     * Example: iconSize 150 and size 100 give sizeDelta 50, offset 25, drawBounds (25, 25, 125,
     * 125) and scaleFactor about 0.667. A size larger than iconSize gives a negative offset.
     */
    public final void setIconSize(int size) {
        this.sizeDelta = this.iconSize - size;
        this.currentSize = size;
        int offset = (int)((float)this.sizeDelta / 2.0F);
        this.drawBounds.set(offset, offset, this.currentSize + offset, this.currentSize + offset);
        this.scaleFactor = (float)this.currentSize * 1.0F / (float)this.iconSize;
        this.refreshIcon();
    }


    /**
     * scale is a pixel size stored as a fraction of iconSize; for example, 75 of 150 gives 0.5.
     * Plain drawing never uses foregroundScale, so without a mask the whole icon is resized
     * instead.
     */
    public final void setForegroundScale(int scale) {
        this.foregroundScale = (float)scale * 1.0F / (float)this.iconSize;
        if (this.maskPath == null) {
            this.setIconSize(scale);
        } else {
            this.refreshIcon();
        }

    }


    public CustomAdaptiveIconView(Context ctx) {
        this(ctx, (AttributeSet)null);
    }

    public CustomAdaptiveIconView(Context ctx, AttributeSet attrs) {
        this(ctx, attrs, 0);
    }

    /**
     * Attribute index 0 is passed as the background, index 1 as the foreground, and index 2 holds
     * path data parsed into the mask. With no styled attributes, the view is set up with no
     * drawables and no mask.
     */
    public CustomAdaptiveIconView(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        // Bitmap filtering smooths the shader bitmap when it is drawn scaled.
        this.paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        TypedArray array = ctx.obtainStyledAttributes(attrs, AppIds.AttrIds.CustomAdaptiveIconView,
                defStyle, 0);
        if (array != null) {
            TypedArray typedArray = array;
            Drawable drawable = typedArray.getDrawable(0);
            Drawable drawable1 = typedArray.getDrawable(1);

            String maskStr = typedArray.getString(2);
            if (maskStr != null) {
                Path maskPath = PathParser.createPathFromPathData(maskStr);
                Resources resources = this.getResources();
                this.applyIconResources(drawable, drawable1, maskPath, resources);
            } else {
                Resources resources = this.getResources();
                this.applyIconResources(drawable, drawable1, null, resources);
            }
            typedArray.recycle();
        } else {
            Resources resources = this.getResources();
            this.applyIconResources(null, null, null, resources);
        }

        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
}
