/*
 * Adds optional extra widgets to a list preference row: a jump icon, three status texts and an
 * assignment text. The constructor reads each value once from XML attributes. On every bind, each
 * widget is looked up by id in the row layout and skipped if the layout lacks it. A widget whose
 * value is null or empty is hidden with GONE, so a reused row never shows another preference's
 * text. The assignment has a setter that triggers a rebind through notifyChanged.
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

public class ColorListPreference extends ListPreference {
    CharSequence entries[];
    private CharSequence assignmentText;
    Drawable jumpMark;
    CharSequence statusText1;
    CharSequence statusText2;
    CharSequence statusText3;
    Context context;

    /**
     * The jump settings and the assignment come from two different styleables, so two TypedArrays
     * are opened. Each is recycled right after its last read.
     */
    public ColorListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // With defStyleAttr and defStyleRes both 0, no default style is consulted. Values come
        // from the XML attributes and the theme, and an absent attribute reads as null.
        TypedArray jumpAttrs = context.obtainStyledAttributes(attrs, R.styleable.ColorJumpPreference, 0, 0);
        jumpMark = jumpAttrs.getDrawable(R.styleable.ColorJumpPreference_color_jump_mark);
        statusText1 = jumpAttrs.getText(R.styleable.ColorJumpPreference_color_jump_status1);
        statusText2 = jumpAttrs.getText(R.styleable.ColorJumpPreference_color_jump_status2);
        statusText3 = jumpAttrs.getText(R.styleable.ColorJumpPreference_color_jump_status3);
        // Recycle only after every read from this array, because a recycled TypedArray must not be
        // read again.
        jumpAttrs.recycle();

        TypedArray assignmentAttrs = context.obtainStyledAttributes(attrs, R.styleable.ColorPreference, 0, 0);
        assignmentText = assignmentAttrs.getText(R.styleable.ColorPreference_colorAssignment);
        assignmentAttrs.recycle();
    }

    public ColorListPreference(Context context) {
        // With a null attribute set, only the theme can supply values. Otherwise every extra field
        // stays null, and the matching views are hidden at bind.
        this(context, null);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // The superclass binds the standard title, summary and icon first. The code below only
        // touches the extra ids.
        super.onBindViewHolder(holder);

        ImageView jumpicon = (ImageView) holder.findViewById(R.id.color_preference_widget_jump);
        // findViewById returns null when the layout has no such id, so each widget is optional per
        // layout.
        if (jumpicon != null) {
            // A null drawable hides the icon instead of leaving a previously bound image visible.
            if (jumpMark != null) {
                jumpicon.setImageDrawable(jumpMark);
                jumpicon.setVisibility(View.VISIBLE);
            } else {
                jumpicon.setVisibility(View.GONE);
            }
        }
        TextView statusText1View = (TextView) holder.findViewById(R.id.color_statusText1);
        if (statusText1View != null) {
            CharSequence text1 = statusText1;
            // TextUtils.isEmpty treats null and "" alike, so both hide the view.
            if (!TextUtils.isEmpty(text1)) {
                statusText1View.setText(text1);
                statusText1View.setVisibility(View.VISIBLE);
            } else {
                statusText1View.setVisibility(View.GONE);
            }
        }
        TextView statusText2View = (TextView) holder.findViewById(R.id.color_statusText2);
        if (statusText2View != null) {
            CharSequence text2 = statusText2;
            if (!TextUtils.isEmpty(text2)) {
                statusText2View.setText(text2);
                statusText2View.setVisibility(View.VISIBLE);
            } else {
                statusText2View.setVisibility(View.GONE);
            }
        }
        TextView statusText3View = (TextView) holder.findViewById(R.id.color_statusText3);
        if (statusText3View != null) {
            CharSequence text3 = statusText3;
            if (!TextUtils.isEmpty(text3)) {
                statusText3View.setText(text3);
                statusText3View.setVisibility(View.VISIBLE);
            } else {
                statusText3View.setVisibility(View.GONE);
            }
        }
        //add assignment textview to list preference
        TextView assignment = (TextView) holder.findViewById(R.id.assignment);
        if (assignment != null) {
            // The value is read through the getter, so a value passed to setAssignment shows on
            // the rebind that notifyChanged requests.
            CharSequence text = getAssignment();
            if (!TextUtils.isEmpty(text)) {
                assignment.setText(text);
                assignment.setVisibility(View.VISIBLE);
            } else {
                assignment.setVisibility(View.GONE);
            }
        }
    }

    public CharSequence getAssignment() {
        return assignmentText;
    }

    public void setAssignment(CharSequence assignment) {
        // TextUtils.equals is null-safe, and notifyChanged() runs only when the value really changes. Going
        // from null to "" still counts as a change, even though both hide the view.
        if (!TextUtils.equals(this.assignmentText, assignment)) {
            this.assignmentText = assignment;
            notifyChanged();
        }
    }

    CharSequence[] getEntryArray() {
        return entries;
    }
}
