package com.calvofen.support.widget.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar of a fixed number of sections; the thumb stands on one section index at a time.
 */
public class ColorSectionSeekBar extends SeekBar {
    public ColorSectionSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The number of section points; the thumb index runs from 0 to number - 1. */
    public void setNumber(int number) {
        setMax(Math.max(number - 1, 0));
    }

    public void setThumbIndex(int index) {
        setProgress(index);
    }

    public void setOnSectionSeekBarChangeListener(final OnSectionSeekBarChangeListener listener) {
        setOnSeekBarChangeListener(listener == null ? null : new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onThumbIndexChanged(ColorSectionSeekBar.this, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(ColorSectionSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(ColorSectionSeekBar.this);
            }
        });
    }

    public interface OnSectionSeekBarChangeListener {
        void onStartTrackingTouch(ColorSectionSeekBar seekBar);

        void onStopTrackingTouch(ColorSectionSeekBar seekBar);

        void onThumbIndexChanged(ColorSectionSeekBar seekBar, int index);
    }
}
