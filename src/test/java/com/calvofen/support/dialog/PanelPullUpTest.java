/*
 * One Robolectric test feeds raw touch events to the bottom sheet's parent view to pull an
 * expanded ColorPanelDialog upward, then checks the sheet's bottom padding during the drag and
 * after release.
 */
package com.calvofen.support.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calvofen.support.UiTestHost;
import com.calvofen.support.dialog.panel.ColorPanelDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import color.support.v7.appcompat.R;

@RunWith(RobolectricTestRunner.class)
public class PanelPullUpTest {

    /**
     * Down time and event time are both the current uptime and x is fixed at 100, so the events
     * differ only in action and y.
     */
    private static MotionEvent event(int action, float y) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, y, 0);
    }

    /** Dragging an expanded panel further up stretches it by (just under) a fifth of the drag; release springs it back. */
    @Test(timeout = 30000)
    public void pullUpStretchesThePanelAndReleaseSpringsItBack() {
        UiTestHost activity = Robolectric.setupActivity(UiTestHost.class);
        ColorPanelDialog dialog = new ColorPanelDialog(activity, com.coloros.uxdesign.R.style.DefaultBottomSheetDialog);
        View content = new View(activity);
        content.setMinimumHeight(300);
        dialog.setContentView(content);
        dialog.show();
        // Idling one simulated second lets the opening settle, so the panel is expanded before the
        // drag starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, dialog.getBehavior().getState());

        View sheet = dialog.findViewById(R.id.design_bottom_sheet);
        ViewGroup coordinator = (ViewGroup) sheet.getParent();
        // y lies 50 px below the sheet's top so the down lands on the sheet; the move goes 100 px
        // up from there and is expected to give a bottom padding of 19.
        float y = sheet.getTop() + 50;
        coordinator.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, y));
        coordinator.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, y - 100));
        assertEquals(19, sheet.getPaddingBottom());

        coordinator.dispatchTouchEvent(event(MotionEvent.ACTION_UP, y - 100));
        // Three simulated seconds let the spring-back finish, after which the padding is back to 0
        // and the state is still expanded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, sheet.getPaddingBottom());
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, dialog.getBehavior().getState());
        assertTrue(dialog.isShowing());
    }
}
