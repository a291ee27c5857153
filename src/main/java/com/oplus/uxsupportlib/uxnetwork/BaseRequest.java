/*
 * Abstract base that fixes a request's URL and tag at construction; the URL is checked to be
 * non-null, while the tag may be null.
 */
package com.oplus.uxsupportlib.uxnetwork;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseRequest {

    public final String getTag() {
        return this.tag;
    }

    public BaseRequest(String url, String tag) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        this.url = url;
        this.tag = tag;
    }

    public final String getUrl() {
        return this.url;
    }

    private final String url;
    private final String tag;

}
