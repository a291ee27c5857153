/*
 * Extends a list preference row with an optional jump-mark image, up to three status lines and an
 * assignment text. The constructor reads these from two styleable groups. onBindViewHolder then
 * pushes them into the bound row, looking each view up by id. A view the layout lacks is skipped,
 * and a null drawable or empty text hides its view with GONE.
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

import androidx.preference.ListPreference;
import androidx.preference.PreferenceViewHolder;

import color.support.v7.appcompat.R;

public class ColorActivityDialogPreference extends ListPreference {
    Drawable jumpMark;
    CharSequence statusText1;
    CharSequence statusText2;
    CharSequence statusText3;
    Context context;
    private boolean showDivider = true;
    private CharSequence assignment;

    public ColorActivityDialogPreference(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        // The base class gets context, attrs, defStyleAttr and defStyleRes. defStyleAttr is
        // also used for the two attribute reads in this constructor.
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ColorJumpPreference, defStyleAttr, 0);

        // getDrawable and getText return null for absent attributes, which onBindViewHolder treats
        // as hidden.
        jumpMark = a
                .getDrawable(R.styleable.ColorJumpPreference_color_jump_mark);
        statusText1 = a
                .getText(R.styleable.ColorJumpPreference_color_jump_status1);
        statusText2 = a
                .getText(R.styleable.ColorJumpPreference_color_jump_status2);
        statusText3 = a
                .getText(R.styleable.ColorJumpPreference_color_jump_status3);

        // A TypedArray must be recycled after reading, so every value is taken out before
        // recycle() and the variable is then reused for the second group.
        a.recycle();

        a = context.obtainStyledAttributes(attrs,
                R.styleable.ColorPreference, defStyleAttr, 0);

        // Falls back to the field's initial true when the attribute is missing.
        showDivider = a.getBoolean(
                R.styleable.ColorPreference_colorShowDivider, showDivider);
        assignment = a
                .getText(R.styleable.ColorPreference_colorAssignment);
        a.recycle();
    }

    public ColorActivityDialogPreference(Context context, AttributeSet attrs,
            int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ColorActivityDialogPreference(Context context, AttributeSet attrs) {
        // XML inflation lands here, so the row picks up defaults from
        // colorActivityDialogPreferenceStyle in the theme.
        this(context, attrs, R.attr.colorActivityDialogPreferenceStyle);
    }

    @Override
    public void onBindViewHolder(
            PreferenceViewHolder view) {
        // The base binding runs first, and the views below are then set on top of it.
        super.onBindViewHolder(view);
        ImageView widgetImageView = (ImageView) view
                .findViewById(R.id.color_preference_widget_jump);
        // Layouts without this image view give null here, so the mark is simply not shown.
        if (widgetImageView != null) {
            if (jumpMark != null) {
                widgetImageView.setImageDrawable(jumpMark);
                widgetImageView.setVisibility(View.VISIBLE);
            } else {
                widgetImageView.setVisibility(View.GONE);
            }
        }

        TextView statusTextView1 = (TextView) view
                .findViewById(R.id.color_statusText1);
        if (statusTextView1 != null) {
            CharSequence statusTextStr = statusText1;
            // Setting both VISIBLE and GONE matters because row views are recycled: a row reused
            // from another preference would otherwise keep its old text. TextUtils.isEmpty treats
            // null and "" alike, so either one hides the line.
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
        TextView assignmentTextView = (TextView) view
                .findViewById(R.id.assignment);

        if(assignmentTextView != null){
            // Read through getAssignment() rather than the field, so a subclass that overrides it
            // changes what is shown.
            CharSequence assignmentTextStr = getAssignment();
            if(!TextUtils.isEmpty(assignmentTextStr)){
                assignmentTextView.setText(assignmentTextStr);
                assignmentTextView.setVisibility(View.VISIBLE);
            } else {
                assignmentTextView.setVisibility(View.GONE);
            }
        }
    }

    public CharSequence getAssignment() {
        return assignment;
    }
}
