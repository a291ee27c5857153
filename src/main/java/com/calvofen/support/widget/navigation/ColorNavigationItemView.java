/*
 * Shows one menu item as a tab with an icon, an optional title and a hint red dot, inside a
 * FrameLayout whose layout depends on screen orientation. initialize copies the item's checkable,
 * checked, enabled, icon, title and id state onto the child views. It keeps the item so that
 * onCreateDrawableState and setIcon can read its checked flag later. onDraw moves the red dot onto
 * a corner of the icon on every pass. updateRedDot shows the dot as a plain point or a number, or
 * shrinks it away with a lazily built scale animation.
 */
package com.calvofen.support.widget.navigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.util.TypedValue;

import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuView;
import androidx.appcompat.widget.TooltipCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.PointerIconCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.animation.PathInterpolatorCompat;

import color.support.v7.appcompat.R;

import com.calvofen.support.util.DisplayUtils;
import com.calvofen.support.widget.ColorHintRedDot;

public class ColorNavigationItemView extends FrameLayout implements MenuView.ItemView {

    private final float startValue = 0.0F;
    private final float endValue = 1.0F;
    private final float shiftRatio = 0.3F;
    private final float pivotRatio = 0.5F;
    /**
     * Merged into the drawable state only while the bound item is both checkable and checked.
     */
    private static final int[] CHECKED_STATE_SET = new int[]{android.R.attr.state_checked};
    private final TextView titleView;
    private ImageView icon;
    private ColorHintRedDot redDot;
    private MenuItemImpl itemData;
    private ColorStateList textColor;
    private ColorStateList iconTintList;
    private ScaleAnimation scaleAnimation;
    /**
     * Stays -1 until setItemPosition is called.
     */
    private int itemPosition = -1;
    /**
     * Lets setIcon restore the title's line limit after an icon-less item forced it to two lines.
     */
    private final int defaultTitleMaxLines;

    public ColorNavigationItemView(Context context) {
        this(context, (AttributeSet) null);
    }

