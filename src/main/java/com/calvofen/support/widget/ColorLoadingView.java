/*
 * Draws an endless loading spinner: a background ring plus an arc that moves around it. Size,
 * colours and a type that picks the stroke width come from style attributes. The arc bounds are
 * built from the real size in onSizeChanged, or lazily on the first layout or draw. A 480 ms
 * repeating ValueAnimator only triggers repaints through a weakly held listener, while each onDraw
 * advances the arc angle itself. Attach, detach, view-visibility and window-visibility callbacks
 * create, start, stop and release that animator, and two flags keep creation and start from
 * repeating. An accessibility helper exposes the whole view as one item with a localized
 * description.
 */
package com.calvofen.support.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.view.ViewCompat;

import java.lang.ref.WeakReference;

import color.support.v7.appcompat.R;
import com.calvofen.support.util.ThemeColors;
import com.calvofen.support.util.ViewUtil;
import com.calvofen.support.accessibility.ItemAccessibilityHelper;

public class ColorLoadingView extends View {
    private static final String TAG = "ColorLoadingView";

    private Paint arcPaint;
    private Paint bgPaint;
    private float[] buffer = new float[6];

    private int width = 0;
    private int height = 0;
    private int color;
    private int bgColor;
    /**
     * Arc position in degrees, kept in [0, 360) by onDraw. It advances once per drawn frame, not
     * per animator fraction.
     */
    private float rotation;
    /**
     * 1 selects the medium stroke, 2 the large stroke, and any other value the small one.
     */
    private int type = 1;
    private float circleRadius;
    private float halfStroke;

    private int smallStrokeWidth;
    private int mediumStrokeWidth;
    private int largeStrokeWidth;

    private float strokeWidth;
    private float halfWidth;
    private float halfHeight;
    private float arcSweep = 60f;
    private String contentDesc = null;
    private float centerX;
    private float centerY;
    private float dashStart = 0.1f;
    private float dashEnd = 0.4f;

    private RectF arcBounds;

    private ItemAccessibilityHelper touchHelper;

    private ValueAnimator loadingAnimator;

    /**
     * These flags stop the animator from being created or started twice when attach and visibility
     * callbacks both fire. Both are reset on detach.
     */
    private boolean animatorCreated = false;
    private boolean animationStarted = false;

    /**
     * Accessibility provider that presents the view as a single item with no checked or selected
     * index.
     */
    private ItemAccessibilityHelper.ItemProvider accessHelper = new ItemAccessibilityHelper.ItemProvider() {
        @Override
        public int getCheckedIndex() {
            return -1;
        }

        @Override
        public int getSelectedIndex() {
            return -1;
        }

        @Override
        public CharSequence getTitle() {
            return null;
        }

        @Override
        public int getItemCount() {
            return 1;
        }

        @Override
        public void getItemBounds(int index, Rect outRect) {
            if (index == 0) {
                // Uses the attribute width and height, which onMeasure also reports, rather than
                // the laid-out size.
                outRect.set(0, 0, width, height);
            }
        }

        @Override
        public int getItemAt(float x, float y) {
            // Edges count as inside, so a point at exactly (width, height) still maps to item 0.
            if (x >= 0 && x <= width && y >= 0 && y <= height) {
                return 0;
            }
            return -1;
        }

        @Override
        public void performItemAction(int position, int action, boolean commit) {
        }

        @Override
        public CharSequence getItemDescription(int index) {
            // contentDesc is filled in by the constructor from a string resource.
            if (contentDesc != null) {
                return contentDesc;
            }
            return getClass().getSimpleName();
        }
    };

    public ColorLoadingView(Context context) {
        this(context, null);
    }

