/*
 * Extends a plain preference with an assignment text and a rounded-border icon. It can also make
 * summary links tappable. The constructors read attributes and compute density-based bounds for
 * the icon's corner radius. On each bind, the radius is derived from the icon drawable's intrinsic
 * height and clamped to those bounds, then applied together with the border flag. When enabled,
 * the summary gets link handling with a pressed state. Finally the assignment text is shown or
 * hidden depending on whether it is empty. setAssignment requests a rebind only when the text
 * actually changes.
 */
package com.calvofen.support.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.calvofen.support.widget.ColorRoundImageView;

import color.support.v7.appcompat.R;

public class ColorPreference extends Preference {

    /**
     * Text shown in the assignment view. Null or empty hides that view.
     */
    private CharSequence assignment;

    private boolean showDivider = true;
    private boolean hasBorder;
    private int iconRadius;
    private boolean enableClickSpan;
    /**
     * @see com.calvofen.support.widget.ColorRoundImageView#setBorderRectRadius(int)
     */
    private float density;
    /**
     * Lower and upper clamps in pixels for the icon corner radius. All constructors set them.
     */
    private int minRadius;
    private int maxRadius;

    public ColorPreference(Context context) {
        // No attribute set means only theme values can reach readAssignment.
        this(context, null);
    }

    /**
     * The two shorter constructors read only the assignment and set the radius bounds. Divider,
     * border, icon radius and click-span settings keep their field defaults.
     */
    public ColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the assignment comes from XML here. iconRadius stays 0 until a laid-out bind with a
        // drawable computes it.
        readAssignment(context, attrs, 0, 0);
        density = context.getResources().getDisplayMetrics().density;
        minRadius = (int) (14 * density / 3);
        maxRadius = (int) (36 * density / 3);
    }

    public ColorPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAssignment(context, attrs, defStyleAttr, 0);
        density = context.getResources().getDisplayMetrics().density;
        minRadius = (int) (14 * density / 3);
        maxRadius = (int) (36 * density / 3);
    }

    public ColorPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // defStyleRes is not passed to the superclass. It is used only for this class's own
        // attribute reads.
        super(context, attrs, defStyleAttr);
        readAssignment(context, attrs, defStyleAttr, defStyleRes);
        // The ColorPreference styleable is opened a second time, because readAssignment recycles
        // its own array.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorPreference,
                defStyleAttr, defStyleRes);
        showDivider = a.getBoolean(R.styleable.ColorPreference_colorShowDivider, showDivider);

        hasBorder = a.getBoolean(R.styleable.ColorPreference_hasBorder, false);
        // The default 14 is raw pixels and is not density-scaled.
        iconRadius = a.getDimensionPixelSize(R.styleable.ColorPreference_preference_icon_radius, 14);
        enableClickSpan = a.getBoolean(R.styleable.ColorPreference_colorEnalbeClickSpan, false);

        a.recycle();

        // At density 3.0 the bounds are 14 and 36 px. At density 2.0 they are 9 and 24 px, because
        // the division truncates.
        density = context.getResources().getDisplayMetrics().density;
        minRadius = (int) (14 * density / 3);
        maxRadius = (int) (36 * density / 3);
    }

    /**
     * Shared by all three attribute-taking constructors, so the assignment is read the same way in
     * each. getText returns null when the attribute is absent.
     */
    private void readAssignment(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorPreference,
                defStyleAttr, defStyleRes);
        assignment = a.getText(R.styleable.ColorPreference_colorAssignment);
        a.recycle();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        View iconView = holder.findViewById(android.R.id.icon);
        if (iconView != null && iconView instanceof ColorRoundImageView) {
            // Height 0 means the icon has not been laid out. The radius then keeps its current
            // value instead of being recomputed.
            if (iconView.getHeight() != 0) {
                Drawable drawable = ((ColorRoundImageView) iconView).getDrawable();
                if (drawable != null) {
                    // Intrinsic height 120 gives 20, which stays as is at density 3.0. Height 30
                    // gives 5, which is raised to 14. A drawable with no intrinsic size reports
                    // -1, which gives 0 and is raised to the minimum.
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

        // Touch and link handling are installed only when the XML enables click spans.
        if (enableClickSpan) {
            final TextView summary = (TextView) holder.findViewById(android.R.id.summary);
            if (summary != null) {
                // A transparent highlight keeps tapped links from drawing a selection color.
                summary.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
                summary.setMovementMethod(LinkMovementMethod.getInstance());
                summary.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View view, MotionEvent event) {
                        final int action = event.getActionMasked();
                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                                int selectionStart = summary.getSelectionStart();
                                int selectionEnd = summary.getSelectionEnd();
                                float x = event.getX();
                                float y = event.getY();
                                int position = summary.getOffsetForPosition(x, y);
                                // The pressed state is set only when a selection exists and the
                                // touch offset is strictly inside it. For a selection of 3..8,
                                // offset 4 presses the summary, while offset 8 does not.
                                boolean set = selectionStart == selectionEnd || position <= selectionStart || position >= selectionEnd;
                                if (set) {
                                    return false;
                                } else {
                                    summary.setPressed(true);
                                    summary.invalidate();
                                    // Returning false in every case lets the TextView's own
                                    // handling, and with it the link movement, run as well.
                                    return false;
                                }
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                summary.setPressed(false);
                                // The repaint after release or cancel is delayed by 70 ms.
                                summary.postInvalidateDelayed(70);
                                return false;
                        }
                        return false;
                    }
                });
            }
        }
        //add assignment textview to ColorPreference
        TextView assignment = (TextView) holder.findViewById(R.id.assignment);
        if (assignment != null) {
            // Read through the getter, so a value changed by setAssignment appears on the next
            // bind.
            CharSequence text = getAssignment();
            if (!TextUtils.isEmpty(text)) {
                assignment.setText(text);
                assignment.setVisibility(View.VISIBLE);
            } else {
                assignment.setVisibility(View.GONE);
            }
        }
    }


    /**
     * May return null when no assignment attribute was set and no setter call has been made.
     */
    public CharSequence getAssignment() {
        return assignment;
    }

    public void setAssignment(CharSequence assignment) {
        // The compare is null-safe, and notifyChanged() runs only on a change; null to "" counts as one.
        if (!TextUtils.equals(this.assignment, assignment)) {
            this.assignment = assignment;
            notifyChanged();
        }
    }
}
