// Stand-in for the vendor IPC library's (epona) request: the component and action it addresses.
package com.heytap.epona;

public final class Request {
    private final String componentName;
    private final String actionName;

    public Request(String componentName, String actionName) {
        this.componentName = componentName;
        this.actionName = actionName;
    }

    public String getComponentName() {
        return componentName;
    }

    public String getActionName() {
        return actionName;
    }
}
