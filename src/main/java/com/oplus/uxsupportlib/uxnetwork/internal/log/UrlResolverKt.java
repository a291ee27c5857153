/*
 * Builds the absolute url for a request, and checks url schemes and the HTTP status range.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.log;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.oplus.uxsupportlib.uxnetwork.BaseRequest;
import com.oplus.uxsupportlib.uxnetwork.NetworkConfig;

public final class UrlResolverKt {

    public static final String resolveBaseUrl(NetworkConfig.UrlResolver resolver, BaseRequest request) {
        String res;
        Intrinsics.checkParameterIsNotNull(request, "request");
        String urlPattern = request.getUrl();
        if (isValidBaseUrl(urlPattern)) {
            return urlPattern;
        }
        if (resolver != null) {
            String baseUrl = resolver.resolve(urlPattern);
            if (!isValidBaseUrl(baseUrl)) {
                throw new IllegalArgumentException("Base url:" + urlPattern + " must start with 'https//' or 'http://'.");
            }
            res = baseUrl + urlPattern;
            return res;
    }
        // Without a resolver, a relative pattern comes back unchanged.
        res = urlPattern;
        return res;
    }

    public static final boolean isValidBaseUrl(String url) {
        Intrinsics.checkParameterIsNotNull(url, "$this$checkBaseUrlSpecification");
        return StringsKt.startsWith(url, "https://", true) || StringsKt.startsWith(url, "http://", true);
    }

    public static final boolean isValidHttpStatus(int statusCode) {
        // Inclusive range: 100 and 600 pass, 99 and 601 fail.
        return statusCode >= 100 && statusCode <= 600;
    }
}
