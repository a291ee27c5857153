/*
 * Handles a tap on the apply button. It relabels the button at once, then posts two delayed tasks
 * on the activity's getMainThreadHandler handler: the selected theme is applied after 20 ms and
 * the activity finishes after 100 ms.
 */
package com.coloros.uxdesign.colors;

import android.os.Bundle;
import android.view.View;

import com.calvofen.support.widget.ColorButton;
import com.coloros.uxdesign.R;

final class ApplyClickListener implements View.OnClickListener {
    final ThemeColorActivity activity;
    final ColorButton button;
    final Bundle bundle;

    ApplyClickListener(ThemeColorActivity themeColorActivity, ColorButton colorButton, Bundle bundle) {
        this.activity = themeColorActivity;
        this.button = colorButton;
        this.bundle = bundle;
    }

    @Override
    public final void onClick(final View it) {
        this.button.setText(this.button.getResources().getText(R.string.being_applied));
        // The 20 ms theme task is posted to the same handler before the 100 ms finish task, so the
        // theme is applied before the screen closes.
        this.activity.getMainThreadHandler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                ThemeColorActivity.applyTheme(ApplyClickListener.this.activity, ApplyClickListener.this.bundle);
            }
        }, 20);
        this.activity.getMainThreadHandler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                ApplyClickListener.this.activity.finish();
            }
        }, 100);
    }
}
