// Stand-in for the vendor IPC library's (epona) logger: a formatted debug line in the Android log.
package com.heytap.epona.utils;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void debug(String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }
}
