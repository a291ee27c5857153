/*
 * Adds a pull-up stretch and fling tracking on top of material's sheet behavior: track sees every
 * touch event first, and while it returns true the base class never gets the event. Its state
 * spans one gesture: lastY, pulling and flungToHidden reset on ACTION_DOWN, pullPadding keeps the
 * callback's latest stretch, and the velocity tracker gathers events so the release can be judged
 * as a fling.
 */
package com.calvofen.support.dialog.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * The panel's sheet behavior. On top of material's, an expanded sheet dragged further up is
 * stretched through its PanelCallback (computeHeight on each move) and handed back on release
 * (onPanelHide), and a downward fling is remembered.
 */
public class ColorBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {
    private PanelCallback panelCallback;
    private float lastY;
    private boolean pulling;
    private int pullPadding;
    private boolean flungToHidden;
    private VelocityTracker velocityTracker;
    /**
     * Scaled to the screen density and compared with the pixels-per-second velocity from
     * computeCurrentVelocity(1000).
     */
    private final int minFlingVelocity;

    public ColorBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    public void applyPeekHeight(int peekHeight) {
        setPeekHeight(peekHeight);
    }

    public void setSkipCollapsedState(boolean skipCollapsed) {
        setSkipCollapsed(skipCollapsed);
    }

    public void setPanelCallback(PanelCallback callback) {
        this.panelCallback = callback;
    }

    /** Whether the last release was a downward fling, which sends the sheet away. */
    public boolean isFlungToHidden() {
        return flungToHidden;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        // Both entry points share track, so a stretch that starts while intercepting carries on
        // through onTouchEvent without reaching the base class.
        if (track(child, event)) {
            return true;
        }
        return super.onInterceptTouchEvent(parent, child, event);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if (track(child, event)) {
            return true;
        }
        return super.onTouchEvent(parent, child, event);
    }

    /** Returns true while the event belongs to a pull-up stretch. */
    private boolean track(V child, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getRawY();
                pulling = false;
                flungToHidden = false;
                if (velocityTracker != null) {
                    velocityTracker.clear();
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                // Uses raw screen Y, so the sheet moving under the finger does not change dy; a
                // negative value means an upward move.
                float dy = event.getRawY() - lastY;
                lastY = event.getRawY();
                // A stretch starts only on an upward move of an expanded sheet, and once pulling,
                // downward moves also reach the callback so it can shrink the stretch. Example: dy
                // -12 calls computeHeight(-12, height); a result of 12 keeps pulling and swallows
                // the event, while 0 ends it and lets the base class drag.
                if (panelCallback != null && getState() == STATE_EXPANDED && (dy < 0 || pulling)) {
                    pullPadding = panelCallback.computeHeight((int) dy, child.getHeight());
                    pulling = pullPadding > 0;
                    if (pulling) {
                        return true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                    // 1000 gives pixels per second and positive Y velocity is downward, so only a
                    // downward release faster than the minimum counts, and only when the sheet can
                    // hide.
                    velocityTracker.computeCurrentVelocity(1000);
                    flungToHidden = isHideable() && velocityTracker.getYVelocity() > minFlingVelocity;
                }
                if (pulling) {
                    pulling = false;
                    if (panelCallback != null) {
                        // Passes the sheet's top plus the last stretch to the callback, and the
                        // release is swallowed so the base class does not also settle the sheet.
                        panelCallback.onPanelHide(child.getTop() + pullPadding);
                    }
                    return true;
                }
                return false;
            default:
                break;
        }
        // Created on the first event that reaches here and then reused; ACTION_DOWN clears it
        // before adding itself, so each gesture's velocity starts fresh.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        return false;
    }

    /** The callback an owner registers for state and slide changes of this sheet. */
    public abstract static class ColorBottomSheetCallback extends BottomSheetCallback {
    }
}
