// Stand-in for the vendor statistics SDK's logger: writes to the Android log.
package com.oppo.statistics.util;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void log(String tag, Exception e) {
        Log.w(tag, e);
    }
}
