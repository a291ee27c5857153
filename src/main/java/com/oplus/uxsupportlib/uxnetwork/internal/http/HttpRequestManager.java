package com.oplus.uxsupportlib.uxnetwork.internal.http;

import com.oplus.uxsupportlib.uxnetwork.http.HttpRequest;
import com.oplus.uxsupportlib.uxnetwork.http.Result;

/**
 * Runs one HTTP request synchronously (implemented by HttpRequestManagerImpl).
 */
public interface HttpRequestManager {
    <T> Result<T> execute(HttpRequest<T> request);
}
