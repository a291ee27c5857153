// Stand-in for the vendor IPC library's (epona) component, which answers requests addressed to it.
package com.heytap.epona;

public interface Component {
    Response call(Request request);

    void asyncCall(Request request, Call.Callback callback);
}
