/*
 * Sends messages to Android Log under one fixed tag. Nothing is written until setEnabled(true),
 * and messages marked disabledInRelease are dropped on release builds. The static seven-argument
 * overloads fill in defaults from a bit mask and then forward to the instance methods, and the
 * short overloads forward with no throwable.
 */
package com.coloros.uxcenter.utils;

import android.util.Log;

import com.coloros.uxdesign.common.DeviceInfo;

public final class UxLogger {
    public static final UxLogger instance = new UxLogger();

    static {
        // Read once when the class is initialized and cached for every later call.
        isRelease = DeviceInfo.Companion.isRelease();
    }

    private static boolean isRelease;
    /**
     * Static, so calling setEnabled on any reference changes logging for every caller.
     */
    private static boolean enabled;

    public final void setEnabled(boolean state) {
        enabled = state;
    }

    public static void debug(UxLogger logger, String tag, String msg, boolean disabledInRelease, Throwable e, int mask, Object marker) {
        // Bit 4 resets disabledInRelease to false and bit 8 drops the throwable; mask 12 applies
        // both, and mask 0 passes the arguments through.
        if ((mask & 4) != 0) {
            disabledInRelease = false;
        }
        if ((mask & 8) != 0) {
            e = (Throwable) null;
        }
        logger.debug(tag, msg, disabledInRelease, e);
    }

    public void debug(String tag, String msg, boolean disabledInRelease, Throwable e) {
        if (!enabled) {
            return;
        }
        // Only the combination of a release build and disabledInRelease true suppresses the
        // message.
        if (!isRelease || !disabledInRelease) {
            // Tag and message are joined as "tag: msg"; a null throwable logs the message alone.
            Log.d("UxCenterModule", tag + ": " + msg, e);
        }
    }

    public static void error(UxLogger logger, String tag, String msg, boolean disabledInRelease, Throwable e, int mask, Object marker) {
        if ((mask & 4) != 0) {
            disabledInRelease = false;
        }
        if ((mask & 8) != 0) {
            e = (Throwable) null;
        }
        logger.error(tag, msg, disabledInRelease, e);
    }

    public void error(String tag, String msg, boolean disabledInRelease, Throwable e) {
        if (!enabled) {
            return;
        }
        if (!isRelease || !disabledInRelease) {
            Log.e("UxCenterModule", tag + ": " + msg, e);
        }
    }

    public static void info(UxLogger logger, String tag, String msg, boolean disabledInRelease, Throwable e, int mask, Object marker) {
        if ((mask & 4) != 0) {
            disabledInRelease = false;
        }
        if ((mask & 8) != 0) {
            e = (Throwable) null;
        }
        logger.info(tag, msg, disabledInRelease, e);
    }

    public void info(String tag, String msg, boolean disabledInRelease, Throwable e) {
        if (!enabled) {
            return;
        }
        if (!isRelease || !disabledInRelease) {
            Log.i("UxCenterModule", tag + ": " + msg, e);
        }
    }

    public void debug(String tag, String msg) {
        debug(tag, msg, false, null);
    }

    public void debug(String tag, String msg, boolean disabledInRelease) {
        debug(tag, msg, disabledInRelease, null);
    }

    public void error(String tag, String msg) {
        error(tag, msg, false, null);
    }

    private UxLogger() {
    }
}
