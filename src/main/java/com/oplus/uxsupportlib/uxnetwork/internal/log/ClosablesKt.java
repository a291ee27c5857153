/*
 * Closes a Closeable, swallowing an IOException and logging it at debug level under the given tag
 * when a logger is given.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.log;

import kotlin.jvm.internal.Intrinsics;

import java.io.Closeable;
import java.io.IOException;

public final class ClosablesKt {

    public static final void closeQuietly(Closeable closeable, String tag, Logger logger) {
        Intrinsics.checkParameterIsNotNull(closeable, "$this$closeQuietly");
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        try {
            closeable.close();
        } catch (IOException e) {
            // With a null logger the failure stays silent; exceptions other than IOException still
            // propagate to the caller.
            if (logger != null) {
                logger.debug(tag, "Close io error", (String) null, (Throwable) e);
            }
    }
}
}
