/*
 * Check box that stores an int state alongside the platform checked flag.
 */
package com.calvofen.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * A check box with three states: 0 unchecked, 1 partly checked, 2 checked.
 */
public class OppoCheckBox extends CheckBox {
    private int state;

    public OppoCheckBox(Context context) {
        super(context);
    }

    public OppoCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setState(int state) {
        this.state = state;
        // Only 2 checks the box. Any other number, 0 and 1 included, leaves it unchecked, while
        // getState still returns that number.
        setChecked(state == 2);
    }

    public int getState() {
        return state;
    }
}
