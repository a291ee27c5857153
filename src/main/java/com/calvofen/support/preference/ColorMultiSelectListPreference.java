/*
 * Adds the same optional extras to a multi-select list preference row: a jump icon, three status
 * texts and an assignment text. The constructor reads each value once from two styleables. On
 * bind, each widget is found by id, filled when its value is non-empty and hidden with GONE
 * otherwise. A layout without a given id simply skips that widget. The assignment has a getter but
 * no setter here, so it keeps the value read at construction.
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

import androidx.preference.MultiSelectListPreference;
import androidx.preference.PreferenceViewHolder;

import java.util.HashSet;
import java.util.Set;

import color.support.v7.appcompat.R;

public class ColorMultiSelectListPreference extends MultiSelectListPreference {
    private CharSequence entries[];
    private Set<String> selectedValues = new HashSet<>();

    private CharSequence assignmentText;
    Drawable jumpMark;
    CharSequence statusText1;
    CharSequence statusText2;
    CharSequence statusText3;
    Context context;

    //constructor
    public ColorMultiSelectListPreference(Context context, AttributeSet attrs) {
        // This is the only constructor, so the preference must be created with an attribute set,
        // as when it is inflated from XML.
        super(context, attrs);
        this.context = context;

        // With defStyleAttr and defStyleRes both 0, values come only from the XML attributes and
        // the theme. An absent attribute reads as null.
        TypedArray jumpAttrs = context.obtainStyledAttributes(attrs, R.styleable.ColorJumpPreference, 0, 0);
        jumpMark = jumpAttrs.getDrawable(R.styleable.ColorJumpPreference_color_jump_mark);
        statusText1 = jumpAttrs.getText(R.styleable.ColorJumpPreference_color_jump_status1);
        statusText2 = jumpAttrs.getText(R.styleable.ColorJumpPreference_color_jump_status2);
        statusText3 = jumpAttrs.getText(R.styleable.ColorJumpPreference_color_jump_status3);
        // Recycle after the last read, because the array cannot be read once recycled.
        jumpAttrs.recycle();

        TypedArray assignmentAttrs = context.obtainStyledAttributes(attrs, R.styleable.ColorPreference, 0, 0);
        assignmentText = assignmentAttrs.getText(R.styleable.ColorPreference_colorAssignment);
        assignmentAttrs.recycle();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // The superclass binds title, summary and the standard widgets first. The extras below
        // only touch their own ids.
        super.onBindViewHolder(holder);

        //add jump icon
        ImageView jumpicon = (ImageView) holder.findViewById(R.id.color_preference_widget_jump);
        // A missing view is skipped. A null drawable hides the icon, so a reused row does not keep
        // an old image.
        if (jumpicon != null) {
            if (jumpMark != null) {
                jumpicon.setImageDrawable(jumpMark);
                jumpicon.setVisibility(View.VISIBLE);
            } else {
                jumpicon.setVisibility(View.GONE);
            }
        }
        //add jump status textview
        TextView statusText1View = (TextView) holder.findViewById(R.id.color_statusText1);
        if (statusText1View != null) {
            CharSequence text1 = statusText1;
            // TextUtils.isEmpty is true for both null and "", so either one hides the status view.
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
        //add assignment textview to ColorMultiSelectListPreference
        TextView assignment = (TextView) holder.findViewById(R.id.assignment);
        if (assignment != null) {
            // An empty assignment hides the view, so it takes no space in the row.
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


    CharSequence[] getEntryArray() {
        return entries;
    }

}
