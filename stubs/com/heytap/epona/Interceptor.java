// Stand-in for the vendor IPC library's (epona) interceptor of a call chain.
package com.heytap.epona;

public interface Interceptor {
    void intercept(Chain chain);

    /** One call going down the interceptors. */
    interface Chain {
        Request request();

        Call.Callback callback();

        boolean isAsync();

        /** Hands the call to the next interceptor. */
        void proceed();
    }
}