    public ColorLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.colorLoadingViewStyle);
    }

    public ColorLoadingView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public ColorLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        ViewUtil.setViewFlag(this, false);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.colorLoadingView, defStyleAttr, defStyleRes);
        // Width and height both fall back to the same default length, so an unstyled view is
        // square. The colours fall back to theme tint colours.
        int defaultLength = getResources().getDimensionPixelSize(R.dimen.color_loading_view_default_length);
        width = a.getDimensionPixelSize(R.styleable.colorLoadingView_colorLoadingViewWidth, defaultLength);
        height = a.getDimensionPixelSize(R.styleable.colorLoadingView_colorLoadingViewHeight, defaultLength);
        type = a.getInteger(R.styleable.colorLoadingView_colorLoadingViewType, 1);
        int colorControlNormal = ThemeColors.getThemeColor(context, R.attr.colorTintControlNormal, 0); //color默认值
        int colorLightNormal = ThemeColors.getThemeColor(context, R.attr.colorTintLightNormal, 0); //bgColor默认值
        color = a.getColor(R.styleable.colorLoadingView_colorLoadingViewColor, colorControlNormal);
        bgColor = a.getColor(R.styleable.colorLoadingView_colorLoadingViewBgCircleColor, colorLightNormal);
        a.recycle();

        smallStrokeWidth = context.getResources().getDimensionPixelSize(R.dimen.color_circle_loading_strokewidth);
        mediumStrokeWidth = context.getResources().getDimensionPixelSize(R.dimen.color_circle_loading_medium_strokewidth);
        largeStrokeWidth = context.getResources().getDimensionPixelSize(R.dimen.color_circle_loading_large_strokewidth);

        // The small stroke is the default; types 1 and 2 also set the dash fractions.
        strokeWidth = smallStrokeWidth;
        if (1 == type) {
            strokeWidth = mediumStrokeWidth;
            dashStart = 0.1f;
            dashEnd = 0.4f;
        } else if (2 == type) {
            strokeWidth = largeStrokeWidth;
            dashStart = 0.215f;
            dashEnd = 1.0f;
        }

        halfWidth = width >> 1;
        halfHeight = height >> 1;
        touchHelper = new ItemAccessibilityHelper(this);
        touchHelper.setProvider(accessHelper);
        // Installs the helper as the accessibility delegate and marks the view important for
        // accessibility, so services report it.
        ViewCompat.setAccessibilityDelegate(this, touchHelper);
        ViewCompat.setImportantForAccessibility(this, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
        contentDesc = context.getString(R.string.color_loading_view_access_string);
        // The paints are built only after strokeWidth and the colours are final, since both paints
        // read them.
        initPaint();
        initBgPaint();
    }

    private void initPaint() {
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(color);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    private void createAnimator() {
        // Values run from 0 to 1 over 480 ms and restart forever. The values are not read; each
        // update only invalidates the view.
        loadingAnimator = ValueAnimator.ofFloat(0.0f, 1f);
        loadingAnimator.setDuration(480);
        loadingAnimator.setInterpolator(new LinearInterpolator());
        // The listener keeps only a weak reference, so a running animator does not keep the view
        // reachable.
        loadingAnimator.addUpdateListener(new WeakRepaintListener(this));
        loadingAnimator.setRepeatMode(ValueAnimator.RESTART);
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loadingAnimator.setInterpolator(new LinearInterpolator());
    }

    private void releaseAnimator() {
        // Listeners are removed and the field is nulled, so a later attach builds a fresh
        // animator. startAnimation and stopAnimation do nothing while the field is null.
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
            loadingAnimator.removeAllListeners();
            loadingAnimator.removeAllUpdateListeners();
            loadingAnimator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first attach, or an attach after a detach, creates and starts the animator.
        if (!this.animatorCreated) {
            createAnimator();
            this.animatorCreated = true;
        }
        if (!this.animationStarted) {
            startAnimation();
            this.animationStarted = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseAnimator();
        this.animatorCreated = false;
        this.animationStarted = false;
    }

    private void startAnimation() {
        if (loadingAnimator != null) {
            // Cancelling first makes a call on a running animator restart it from fraction 0.
            if (loadingAnimator.isRunning()) {
                loadingAnimator.cancel();
            }
            loadingAnimator.start();
        }
    }

    private void stopAnimation() {
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Reads this view's own visibility, not the visibility argument, which may belong to an
        // ancestor. When the view is hidden, the animator is cancelled and the started flag
        // cleared, so the next visible call starts it again.
        if (getVisibility() == VISIBLE) {
            if (!this.animatorCreated) {
                createAnimator();
                this.animatorCreated = true;
            }
            if (!this.animationStarted) {
                startAnimation();
                this.animationStarted = true;
            }
            return;
        }
        stopAnimation();
        this.animationStarted = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored; the size always comes from the attributes.
        setMeasuredDimension(width, height);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Each frame moves the arc 6 degrees, so the turn speed follows the frame rate, not the
        // animator's 480 ms cycle.
        rotation = (rotation + 6) % 360;
        drawBgCircle(canvas);
        canvas.save();
        // Rotating by -90 about the center puts angle 0 at the top.
        canvas.rotate(-90, centerX, centerY);
        if (arcBounds == null) {
            updateArcBounds();
        }
        float rotateStep = 60f;
        // The arc is centred on rotation, and its sweep grows from 60 degrees near 0 to 120 at
        // 180, then shrinks again. For example, rotation 6 gives start -24 and sweep 60 * (2 -
        // 174/180) = 62, and rotation 180 gives start 150 and sweep 120.
        float startDegree = rotation - rotateStep / 2;
        float rotateAngle = rotateStep * (2 - Math.abs((180 - rotation) / 180f));
        canvas.drawArc(arcBounds, startDegree, rotateAngle, false, arcPaint);
        canvas.restore();
    }

    private void initBgPaint() {
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(bgColor);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (arcBounds == null) {
            updateArcBounds();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateArcBounds();
    }

    private void updateArcBounds() {
        // The radius comes from the width only, so the ring fits the width. For example, width 48
        // and stroke 4 give center 24, radius 22 and bounds 2 to 46, which keeps the stroke inside
        // the view. Integer division means an odd width of 49 also gives center 24.
        halfStroke = strokeWidth / 2;
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        circleRadius = centerX - halfStroke;
        arcBounds = new RectF(centerX - circleRadius, centerY - circleRadius,
                centerX + circleRadius, centerY + circleRadius);
    }

    private void drawBgCircle(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, circleRadius, bgPaint);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Starts or stops the animator directly, without the flags; startAnimation restarts any
        // running cycle.
        if (visibility == View.VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    /**
     * Repaint trigger for the animator; it does nothing once the view has been garbage-collected.
     */
    private static class WeakRepaintListener implements ValueAnimator.AnimatorUpdateListener {
        WeakReference<ColorLoadingView> viewRef;

        public WeakRepaintListener(ColorLoadingView colorLoadingView) {
            viewRef = new WeakReference<>(colorLoadingView);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float progress = animation.getAnimatedFraction();
            ColorLoadingView view = viewRef.get();
            if (view != null) {
                view.invalidate();
            }
        }
    }
}
