/*
 * Exposes window-manager home/menu key flags and status-bar values, plus a setter for the
 * home/menu key state of layout params. Both pick one of three paths: an inner wrapper, reflection
 * against IWindowManager and WindowManager.LayoutParams, or failure. WindowManagerRefs binds its
 * static fields by name when first touched, and HomeMenuKey reads constants through it in its
 * static initializer.
 */
package com.heytap.windowmanager;

import android.util.Log;
import android.view.IWindowManager;
import android.view.WindowManager;

import com.calvofen.inner.view.WindowManagerWrapper;
import com.heytap.exception.UnsupportedException;
import com.heytap.compat.util.common.VersionUtils;
import com.heytap.reflect.RefClass;
import com.heytap.reflect.RefMethod;
import com.heytap.reflect.RefObject;

import lombok.SneakyThrows;

public class WindowManagerHelper {

    /**
     * Fields are bound by name through {@link RefClass}.
     */
    private static class WindowManagerRefs {

        /**
         * setIgnoreHomeMenuKey writes the flag into a LayoutParams instance through this field.
         */
        public static RefObject<Integer> ignoreHomeMenuKey;

        public static RefObject<Integer> IGNORE_HOME_MENU_KEY;
        public static RefObject<Integer> UNSET_ANY_KEY;
        public static RefObject<Integer> IGNORE_HOME_KEY;
        public static RefObject<Integer> IGNORE_MENU_KEY;
        public static RefObject<Integer> DEFAULT_STATUS_BAR;
        public static RefObject<Integer> DISABLE_STATUS_BAR;
        public static RefObject<Integer> ENABLE_STATUS_BAR;

        public static RefMethod<Integer> getInitialDisplayDensity;

        public static RefObject<Integer> isDisableStatusBar;

        static {
            // Two loads fill the same holder, one for each target class.
            RefClass.load(WindowManagerRefs.class,
                    IWindowManager.class);
            RefClass.load(WindowManagerRefs.class,
                    WindowManager.LayoutParams.class);
        }
    }

    public static class HomeMenuKey {

        /**
         * These stay at zero until the static initializer assigns them, and they remain zero for
         * any value it could not read.
         */
        public static int ignoreHomeMenuKey;
        public static int unsetAnyKey;
        public static int ignoreHomeKey;
        public static int ignoreMenuKey;
        public static int defaultStatusBar;
        public static int disableStatusBar;
        public static int enableStatusBar;

        static {
            try {
                // The wrapper path uses fixed numbers instead of reading platform constants. For
                // example, ignoreHomeKey is 2 and enableStatusBar is 2.
                if (VersionUtils.hasInnerWrapper()) {
                    unsetAnyKey = 0;
                    ignoreHomeMenuKey = 1;
                    ignoreHomeKey = 2;
                    ignoreMenuKey = 3;
                    defaultStatusBar = 0;
                    disableStatusBar = 1;
                    enableStatusBar = 2;
                } else if (VersionUtils.isReflectionSupported()) {
                    // Key constants are read only on N or later. Below N they stay 0, while the
                    // three status-bar values are still read.
                    if (VersionUtils.isAtLeastN()) {
                        // The null receiver reads a static field.
                        ignoreHomeMenuKey = WindowManagerRefs.IGNORE_HOME_MENU_KEY.get(null);
                        unsetAnyKey = WindowManagerRefs.UNSET_ANY_KEY.get(null);
                        ignoreHomeKey = WindowManagerRefs.IGNORE_HOME_KEY.get(null);
                        ignoreMenuKey = WindowManagerRefs.IGNORE_MENU_KEY.get(null);
                    }
                    defaultStatusBar = WindowManagerRefs.DEFAULT_STATUS_BAR.get(null);
                    disableStatusBar = WindowManagerRefs.DISABLE_STATUS_BAR.get(null);
                    enableStatusBar = WindowManagerRefs.ENABLE_STATUS_BAR.get(null);
                } else {
                    throw new UnsupportedException();
                }
            } catch (Throwable e) {
                Log.e("WindowManagerNative", e.toString());
            }
        }

        /**
         * Lombok's SneakyThrows lets the checked UnsupportedException escape without a throws
         * clause.
         */
        @SneakyThrows
        public static void setIgnoreHomeMenuKey(WindowManager.LayoutParams p,
                int flag) {
            // The wrapper is checked before the version, matching the order in the static
            // initializer.
            if (VersionUtils.hasInnerWrapper()) {
                WindowManagerWrapper.LayoutParamsWrapper
                        .setHomeAndMenuKeyState(p, flag);
            } else if (VersionUtils.isAtLeastN()) {
                WindowManagerRefs.ignoreHomeMenuKey.set(p, flag);
            } else {
                throw new UnsupportedException("not supported before N");
            }
        }
    }

}
