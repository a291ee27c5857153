/*
 * Sends network log lines to Log.d or Log.e in a shape chosen by a level fixed at construction.
 * debug and error both reach print with their own function object, and print prefixes the tag with
 * "UXNetwork::". Levels other than 1 and 2 log nothing.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.log;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Logger {

    /**
     * Read on every print call: 1 gives brief lines, 2 detailed ones.
     */
    private final int level;

    public static final Companion companion = new Companion(null);

    public Logger(int level) {
        this.level = level;
    }

    /**
     * Applies defaults by bit mask: bit 4 nulls extraInfo and bit 8 nulls throwable, so mask 12
     * clears both. The last argument is not read.
     */
    public static void debug$default(Logger logger, String tag, String message, String extraInfo, Throwable throwable, int mask, Object ignored) {
        if ((mask & 4) != 0) {
            extraInfo = (String) null;
    }
        if ((mask & 8) != 0) {
            throwable = (Throwable) null;
    }
        logger.debug(tag, message, extraInfo, throwable);
    }

    public final void debug(String tag, String message, String extraInfo, Throwable throwable) {
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        Intrinsics.checkParameterIsNotNull(message, "message");
        print(tag, message, extraInfo, throwable, (Function3) DebugLogFunction.INSTANCE, false);
    }

    public final void error(String tag, String message, String extraInfo, Throwable throwable) {
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        Intrinsics.checkParameterIsNotNull(message, "message");
        // Passing true makes level 2 hand the throwable itself to Log.e, so its stack trace is
        // printed.
        print(tag, message, extraInfo, throwable, (Function3) ErrorLogFunction.INSTANCE, true);
    }

    private final void print(String tag, String message, String extraInfo, Throwable throwable, Function3<? super String, ? super String, ? super Throwable, Integer> loggerFunc, boolean exceptionAsArgs) {
        switch (this.level) {
            case 1:
                // Level 1 drops extraInfo and passes no throwable: message "fail" with an
                // IOException gives "fail\njava.io.IOException", and a null throwable leaves just
                // "fail\n".
                String describeThrowable = Companion.describeThrowable(companion, throwable);
                loggerFunc.invoke("UXNetwork::" + tag, message + '\n' + describeThrowable, null);
                return;
            case 2:
                if (exceptionAsArgs) {
                    loggerFunc.invoke("UXNetwork::" + tag, message + (extraInfo != null ? extraInfo : ""), throwable);
                    return;
                }
                // The debug path flattens everything into text with no separators: message "fail",
                // extraInfo null and a throwable with message "timeout" give "failthrowable:
                // timeout".
                String str = message + (extraInfo != null ? extraInfo : "") + (throwable != null ? "throwable: " + throwable.getMessage() : "");
                String str2 = "UXNetwork::" + tag;
                loggerFunc.invoke(str2, str, null);
                return;
            default:
                return;
    }
}

    public static final class Companion {

        private Companion() {
    }

        public Companion(DefaultConstructorMarker marker) {
            this();
    }

        public static final String describeThrowable(Companion companion, Throwable throwable) {
            return companion.canonicalClassName(throwable);
    }

        private final String canonicalClassName(Throwable throwable) {
            Class cls;
            if (throwable != null) {
                cls = throwable.getClass();
        } else {
                cls = null;
        }
            // getCanonicalName yields null for anonymous and local classes; that case maps to an
            // empty string, the same as a null throwable.
            String canonicalName = cls != null ? cls.getCanonicalName() : null;
            return canonicalName != null ? canonicalName : "";
    }
}
}
