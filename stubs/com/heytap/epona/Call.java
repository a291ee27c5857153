// Stand-in for the vendor IPC library's (epona) call; only its callback type is used.
package com.heytap.epona;

public final class Call {
    private Call() {
    }

    /** Receives the response of a call. */
    public interface Callback {
        void onReceive(Response response);
    }
}
