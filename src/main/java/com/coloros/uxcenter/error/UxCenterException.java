package com.coloros.uxcenter.error;

import a.f.b.j;

public final class UxCenterException extends UnsupportedOperationException {
    public UxCenterException(final String msg) {
        super(msg);
        j.b(msg, "msg");

    }
}
