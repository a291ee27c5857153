/*
 * Makes an activity's status bar transparent with content drawn behind it, sets the navigation bar
 * color from a resource, then picks bar appearance flags from the ROM version code, night mode and
 * the is_status_white boolean.
 */
package com.coloros.uxdesign.personal.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calvofen.support.util.ColorDarkModeUtil;
import com.coloros.uxdesign.R;

public final class StatusBarHelper {

    public static final StatusBarHelper INSTANCE = new StatusBarHelper();

    private StatusBarHelper() {
    }

    public final void applyImmersiveStatusBar(Activity mActivity) {
        Window window = mActivity.getWindow();
        Window curWindow = mActivity.getWindow();
        View decorView = curWindow.getDecorView();
        if (Build.VERSION.SDK_INT >= 21) {
            decorView.setSystemUiVisibility(1024);
            window.setStatusBarColor(0);
            window.setNavigationBarColor(mActivity.getResources().getColor(R.color.color_navigation_bar_color));
        }
        // Read after the first setSystemUiVisibility call, so the flags set there are kept when
        // the branches below add or clear bits.
        int flag = decorView.getSystemUiVisibility();
        int currentStatusBarFlag = RomVersionUtil.INSTANCE.getRomVersionCode();
        boolean isLightStatusBar = mActivity.getResources().getBoolean(R.bool.is_status_white);
        if (currentStatusBarFlag >= 6 || currentStatusBarFlag == 0) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // In night mode both light-bar flags are cleared; otherwise, from API 23, a false
            // is_status_white sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR and a true one only adds
            // LAYOUT_STABLE.
            if (ColorDarkModeUtil.isNightMode((Context) mActivity)) {
                decorView.setSystemUiVisibility((flag & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            } else if (Build.VERSION.SDK_INT >= 23) {
                if (!isLightStatusBar) {
                    decorView.setSystemUiVisibility(flag | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    decorView.setSystemUiVisibility(flag | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
            } else {
                decorView.setSystemUiVisibility(flag | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }
    }
}
