/*
 * Extends the edit-text preference with an optional jump-mark image, up to three status lines and
 * an assignment text. The constructor reads them from styled attributes. onBindViewHolder copies
 * them into whichever of those views the bound row contains, and hides a view when its value is
 * null or empty.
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

import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceViewHolder;

import color.support.v7.appcompat.R;

public class ColorEditTextPreference extends EditTextPreference {
    private Drawable jumpMark;
    private CharSequence statusText1;
    private CharSequence statusText2;
    private CharSequence statusText3;
    private CharSequence assignment;
    private Context context;
    private boolean showDivider = true;
    private Drawable dividerDrawable;

    /**
     * The only constructor. Both attribute reads pass 0 for the default style attribute and
     * resource, so values come from the XML element and the theme alone.
     */
    public ColorEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ColorJumpPreference, 0, 0);

        // Absent attributes yield null, which the bind step turns into a hidden view.
        jumpMark = a
                .getDrawable(R.styleable.ColorJumpPreference_color_jump_mark);
        statusText1 = a
                .getText(R.styleable.ColorJumpPreference_color_jump_status1);
        statusText2 = a
                .getText(R.styleable.ColorJumpPreference_color_jump_status2);
        statusText3 = a
                .getText(R.styleable.ColorJumpPreference_color_jump_status3);

        // Recycled once every jump attribute is read, after which a is reassigned to the second
        // styleable group.
        a.recycle();

        a = context.obtainStyledAttributes(attrs,
                R.styleable.ColorPreference, 0, 0);

        // Keeps the initial true when colorShowDivider is not set.
        showDivider = a.getBoolean(
                R.styleable.ColorPreference_colorShowDivider, showDivider);
        dividerDrawable = a.getDrawable(R.styleable.ColorPreference_colorDividerDrawable);
        assignment = a.getText(R.styleable.ColorPreference_colorAssignment);
        a.recycle();
    }

    @Override
    public void onBindViewHolder(
            PreferenceViewHolder view) {
        // The base binding runs first, and the optional views are set on top of it.
        super.onBindViewHolder(view);
        ImageView widgetImageView = (ImageView) view
                .findViewById(R.id.color_preference_widget_jump);
        // A null lookup means the row layout has no such view, and nothing is changed then.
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
            // Both branches set visibility, so a recycled row never keeps a status line from the
            // preference it showed before. Null or "" hides the line.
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
            // Taken from getAssignment(), so an override in a subclass decides the shown text.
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
