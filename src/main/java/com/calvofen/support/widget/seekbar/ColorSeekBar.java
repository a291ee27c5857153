/*
 * Seek bar whose listener type receives the ColorSeekBar itself rather than a plain SeekBar. Each
 * platform callback is forwarded unchanged through a wrapper.
 */
package com.calvofen.support.widget.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar whose listener is told which ColorSeekBar moved.
 */
public class ColorSeekBar extends SeekBar {
    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This overloads rather than overrides the SeekBar method, because the parameter type differs.
     * Passing null clears the platform listener, and a new call replaces the previous wrapper.
     */
    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
        super.setOnSeekBarChangeListener(listener == null ? null : new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The seekBar argument is ignored in favor of the outer instance.
                listener.onProgressChanged(ColorSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(ColorSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(ColorSeekBar.this);
            }
        });
    }

    public interface OnSeekBarChangeListener {
        void onProgressChanged(ColorSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(ColorSeekBar seekBar);

        void onStopTrackingTouch(ColorSeekBar seekBar);
    }
}
