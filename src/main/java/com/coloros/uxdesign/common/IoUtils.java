/*
 * Closes a Closeable while tolerating null and turning an IOException into an error log under the
 * caller's tag, so a finally block can close several streams in a row without one failure stopping
 * the rest.
 */
package com.coloros.uxdesign.common;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {
    public static final IoUtilsCompanion Companion = new IoUtilsCompanion();

    public static final class IoUtilsCompanion {
        private IoUtilsCompanion() {
        }

        public final void closeQuietly(Closeable targetIO, String tag) {
            if (targetIO != null) {
                try {
                    targetIO.close();
                } catch (IOException e) {
                    UxLogger.Companion.logError(tag, "close io error: " + e, null);
                }
            }
        }
    }
}
