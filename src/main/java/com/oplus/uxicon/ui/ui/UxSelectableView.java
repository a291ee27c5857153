/*
 * Renders one theme icon, clipped to a mask shape and centred in a square the size of the
 * selection background, with a selection ring behind it when selected. initView reads the sizes,
 * parses the mask path from a string resource and allocates a reusable offscreen bitmap.
 * setDrawable stores the icon and uses IconBlankChecker to decide whether to shrink it onto a
 * light placeholder. onDraw paints the icon into the bitmap and fills the mask path with that
 * bitmap as a shader; until setDrawable runs, only the ring can appear.
 */
package com.oplus.uxicon.ui.ui;

import android.content.Context;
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
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.PathParser;
import android.widget.ImageView;

import com.calvofen.support.util.ThemeColors;
import com.oplus.uxicon.ui.ResIds;
import com.oplus.uxicon.ui.geometry.IconBlankChecker;

public class UxSelectableView extends ImageView {
    private Rect iconRect = new Rect();
    private Rect selectionRect = new Rect();
    /**
     * Shared paint whose shader onDraw replaces on every frame.
     */
    private Paint paint = new Paint(7);
    private SelectionBackgroundDrawable selectionBackground;
    private Drawable iconDrawable, placeholderDrawable;
    /**
     * Pixel defaults that initView always replaces from dimension resources.
     */
    private int iconSize = 150, selectSize = 168;
    private int defaultFgSize = 102;
    private Path maskPath;
    /**
     * Set by setDrawable from IconBlankChecker; when true, onDraw takes the branch that shrinks
     * the icon onto the placeholder.
     */
    private boolean isAdaptive = false;

    /**
     * A single iconSize-square bitmap, sized once in initView and reused by every onDraw.
     */
    private Bitmap offscreenBitmap;
    private Canvas offscreenCanvas;


    public UxSelectableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UxSelectableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public UxSelectableView(Context context) {
        this(context, null);
    }

    private void initView(Context context) {
        setForceDarkAllowed(false);
        iconSize = getResources().getDimensionPixelSize(ResIds.DimenIds.ux_icon_theme_size);
        selectSize = getResources().getDimensionPixelSize(ResIds.DimenIds.ux_theme_select_bg_size);
        defaultFgSize = context.getResources().getDimensionPixelSize(ResIds.DimenIds.ux_default_transparent_fg_size);
        iconRect.set(0, 0, iconSize, iconSize);
        selectionRect.set(0, 0, selectSize, selectSize);

        int radius = getResources().getDimensionPixelSize(ResIds.DimenIds.ux_theme_select_radius);
        int shadowStroke = getResources().getDimensionPixelSize(ResIds.DimenIds.ux_theme_shadow_stroke);
        int color = ThemeColors.getThemeColor(mContext, ResIds.AttrIds.colorTintControlNormal, 0);
        String maskPathStr = getResources().getString(ResIds.StringIds.ux_icon_mask_recshape);
        Path path = PathParser.createPathFromPathData(maskPathStr);
        // The shadow stroke width becomes the ring inset, so the coloured border is shadowStroke
        // pixels wide.
        selectionBackground = new SelectionBackgroundDrawable(radius , selectSize, shadowStroke, color);
        selectionBackground.setBounds(selectionRect);
        offscreenBitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        offscreenCanvas = new Canvas();
        maskPath = new Path(path);
        Matrix m = new Matrix();
        m.reset();
        // Scales the mask data as if it were drawn in a 150-unit square: iconSize 150 leaves it
        // unchanged and iconSize 300 doubles it. The transform writes into maskPath, replacing the
        // copy made above.
        m.setScale(iconSize *1.0f /150, iconSize*1.0f/150);
        path.transform(m, maskPath);

        placeholderDrawable = new ColorDrawable(Color.parseColor("#FFFBFBFB"));
        // Covers the whole icon square, so a shrunken foreground sits on a solid light backdrop
        // instead of on transparency.
        placeholderDrawable.setBounds(0, 0, iconSize, iconSize);
    }

    public void setDrawable(Drawable drawable) {
        // A null drawable is ignored, and any previous icon stays.
        if (null != drawable) {
            iconDrawable = drawable;

            isAdaptive = IconBlankChecker.isBlank(iconDrawable);
            if (isAdaptive) {
                // The bounds start at the origin; onDraw supplies the centring translation.
                iconDrawable.setBounds(0,0, defaultFgSize, defaultFgSize);
            } else {
                iconDrawable.setBounds(iconRect);
            }

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring is drawn at the view origin before the icon, so the icon covers its centre.
        if (isSelected())
            selectionBackground.draw(canvas);

        canvas.save();
        if (iconDrawable != null) {
            // This offset centres the icon square inside the selection square; for example, (168 -
            // 150) / 2 = 9.
            int i = (selectSize - iconSize) / 2;
            if (isAdaptive) {
                // Draw the smaller foreground centred on a light backdrop, then clip it with the mask
                offscreenCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                offscreenCanvas.setBitmap(offscreenBitmap);
                offscreenCanvas.save();
                placeholderDrawable.draw(offscreenCanvas);
                offscreenCanvas.restore();
                offscreenCanvas.save();
                // Centres the foreground within the icon square; for example, (150 - 102) / 2 = 24
                // pixels on each axis.
                offscreenCanvas.translate((iconSize - defaultFgSize)/2, (iconSize - defaultFgSize)/2);
                iconDrawable.draw(offscreenCanvas);
                offscreenCanvas.translate((defaultFgSize- iconSize)/2, (defaultFgSize- iconSize)/2);
                offscreenCanvas.restore();
                // The shader maps bitmap pixel (0,0) to the current canvas origin, and the
                // translation below moves the shader and the mask together, so the mask cuts out
                // the bitmap's own area. CLAMP repeats edge pixels wherever the mask reaches past
                // the bitmap.
                paint.setShader(new BitmapShader(offscreenBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                canvas.translate(i, i);
                canvas.drawPath(maskPath, paint);
                canvas.translate(-i, -i);
            } else {
                // Erases the previous frame's pixels so an old icon doesn't show through the
                // transparent parts of the new one.
                offscreenCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                offscreenCanvas.setBitmap(offscreenBitmap);
                offscreenCanvas.save();
                iconDrawable.draw(offscreenCanvas);
                offscreenCanvas.restore();
                paint.setShader(new BitmapShader(offscreenBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                canvas.translate(i, i);
                canvas.drawPath(maskPath, paint);
                canvas.translate(-i, -i);
            }

        }
        canvas.restore();
        // ImageView's own drawing comes last, on top of the masked icon.
        super.onDraw(canvas);
    }
}
