package com.calvofen.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The library's button, used from layouts.
 */
public class ColorButton extends Button {
    public ColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
