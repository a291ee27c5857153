/*
 * Shows a checkbox preference's checked state on one of two mark views, at the tail or the head of
 * the row, and hides the other. The choice follows markStyle. The constructor reads the mark style
 * and visual settings from two styleables and precomputes density-based radius bounds. On bind,
 * the icon's border corner radius is taken from the drawable's intrinsic height and clamped to
 * those bounds. When enabled, links in the summary are made tappable, with a pressed state while a
 * touch lands inside the current selection.
 */
package com.calvofen.support.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceViewHolder;

import com.calvofen.support.widget.ColorRoundImageView;

import color.support.v7.appcompat.R;

public class ColorMarkPreference extends CheckBoxPreference {

    // 0: check mark at the tail, 1: check mark at the head
    int markStyle = 0;
    private boolean showDivider = true;
    private Drawable dividerDrawable;
    private boolean hasBorder;
    private int iconRadius;
    private boolean enableClickSpan;

    private float density;
    /**
     * @see com.calvofen.support.widget.ColorRoundImageView#setBorderRectRadius(int)
     */
    private int minRadius;
    /**
     * Upper clamp for the icon corner radius in pixels. The lower clamp is minRadius.
     */
    private int maxRadius;

    /**
     * The other constructors funnel here. The two-argument form uses the theme's
     * colorMarkPreferenceStyle as the default style.
     */
    public ColorMarkPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorMarkPreference,
                defStyleAttr, defStyleRes);
        // The default 0 puts the mark at the tail.
        markStyle = a.getInt(R.styleable.ColorMarkPreference_colorMarkStyle, 0);
        a.recycle();
        TypedArray preferenceAttrs = context.obtainStyledAttributes(attrs, R.styleable.ColorPreference,
                defStyleAttr, defStyleRes);
        // The field initializer is passed as the default, so the divider is on unless the
        // attribute says otherwise.
        showDivider = preferenceAttrs.getBoolean(R.styleable.ColorPreference_colorShowDivider, showDivider);
        dividerDrawable = preferenceAttrs.getDrawable(R.styleable.ColorPreference_colorDividerDrawable);
        hasBorder = preferenceAttrs.getBoolean(R.styleable.ColorPreference_hasBorder, false);
        // The default 14 is a raw pixel count. It is not scaled by density. It is kept only until
        // a laid-out bind computes a radius.
        iconRadius = preferenceAttrs.getDimensionPixelSize(R.styleable.ColorPreference_preference_icon_radius, 14);
        enableClickSpan = preferenceAttrs.getBoolean(R.styleable.ColorPreference_colorEnalbeClickSpan, false);
        preferenceAttrs.recycle();

        // The checked state is saved to and restored from the preference store under this
        // preference's key.
        setPersistent(true);

        density = context.getResources().getDisplayMetrics().density;
        // The bounds scale with density. At density 3.0 they are 14 and 36 px. At density 2.0,
        // 28/3 truncates to 9 and 72/3 to 24.
        minRadius = (int) (14 * density / 3);
        maxRadius = (int) (36 * density / 3);
    }

    public ColorMarkPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ColorMarkPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.colorMarkPreferenceStyle);
    }

    @Override
    public void onBindViewHolder(final PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        View tailMark = holder.findViewById(R.id.color_tail_mark);
        // Only a Checkable view is driven. A view with this id that is not Checkable is left
        // untouched.
        if (tailMark != null && tailMark instanceof Checkable) {
            // Any markStyle other than 0 hides the tail mark. A value other than 0 or 1 hides both
            // marks.
            if (markStyle == 0) {
                ((View) tailMark).setVisibility(View.VISIBLE);
                Checkable mark = (Checkable) tailMark;
                mark.setChecked(isChecked());
            } else {
                ((View) tailMark).setVisibility(View.GONE);
            }
        }

        // The head mark mirrors the tail mark and is shown only for markStyle 1.
        View headMark = holder.findViewById(R.id.color_head_mark);
        if (headMark != null && headMark instanceof Checkable) {
            if (markStyle == 1) {
                ((View) headMark).setVisibility(View.VISIBLE);
                Checkable mark = (Checkable) headMark;
                mark.setChecked(isChecked());
            } else {
                ((View) headMark).setVisibility(View.GONE);
            }
        }

        View iconView = holder.findViewById(android.R.id.icon);
        if (iconView != null && iconView instanceof ColorRoundImageView) {
            // A height of 0 means the view has not been laid out yet. The radius then keeps its
            // attribute value or the value from an earlier bind.
            if (iconView.getHeight() != 0) {
                Drawable drawable = ((ColorRoundImageView) iconView).getDrawable();
                if (drawable != null) {
                    // A drawable 96 px tall gives 16, which lies inside the density-3.0 bounds of
                    // 14 and 36 and is kept. A drawable 48 px tall gives 8, which is raised to 14.
                    // An intrinsic height of -1 gives 0, which is raised to the minimum.
                    iconRadius = drawable.getIntrinsicHeight() / 6;
                    if (iconRadius < minRadius) {
                        iconRadius = minRadius;
                    } else if (iconRadius > maxRadius) {
                        iconRadius = maxRadius;
                    }
                }
            }

            ((ColorRoundImageView) iconView).setHasBorder(hasBorder);
            ((ColorRoundImageView) iconView).setBorderRectRadius(iconRadius);
        }

        // This runs only when the XML enables it, so summaries without links keep default touch
        // handling.
        if (enableClickSpan) {
            final TextView summary = (TextView) holder.findViewById(android.R.id.summary);
            if (summary != null) {
                // A transparent highlight keeps a tapped link from painting a selection
                // background.
                summary.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
                // LinkMovementMethod makes ClickableSpans in the summary respond to taps.
                summary.setMovementMethod(LinkMovementMethod.getInstance());
                summary.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        final int action = event.getActionMasked();
                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                                int selectionStart = summary.getSelectionStart();
                                int selectionEnd = summary.getSelectionEnd();
                                float x = event.getX();
                                float y = event.getY();
                                int position = summary.getOffsetForPosition(x, y);
                                // set is true when there is no selection or the touch falls on or
                                // outside its ends. For a selection of 5..10, offset 7 shows the
                                // pressed state, while offsets 5 and 10 do not.
                                boolean set = selectionStart == selectionEnd || position <= selectionStart || position >= selectionEnd;
                                if (set) {
                                    // Every branch returns false, so the TextView and its movement
                                    // method still receive the event.
                                    return false;
                                } else {
                                    summary.setPressed(true);
                                    summary.invalidate();
                                    return false;
                                }
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                summary.setPressed(false);
                                // The redraw after release runs 70 ms later, instead of
                                // immediately.
                                summary.postInvalidateDelayed(70);
                                return false;
                        }
                        return false;
                    }
                });
            }
        }
    }

}
