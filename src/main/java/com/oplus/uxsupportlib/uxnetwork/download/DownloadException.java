/*
 * Checked exception for download failures that pairs a required non-null message with an integer
 * code.
 */
package com.oplus.uxsupportlib.uxnetwork.download;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadException extends Exception {

    public DownloadException(int code, String message) {
        super(message);
        Intrinsics.checkParameterIsNotNull(message, "message");
        this.code = code;
    }

    private final int code;

}
