package com.calvofen.support.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calvofen.support.widget.ColorEditText;

/**
 * A ColorEditText that is fast-deletable from the start.
 */
public class FastDeletableEditText extends ColorEditText {
    public FastDeletableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFastDeletable(true);
    }
}
