/*
 * Routes a request to a locally registered component when one matches its component name, and
 * otherwise passes it on down the interceptor chain. The chain decides whether the component is
 * called synchronously or asynchronously. Either way the response is logged and then handed to the
 * chain's callback.
 */
package com.heytap.epona.interceptor;

import com.heytap.epona.Call;
import com.heytap.epona.Component;
import com.heytap.epona.ComponentRegistry;
import com.heytap.epona.Interceptor;
import com.heytap.epona.Request;
import com.heytap.epona.Response;
import com.heytap.epona.utils.Logger;

public class CallComponentInterceptor implements Interceptor {

    @Override
    public void intercept(Chain chain) {
        Request request = chain.request();
        Component component = ComponentRegistry.findComponent(request.getComponentName());
        if (component != null) {
            Call.Callback callback = chain.callback();
            if (chain.isAsync()) {
                // In async mode the callback runs only when the component invokes this lambda, and
                // deliverResponse logs and forwards exactly as the sync branch does.
                component.asyncCall(request, response -> deliverResponse(request, callback, response));
            } else {
                Response response = component.call(request);
                Logger.debug("CallComponentInterceptor",
                        "Component(%s).Action(%s) response : %s", request.getComponentName(),
                        request.getActionName(), response);
                callback.onReceive(response);
            }
        } else {
            // With no matching component this interceptor never calls the callback itself and
            // leaves the request to chain.proceed().
            chain.proceed();
        }
    }

    private static void deliverResponse(Request request, Call.Callback callback, Response response) {
        Logger.debug("CallComponentInterceptor",
                "Component(%s).Action(%s) response : %s", request.getComponentName(),
                request.getActionName(), response);
        callback.onReceive(response);
    }
}
