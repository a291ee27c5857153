/*
 * Gates informational logging behind a static flag. Every message goes to the "UXDesign" tag,
 * prefixed with the caller's tag and an optional exception.
 */
package com.oplus.uxsupportlib.util;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.util.Log;

public final class UxLog {
    /**
     * While this is false, log prints nothing.
     */
    private static boolean enabled = false;
    public static final Companion companion = new Companion((DefaultConstructorMarker) null);


    public final static boolean isEnabled() {
        return enabled;
    }

    public static final class Companion {
        public final void log(String tag, String msg, Exception ex) {
            if (UxLog.isEnabled()) {
                // ex may be null; Log.i then logs the message without a stack trace.
                Log.i("UXDesign", tag + ": " + msg, ex);
            }

        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
