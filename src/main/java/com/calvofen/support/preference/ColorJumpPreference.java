/*
 * Extends the color preference row with an optional jump-mark image, three optional status lines
 * and a click style, all read from styled attributes in the constructor. onBindViewHolder applies
 * them to whichever of those views the row layout has. It hides an image or line whose value is
 * null or empty, and sets the row's clickable flag from the click style.
 */
package com.calvofen.support.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import color.support.v7.appcompat.R;

public class ColorJumpPreference extends ColorPreference {
    Drawable jumpMark;
    CharSequence statusText1;
    CharSequence statusText2;
    CharSequence statusText3;
    /**
     * 0 when the attribute is absent. onBindViewHolder maps 1 to not clickable and 2 to clickable,
     * and any other value leaves the row's clickable flag untouched.
     */
    private int clickStyle = 0;
    Context context;

    public ColorJumpPreference(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        // The superclass receives defStyleAttr only, so defStyleRes affects only this class's own
        // attribute read.
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ColorJumpPreference, defStyleAttr, defStyleRes);

        jumpMark = a
                .getDrawable(R.styleable.ColorJumpPreference_color_jump_mark);
        statusText1 = a
                .getText(R.styleable.ColorJumpPreference_color_jump_status1);
        statusText2 = a
                .getText(R.styleable.ColorJumpPreference_color_jump_status2);
        statusText3 = a
                .getText(R.styleable.ColorJumpPreference_color_jump_status3);
        clickStyle = a
                .getInt(R.styleable.ColorJumpPreference_colorClickStyle, 0);
        // Recycled after the last read, and the TypedArray must not be used after this.
        a.recycle();
    }

    public ColorJumpPreference(Context context, AttributeSet attrs,
            int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ColorJumpPreference(Context context, AttributeSet attrs) {
        // Used for XML inflation, so theme defaults come from colorJumpPreferenceStyle.
        this(context, attrs, R.attr.colorJumpPreferenceStyle);
    }

    @Override
    public void onBindViewHolder(
            PreferenceViewHolder view) {
        // The base binding runs first, and the steps below apply on top of it.
        super.onBindViewHolder(view);
        ImageView widgetImageView = (ImageView) view
                .findViewById(R.id.color_preference_widget_jump);
        if (widgetImageView != null) {
            if (jumpMark != null) {
                widgetImageView.setImageDrawable(jumpMark);
                widgetImageView.setVisibility(View.VISIBLE);
            } else {
                widgetImageView.setVisibility(View.GONE);
            }
        }
        View colorPreferenceView = view.findViewById(R.id.color_preference);
        if (colorPreferenceView != null) {
            // For example, colorClickStyle=1 makes color_preference non-clickable on every bind,
            // while 0 keeps whatever the layout or an earlier bind set.
            switch (clickStyle) {
                case 1:
                    colorPreferenceView.setClickable(false);
                    break;
                case 2:
                    colorPreferenceView.setClickable(true);
                    break;
                default:
                    break;
            }
        }
        TextView statusTextView1 = (TextView) view
                .findViewById(R.id.color_statusText1);
        if (statusTextView1 != null) {
            CharSequence statusTextStr = statusText1;
            // Both branches set visibility, so a recycled row does not keep text from its previous
            // preference. Null and "" both hide the line.
            if (!TextUtils.isEmpty(statusTextStr)) {
                statusTextView1.setText(statusTextStr);
                statusTextView1.setVisibility(View.VISIBLE);
            } else {
                statusTextView1.setVisibility(View.GONE);
            }
        }

        TextView statusTextView2 = (TextView) view
                .findViewById(R.id.color_statusText2);
        if (statusTextView2 != null) {
            CharSequence statusTextStr = statusText2;
            if (!TextUtils.isEmpty(statusTextStr)) {
                statusTextView2.setText(statusTextStr);
                statusTextView2.setVisibility(View.VISIBLE);
            } else {
                statusTextView2.setVisibility(View.GONE);
            }
        }

        TextView statusTextView3 = (TextView) view
                .findViewById(R.id.color_statusText3);
        if (statusTextView3 != null) {
            CharSequence statusTextStr = statusText3;
            if (!TextUtils.isEmpty(statusTextStr)) {
                statusTextView3.setText(statusTextStr);
                statusTextView3.setVisibility(View.VISIBLE);
            } else {
                statusTextView3.setVisibility(View.GONE);
            }
        }
    }
}
