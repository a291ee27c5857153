/*
 * Unchecked exception the service throws when a request lacks a required entity; the message must
 * be non-null.
 */
package com.coloros.uxcenter.error;

import kotlin.jvm.internal.Intrinsics;


public final class UxCenterException extends UnsupportedOperationException {
    public UxCenterException(final String msg) {
        super(msg);
        Intrinsics.checkParameterIsNotNull(msg, "msg");

    }
}
