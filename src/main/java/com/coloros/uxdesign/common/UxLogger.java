/*
 * Gates all library logging behind the persist.sys.assert.panic system property. Every log method
 * forwards to android.util.Log under the fixed tag UXDesign, prefixing the caller's tag, and only
 * when the cached flag is true. The flag is read once at class load and again whenever
 * updatePanicLogStatus runs, so a change to the property has no effect until that method is
 * called.
 */
package com.coloros.uxdesign.common;

import android.os.SystemProperties;
import android.util.Log;

public final class UxLogger {
    private static boolean panicEnabled = SystemProperties.getBoolean("persist.sys.assert.panic",
            false);

    /**
     * Static methods for UxLogger.
     */
    public static final UxLoggerCompanion Companion = new UxLoggerCompanion();

    public static final class UxLoggerCompanion {

        private UxLoggerCompanion() {
        }

        /**
         * Re-reads the property and always logs the new state with Log.d, so this status line
         * appears even when logging stays off.
         */
        public final void updatePanicLogStatus() {
            UxLogger.setPanicEnabled(
                    SystemProperties.getBoolean("persist.sys.assert.panic", false));
            Log.d("UXDesign", "updatePanicLogStatus " + UxLogger.isPanicEnabled() + '.');
            if (UxLogger.isPanicEnabled()) {
                Log.d("UXDesign", "Enable UxDesign log.");
            }
        }

        public final void logDebug(String tag, String msg) {
            logDebug(tag, msg, null);
        }

        public final void logError(String tag, String msg) {
            logError(tag, msg, null);
        }

        public final void logWarning(String tag, String msg) {
            logWarning(tag, msg, null);
        }

        public final void logInfo(String tag, String msg) {
            logInfo(tag, msg, null);
        }

        /**
         * e may be null, as the two-argument overloads pass. The message is formatted as "tag:
         * msg".
         */
        public final void logDebug(String tag, String msg,
                Exception e) {
            if (UxLogger.isPanicEnabled()) {
                Log.d("UXDesign", tag + ": " + msg, e);
            }
        }

        public final void logError(String tag, String msg, Exception e) {
            if (UxLogger.isPanicEnabled()) {
                Log.e("UXDesign", tag + ": " + msg, e);
            }
        }

        public final void logWarning(String tag, String msg, Exception e) {
            if (UxLogger.isPanicEnabled()) {
                Log.w("UXDesign", tag + ": " + msg, e);
            }
        }

        public final void logInfo(String tag, String msg, Exception e) {
            if (UxLogger.isPanicEnabled()) {
                Log.i("UXDesign", tag + ": " + msg, e);
            }
        }
    }


    static final public boolean isPanicEnabled() {
        return panicEnabled;
    }

    final static public void setPanicEnabled(boolean b) {
        UxLogger.panicEnabled = b;
    }
}
