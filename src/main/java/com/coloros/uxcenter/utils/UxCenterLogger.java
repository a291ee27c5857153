package com.coloros.uxcenter.utils;

import android.util.Log;

import com.coloros.uxdesign.common.DeviceInfo;

/**
 * Nothing is logged until setEnabled(true) is called, because enabled starts false.
 */
public final class UxCenterLogger {
    public static final UxCenterLogger instance = new UxCenterLogger();

    static {
        // Read once at class load. Later changes to the release state are not picked up.
        isRelease = DeviceInfo.Companion.isRelease();
    }

    private static boolean isRelease;
    private static boolean enabled;

    public final void setEnabled(boolean state) {
        enabled = state;
    }

    public static void debug(UxCenterLogger logger, String tag, String msg, boolean disabledInRelease, Exception e, int mask, Object marker) {
        // Bit 4 of mask resets disabledInRelease to false and bit 8 drops e. The marker is
        // ignored. error and info follow the same rules.
        if ((mask & 4) != 0) {
            disabledInRelease = false;
        }
        if ((mask & 8) != 0) {
            e = (Exception) null;
        }
        logger.debug(tag, msg, disabledInRelease, e);
    }

    public void debug(String tag, String msg, boolean disabledInRelease, Exception e) {
        if (!enabled) {
            return;
        }
        // Non-release builds always log. Release builds log only when disabledInRelease is false.
        if (!isRelease || !disabledInRelease) {
            Log.d("UxCenterModule", tag + ": " + msg, e);
        }
    }

    public static void error(UxCenterLogger logger, String tag, String msg, boolean disabledInRelease, Exception e, int mask, Object marker) {
        if ((mask & 4) != 0) {
            disabledInRelease = false;
        }
        if ((mask & 8) != 0) {
            e = (Exception) null;
        }
        logger.error(tag, msg, disabledInRelease, e);
    }

    public void error(String tag, String msg, boolean disabledInRelease, Exception e) {
        if (!enabled) {
            return;
        }
        if (!isRelease || !disabledInRelease) {
            Log.e("UxCenterModule", tag + ": " + msg, e);
        }
    }

    public static void info(UxCenterLogger logger, String tag, String msg, boolean disabledInRelease, Exception e, int mask, Object marker) {
        if ((mask & 4) != 0) {
            disabledInRelease = false;
        }
        if ((mask & 8) != 0) {
            e = (Exception) null;
        }
        logger.info(tag, msg, disabledInRelease, e);
    }

    public void info(String tag, String msg, boolean disabledInRelease, Exception e) {
        if (!enabled) {
            return;
        }
        if (!isRelease || !disabledInRelease) {
            Log.i("UxCenterModule", tag + ": " + msg, e);
        }
    }

    private UxCenterLogger() {
    }
}
