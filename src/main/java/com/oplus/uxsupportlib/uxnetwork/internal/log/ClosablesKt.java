package com.oplus.uxsupportlib.uxnetwork.internal.log;

import a.f.b.j;

import java.io.Closeable;
import java.io.IOException;

public final class ClosablesKt {

    /**
     * Only IOException is swallowed; runtime exceptions from close still propagate to the caller.
     */
    public static final void closeQuietly(Closeable $receiver, String tag, Logger2 logger2) {
        j.b($receiver, "$this$closeQuietly");
        j.b(tag, "tag");
        try {
            $receiver.close();
        } catch (IOException e) {
            // With no logger the failure is dropped silently.
            if (logger2 != null) {
                logger2.debug(tag, "Close io error", (String) null, (Throwable) e);
            }
    }
}
}
