package com.calvofen.support.widget.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar that snaps ("absorbs") the thumb to one point of its range when a user drag comes
 * within a given share of the range of it.
 */
public class ColorAbsorbSeekBar extends SeekBar {
    private float absorbValue = -1f;
    private float absorbRatio;

    public ColorAbsorbSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The snap point, as a share (0..1) of the range. */
    public void setAbsorbValues(float value) {
        this.absorbValue = value;
    }

    /** How near (as a share of the range) a drag must come to the snap point to be pulled onto it. */
    public void setAbsorbRatio(float ratio) {
        this.absorbRatio = ratio;
    }

    int absorb(int progress) {
        int max = getMax();
        if (absorbValue < 0 || max <= 0) {
            return progress;
        }
        if (Math.abs((float) progress / max - absorbValue) <= absorbRatio) {
            return Math.round(absorbValue * max);
        }
        return progress;
    }

    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
        super.setOnSeekBarChangeListener(listener == null ? null : new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    int snapped = absorb(progress);
                    if (snapped != progress) {
                        // setProgress reports again with the snapped value.
                        setProgress(snapped);
                        return;
                    }
                }
                listener.onProgressChanged(ColorAbsorbSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(ColorAbsorbSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(ColorAbsorbSeekBar.this);
            }
        });
    }

    public interface OnSeekBarChangeListener {
        void onProgressChanged(ColorAbsorbSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(ColorAbsorbSeekBar seekBar);

        void onStopTrackingTouch(ColorAbsorbSeekBar seekBar);
    }
}
