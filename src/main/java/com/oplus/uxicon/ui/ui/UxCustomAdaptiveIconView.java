/*
 * Draws an icon from a background and a foreground drawable, either plainly or clipped to a mask
 * path. The constructor reads the drawables, an SVG path-data string for the mask and a tint list
 * from XML attributes, and sizes everything to a default dimension resource. setIconSize,
 * setForegroundScale and setMask then change the bounds and scales, recompute the scaled mask and
 * invalidate. With a mask, each draw renders both layers into an offscreen bitmap and fills the
 * mask path using that bitmap as a shader; without a mask, the layers are drawn directly at the
 * icon bounds.
 */
package com.oplus.uxicon.ui.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.PathParser;
import com.oplus.uxicon.ui.ResIds;

public class UxCustomAdaptiveIconView extends ImageView {
    /**
     * Overwritten from a dimension resource in initDrawables; it is also the view's fixed measured
     * width and height.
     */
    private int defaultSize = 150;
    private int iconSize = 150;
    private Rect backgroundBounds = new Rect();
    private Rect iconBounds = new Rect();
    private Drawable foregroundDrawable = null;
    private Drawable backgroundDrawable = null;

    /**
     * Mask in a 150x150 space; scaledMaskPath holds it fitted to iconBounds through maskMatrix.
     * All three are null together when there is no mask.
     */
    private Path maskPath = null;
    private Matrix maskMatrix = null;
    private Path scaledMaskPath = null;

    private float iconScale = 1.0f;
    private float foregroundScale = 1.0f;

    /**
     * Offscreen target for masked drawing, defaultSize square. It is created once, when a mask
     * first exists, and kept afterwards.
     */
    private Bitmap bitmap = null;
    private Canvas canvas = new Canvas();
    private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    /**
     * When set, index 0 tints the background while selected and the last color while not, so a
     * single color tints both.
     */
    private int[] tintColors;

    public UxCustomAdaptiveIconView(Context context) {
        this(context, null);
    }