    public ColorNavigationItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorNavigationItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot true, the returned view is this frame, so the lookups below search the
        // inflated children.
        View view = LayoutInflater.from(context).inflate(DisplayUtils.isPortrait(context) ?
                R.layout.color_navigation_item_layout : R.layout.color_navigation_item_layout_land, this, true);
        this.icon = view.findViewById(R.id.icon);
        this.titleView = view.findViewById(R.id.normalLable);
        this.redDot = view.findViewById(R.id.tips);
        this.defaultTitleMaxLines = this.titleView.getMaxLines();
        // FrameLayout skips onDraw by default, and onDraw is what keeps the red dot positioned.
        this.setWillNotDraw(false);
    }

    @Override
    public void initialize(MenuItemImpl itemData, int menuType) {
        // Must be stored before the setters run, because onCreateDrawableState and setIcon read
        // itemData.
        this.itemData = itemData;
        this.setCheckable(itemData.isCheckable());
        this.setChecked(itemData.isChecked());
        this.setEnabled(itemData.isEnabled());
        this.setIcon(itemData.getIcon());
        this.setTitle(itemData.getTitle());
        this.setId(itemData.getItemId());
        // Content description and tooltip are applied only on API 26 and later.
        if (Build.VERSION.SDK_INT >= 26) {
            this.setContentDescription(itemData.getContentDescription());
            TooltipCompat.setTooltipText(this, itemData.getTooltipText());
        }

    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public int getItemPosition() {
        return this.itemPosition;
    }

    @Override
    public MenuItemImpl getItemData() {
        return this.itemData;
    }

    public void setTitle(CharSequence title) {
        // A null or empty title hides the label entirely instead of showing blank text.
        if (title != null && !title.toString().isEmpty()) {
            this.titleView.setVisibility(VISIBLE);
            this.titleView.setText(title);
        } else {
            this.titleView.setVisibility(GONE);
        }
    }

    @Override
    public boolean prefersCondensedTitle() {
        return false;
    }

    public void setCheckable(boolean checkable) {
        // The argument is not read; the checked drawable state comes from itemData in
        // onCreateDrawableState.
        this.refreshDrawableState();
    }

    public void setChecked(boolean checked) {
        this.refreshDrawableState();
        this.icon.setSelected(checked);
        this.titleView.setSelected(checked);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.icon.setEnabled(enabled);
        this.titleView.setEnabled(enabled);
        if (enabled) {
            // Enabled items get a system pointer icon; a null icon for disabled items falls back
            // to the default pointer.
            ViewCompat.setPointerIcon(this, PointerIconCompat.getSystemIcon(this.getContext(), 1002));
        } else {
            ViewCompat.setPointerIcon(this, (PointerIconCompat) null);
        }

    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so that mergeDrawableStates has room for state_checked
        // without overflowing the array.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (this.itemData != null && this.itemData.isCheckable() && this.itemData.isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }

        return drawableState;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Running on every draw keeps the dot attached to the icon after layout changes move it.
        this.updateRedDotPosition();
    }

    // Centers the red dot on the icon's top corner, the left one in RTL layouts.
    private void updateRedDotPosition() {
        // Example: icon left 40, icon width 24, dot width 10 gives x = 40 - 5 + 24 = 59 in LTR and
        // x = 40 - 5 = 35 in RTL. With icon top 8 and dot height 10, y = 3.
        int x = this.isRtl(getContext()) ? this.icon.getLeft() - this.redDot.getWidth() / 2 : this.icon.getLeft() -
                this.redDot.getWidth() / 2 + this.icon.getWidth();
        int y = this.icon.getTop() - this.redDot.getHeight() / 2;
        this.redDot.setX((float) x);
        this.redDot.setY((float) y);
    }

    public void setIcon(Drawable drawable) {
        if (drawable != null) {
            this.icon.setVisibility(VISIBLE);
            this.titleView.setMaxLines(this.defaultTitleMaxLines);
            // A state list icon needs its state set by hand so that it starts out matching the
            // item's checked flag.
            boolean isStateList = Build.VERSION.SDK_INT >= 21 ? drawable instanceof StateListDrawable : false;
            if (isStateList) {
                // For an unchecked item the attribute id is negated, so the state does not carry
                // state_checked. This path needs itemData to be non-null.
                int[] state = new int[]{(this.itemData.isChecked() ? 1 : -1) *
                        android.R.attr.state_checked};
                this.icon.setImageState(state, true);
            }
        } else {
            this.icon.setVisibility(GONE);
            // Without an icon the title gets the freed space, up to two lines.
            this.titleView.setMaxLines(2);
        }

        this.icon.setImageDrawable(drawable);
    }

    @Deprecated
    public void setIconTintList(ColorStateList iconTintList) {
        // Reapplies the bound item's icon; before initialize only the field is set.
        this.iconTintList = iconTintList;
        if (this.itemData != null) {
            this.setIcon(this.itemData.getIcon());
        }

    }

    public void setTextColor(ColorStateList textColor) {
        // A null list is ignored, so the previous color stays.
        if (textColor == null) {
            return;
        }

        this.textColor = textColor;
        this.titleView.setTextColor(textColor);
    }

    public void setTextSize(int textSize) {
        // The size is taken in raw pixels, not scaled sp.
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textSize);
    }

    public void setItemBackground(int background) {
        // A resource id of 0 clears the background.
        ViewCompat.setBackground(this, background == 0 ? null : ContextCompat.getDrawable(this.getContext(), background));
    }

    public void setMaxTextWidth(int maxWidth) {
        // Zero or negative widths are ignored, keeping the current limit.
        if (maxWidth <= 0) {
            return;
        }
        this.titleView.setMaxWidth(maxWidth);
    }

    public TextView getTextView() {
        return this.titleView;
    }

    // Mode 3 hides the dot with an animation, mode 1 shows a plain dot, mode 2 shows the number.
    public void updateRedDot(int number, int mode) {
        // Negative modes are ignored, and modes other than 1, 2 and 3 do nothing.
        if (mode < 0) {
            return;
        }

        if (mode == 3) {
            // An already hidden dot is not animated again.
            if (this.redDot.getVisibility() == View.GONE) {
                return;
            }

            // Built once on first hide and reused for later hides.
            if (this.scaleAnimation == null) {
                this.createHideAnimation();
            }

            this.redDot.startAnimation(this.scaleAnimation);
        } else if (mode == 1) {
            this.redDot.setPointMode(1);
            this.redDot.setVisibility(View.VISIBLE);
        } else if (mode == 2) {
            this.redDot.setPointNumber(number);
            this.redDot.setPointMode(2);
            this.redDot.setVisibility(View.VISIBLE);
        }

    }

    private void createHideAnimation() {
        // Shrinks from full size to nothing around the dot's own center.
        this.scaleAnimation = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5F, ScaleAnimation.RELATIVE_TO_SELF, 0.5F);
        this.scaleAnimation.setDuration(400L);
        // The custom easing curve is used only above API 21; older versions keep the animation's
        // default interpolator.
        if (Build.VERSION.SDK_INT > 21) {
            this.scaleAnimation.setInterpolator(PathInterpolatorCompat.create(1.0F, 0.4F, 0.0F, 0.0F));
        }

        this.scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The dot stays VISIBLE for the whole 400 ms and is removed from layout only when
                // the animation finishes.
                redDot.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Reads the layout direction from the resource configuration, not from the view. A null
     * context or API 16 and below count as left-to-right.
     */
    private boolean isRtl(Context context) {
        if (context == null) {
            return false;
        } else {
            return Build.VERSION.SDK_INT > 16 ? context.getResources().getConfiguration().getLayoutDirection() == 1 : false;
        }
    }

    @Override
    public void setShortcut(boolean showShortcut, char shortcutKey) {
        // A bottom tab shows no keyboard shortcut.
    }

    @Override
    public boolean showsIcon() {
        return true;
    }
}
