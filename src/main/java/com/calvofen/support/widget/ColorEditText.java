/*
 * Keeps the end compound drawable in step with the text: a watcher calls updateDeleteButton after
 * every edit, and setFastDeletable calls it when the mode changes. onTouchEvent treats a release
 * over the drawable's area as a clear; clearing sets empty text, which fires the watcher again and
 * removes the icon.
 */
package com.calvofen.support.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An edit text that, when made fast-deletable, shows a clear button at its end while it has text;
 * a tap on the button empties the field.
 */
public class ColorEditText extends EditText {
    private boolean fastDeletable;
    private Drawable deleteDrawable;

    public ColorEditText(Context context) {
        this(context, null);
    }

    public ColorEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ColorEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDeleteButton();
            }
        });
    }

    public void setFastDeletable(boolean fastDeletable) {
        this.fastDeletable = fastDeletable;
        // The icon is loaded on the first enable and kept when the mode is turned off, so enabling
        // it again reuses it.
        if (fastDeletable && deleteDrawable == null) {
            deleteDrawable = getContext().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        updateDeleteButton();
    }

    private void updateDeleteButton() {
        boolean show = fastDeletable && getText() != null && getText().length() > 0;
        Drawable[] d = getCompoundDrawablesRelative();
        // Keeps the start, top and bottom drawables and changes only the end slot, using intrinsic
        // bounds so that getBounds().width() in onTouchEvent gives the icon's width.
        setCompoundDrawablesRelativeWithIntrinsicBounds(d[0], d[1], show ? deleteDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawablesRelative()[2];
        // Only the release is checked; the earlier events of the tap still go to the base class.
        if (fastDeletable && end != null && event.getAction() == MotionEvent.ACTION_UP) {
            boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
            float x = event.getX();
            // The hit area runs in from the end edge across the end padding, the drawable padding
            // and the icon. Example: a 48 px icon, 8 px drawable padding and 16 px right padding
            // on a 600 px left-to-right field give edge 72, so releases at x of 528 or more clear
            // the field.
            int edge = end.getBounds().width() + getCompoundDrawablePadding() + (rtl ? getPaddingLeft() : getPaddingRight());
            if (rtl ? x <= edge : x >= getWidth() - edge) {
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
