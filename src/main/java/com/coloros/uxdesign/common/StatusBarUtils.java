/*
 * Helpers for the system bars of an activity window: reading the platform status bar height,
 * letting content draw behind a transparent status bar with a chosen navigation bar color,
 * detecting night mode, and forcing fullscreen flags that stay applied. applyTranslucentStatusBar
 * consults isNightMode to pick which system UI bits to set or clear. applyFullscreenFlags installs
 * a listener that writes the same flag value back whenever the system changes visibility.
 */
package com.coloros.uxdesign.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;

import kotlin.jvm.internal.Ref;

public final class StatusBarUtils {
    /**
     * Static methods for StatusBarUtils.
     */
    public static final StatusBarUtilsCompanion companion = new StatusBarUtilsCompanion();

    public final static class StatusBarUtilsCompanion {
        private StatusBarUtilsCompanion() {
        }

        public final int getStatusBarHeight(Context context) {
            int statusBarHeight = 0;
            // Looks up the framework dimension by name. getIdentifier yields 0 for an unknown
            // name, so the method then returns 0.
            int resourceId = context.getResources().getIdentifier("status_bar_height","dimen","android");
            if (resourceId > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
            return statusBarHeight;
        }

        public final void applyTranslucentStatusBar(Activity activity, int navColor,
                boolean isDark) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            // This replaces all existing system UI flags with one value before the bits below are
            // adjusted.
            decorView.setSystemUiVisibility(1024);
            // Color 0 is fully transparent, so the content shows through under the status bar.
            window.setStatusBarColor(0);
            window.setNavigationBarColor(navColor);
            View decorView2 = window.getDecorView();

            int systemUiVis = decorView2.getSystemUiVisibility();
            // Night mode wins over isDark: it only clears the 16 bit and adds nothing. Outside
            // night mode, exactly one of 8192 or 256 is added, chosen by isDark.
            systemUiVis = (isNightMode(activity)) ? (systemUiVis & -17) : (!isDark) ? (systemUiVis | 8192) : (systemUiVis | 256);
            decorView2.setSystemUiVisibility(systemUiVis);
        }

        public final boolean isNightMode(Context context) {
            Boolean flag = Boolean.valueOf(false);
            // A null context reports false rather than throwing.
            if (context != null) {
                Resources resources = context.getResources();
                flag = ((resources.getConfiguration().uiMode & 48) == 32) ? (Boolean.valueOf(true)) : Boolean.valueOf(false);
            }

            return flag;
        }

        public final void applyFullscreenFlags(Window window) {
            View decorView = window.getDecorView();
            if (decorView != null) {
                // The IntRef is handed to the listener, so the listener re-applies exactly the
                // value computed here.
                Ref.IntRef flags = new Ref.IntRef();
                flags.element = decorView.getSystemUiVisibility();
                flags.element |= 256;
                flags.element |= 512;
                flags.element |= 2;
                flags.element = flags.element | 4096;
                decorView.setSystemUiVisibility(flags.element);
                // Re-apply the flags whenever the system changes the UI visibility
                decorView.setOnSystemUiVisibilityChangeListener((new OnSystemUiVisibilityChangeListenerImpl(flags, decorView)));
            }

        }
        //internal imp classes
        private static final class OnSystemUiVisibilityChangeListenerImpl implements View.OnSystemUiVisibilityChangeListener {
            private final Ref.IntRef flags;
            private final View decorView;

            @Override
            public final void onSystemUiVisibilityChange(int visibility) {
                // The incoming visibility is ignored; the stored flags are written back on every
                // change.
                this.decorView.setSystemUiVisibility(this.flags.element);
            }

            OnSystemUiVisibilityChangeListenerImpl(Ref.IntRef flags, View decorView) {
                this.flags = flags;
                this.decorView = decorView;
            }
        }
    }


}
