/*
 * Switch that plays a virtual-key haptic tick on each toggle once setTactileFeedbackEnabled(true)
 * has been called.
 */
package com.calvofen.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.widget.Switch;

/**
 * A switch that can give a short tactile tick when it is toggled.
 */
public class ColorSwitch extends Switch {
    /**
     * Starts false, so there is no tick until the flag is enabled.
     */
    private boolean tactileFeedbackEnabled;

    public ColorSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        this.tactileFeedbackEnabled = enabled;
    }

    @Override
    public void toggle() {
        // The state flips before the tick. When the flag is off, the tick is skipped but the
        // toggle still happens.
        super.toggle();
        if (tactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
    }
}
