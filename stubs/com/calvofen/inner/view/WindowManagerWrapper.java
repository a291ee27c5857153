// Stand-in for the vendor "inner" window-manager wrapper, which sets the vendor-only
// home/menu-key state of a window's layout params. Stock LayoutParams have no such field, so
// the state asked for is kept here per LayoutParams object.
package com.calvofen.inner.view;

import android.view.WindowManager;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class WindowManagerWrapper {

    private WindowManagerWrapper() {
    }

    public static final class LayoutParamsWrapper {

        /** The home/menu-key state last set for each LayoutParams. */
        public static final Map<WindowManager.LayoutParams, Integer> HOME_AND_MENU_KEY_STATES =
                Collections.synchronizedMap(new WeakHashMap<>());

        private LayoutParamsWrapper() {
        }

        public static void setHomeAndMenuKeyState(WindowManager.LayoutParams params, int state) {
            HOME_AND_MENU_KEY_STATES.put(params, state);
        }
    }
}