    public UxCustomAdaptiveIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UxCustomAdaptiveIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray attributes = context.obtainStyledAttributes(attrs, ResIds.StyleableIds.UxCustomAdaptiveIconView,
                defStyleAttr, 0);
        if(attributes != null) {
            Drawable background = attributes.getDrawable(ResIds.StyleableIds.UxCustomAdaptiveIconView_background_drawable);
            Drawable foreground = attributes.getDrawable(ResIds.StyleableIds.UxCustomAdaptiveIconView_foreground_drawable);
            String maskString = attributes.getString(ResIds.StyleableIds.UxCustomAdaptiveIconView_mask);
            ColorStateList colorStateList = attributes.getColorStateList(ResIds.StyleableIds.UxCustomAdaptiveIconView_tint_list);
            if(colorStateList != null) {
                tintColors = colorStateList.getColors();
            }
            if(maskString != null) {
                Path mask = PathParser.createPathFromPathData(maskString);
                initDrawables(background, foreground, mask, getResources());
            } else {
                initDrawables(background, foreground, null, getResources());
            }
            attributes.recycle();
        } else {
            initDrawables(null, null, null, getResources());
        }

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    private void initDrawables(Drawable background, Drawable foreground, Path mask, Resources resources) {
        defaultSize = resources.getDimensionPixelSize(ResIds.DimenIds.ux_icon_size_default);
        iconSize = defaultSize;

        backgroundBounds.set(0, 0, iconSize, iconSize);

        paint.setAntiAlias(true);
        iconBounds.set(0, 0, iconSize, iconSize);

        foregroundDrawable = foreground;
        backgroundDrawable = background;

        setDrawableBounds(backgroundBounds);

        if(mask != null) {
            maskPath = new Path(mask);
            scaledMaskPath = new Path(maskPath);
            maskMatrix = new Matrix();

            applyMaskTransform(iconBounds);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs, so the view is always defaultSize square.
        setMeasuredDimension(defaultSize, defaultSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(maskPath != null) {
            drawMasked(canvas);
        } else {
            drawUnmasked(canvas);
        }
        // Runs after the icon, so any image set on the ImageView itself is drawn on top.
        super.onDraw(canvas);
    }

    private void drawUnmasked(Canvas canvas) {
        canvas.save();

        if(iconSize != defaultSize) {
            // Changes the drawables' bounds in place. The default size and masked drawing restore
            // the default bounds.
            setDrawableSize(iconSize);
        } else {
            setDrawableBounds(backgroundBounds);
        }
        // The drawables are sized at the origin, so this translate places them at iconBounds,
        // which centres a smaller icon.
        canvas.translate(iconBounds.left, iconBounds.top);

        if(backgroundDrawable != null) {
            backgroundDrawable.draw(canvas);
        }

        if(foregroundDrawable != null) {
            foregroundDrawable.draw(canvas);
        }

        canvas.translate(-iconBounds.left, -iconBounds.top);

        canvas.restore();
    }

    private void drawMasked(Canvas canvas) {
        canvas.save();
        // Clears whatever bitmap the offscreen canvas holds. After the first masked draw this is
        // the same bitmap, so the previous frame is wiped.
        this.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        this.canvas.setBitmap(bitmap);
        // Scaling the full-size layers by iconScale fits them into an iconSize square at the
        // bitmap's top-left, which matches the scaled mask once both are translated to iconBounds.
        this.canvas.scale(iconScale, iconScale);
        setDrawableBounds(backgroundBounds);

        if(backgroundDrawable != null) {
            // The tint stays on the drawable, so it also colours later unmasked draws.
            if(isSelected() && tintColors != null) {
                backgroundDrawable.setTint(tintColors[0]);
            }
            if(!isSelected() && tintColors != null) {
                backgroundDrawable.setTint(tintColors[tintColors.length - 1]);
            }
            backgroundDrawable.draw(this.canvas);
        }

        this.canvas.save();
        // Scales about the centre of the default square; for example, foregroundScale 0.5 with
        // defaultSize 150 gives a 75-pixel foreground centred at 75,75.
        this.canvas.scale(foregroundScale, foregroundScale, (defaultSize / 2), (defaultSize / 2));
        if(foregroundDrawable != null) {
            foregroundDrawable.draw(this.canvas);
        }
        this.canvas.restore();

        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);

        if(scaledMaskPath != null) {
            canvas.translate(iconBounds.left, iconBounds.top);
            canvas.drawPath(scaledMaskPath, paint);
            canvas.translate(-iconBounds.left, -iconBounds.top);
        }

        canvas.restore();
    }

    /**
     * Replacing an existing mask reuses the scaled path and matrix. Passing null drops all three
     * but keeps the bitmap.
     */
    public void setMask(Path mask) {
        if(mask != null) {
            if(maskPath == null) {
                maskPath = new Path(mask);
                scaledMaskPath = new Path(maskPath);
                maskMatrix = new Matrix();
            } else {
                maskPath = new Path(mask);
            }
        } else {
            maskPath = null;
        }

        if(maskPath == null) {
            scaledMaskPath = null;
            maskMatrix = null;
        }
        updateBounds();
    }

    private void updateBounds() {
        applyMaskTransform(iconBounds);
        invalidate();
    }

    public void setIconSize(int iconSize) {
        // Centres the icon: defaultSize 150 and iconSize 120 give margin 30, offset 15, iconBounds
        // 15,15-135,135 and iconScale 0.8. An odd margin such as 29 truncates to 14, which leaves
        // the extra pixel on the right and bottom.
        int margin = defaultSize - iconSize;
        this.iconSize = iconSize;

        int arg = (int)((margin / 2.0f));

        iconBounds.set(arg, arg, this.iconSize + arg, this.iconSize + arg);
        iconScale = ((1.0f * this.iconSize) / defaultSize);
        updateBounds();
    }

    public void setForegroundScale(int foregroundSize) {
        foregroundScale = ((1.0f * foregroundSize) / defaultSize);
        // Unmasked drawing ignores foregroundScale, so without a mask the whole icon is resized
        // instead.
        if(maskPath == null) {
            setIconSize(foregroundSize);
            return;
        }
        updateBounds();
    }

    private void setDrawableBounds(Rect size) {
        if(foregroundDrawable != null) {
            foregroundDrawable.setBounds(size);
        }
        if(backgroundDrawable != null) {
            backgroundDrawable.setBounds(size);
        }
    }

    private void setDrawableSize(int size) {
        if(foregroundDrawable != null) {
            foregroundDrawable.setBounds(0, 0, size, size);
        }
        if(backgroundDrawable != null) {
            backgroundDrawable.setBounds(0, 0, size, size);
        }
    }

    private void applyMaskTransform(Rect bounds) {
        // The mask path is scaled from a 150x150 space to the given bounds
        if(maskMatrix != null && maskPath != null) {
            // Example: bounds 120 wide give a scale of 0.8, turning the mask's 150 extent into
            // 120. The 150 stays fixed whatever defaultSize is.
            maskMatrix.setScale((bounds.width() * 1.0f) / 150.0f, (bounds.height() * 1.0f) / 150.0f);
            maskPath.transform(maskMatrix, scaledMaskPath);
        }
        if(maskPath != null && bitmap == null) {
            bitmap = Bitmap.createBitmap(defaultSize, defaultSize, Bitmap.Config.ARGB_8888);
        }
        // Drops the old shader; drawMasked installs a new one on every frame.
        paint.setShader(null);
    }
}
