package com.sdk.downloadmodule;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Retries a request that failed (exception or unsuccessful response) up to maxRetries more times.
 * The last response is returned even when unsuccessful; the last exception is thrown when no
 * attempt gave a response.
 */
public final class RetrofitInterceptor implements Interceptor {
    private final int maxRetries;

    public RetrofitInterceptor(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = null;
        IOException exception = null;
        for (int attempt = 0; attempt <= maxRetries; attempt++) {
            if (response != null) {
                response.close();
            }
            try {
                response = chain.proceed(request);
                exception = null;
            } catch (IOException e) {
                exception = e;
                response = null;
            }
            if (response != null && response.isSuccessful()) {
                return response;
            }
        }
        if (response != null) {
            return response;
        }
        throw exception;
    }
}
