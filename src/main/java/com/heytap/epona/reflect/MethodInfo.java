/*
 * Names a method and its parameter types as class names for Class.forName.
 */
package com.heytap.epona.reflect;

public class MethodInfo {
    private String methodName;
    private String[] parameterTypes;

    public String getMethodName() {
        return methodName;
    }

    public String[] getParameterTypes() {
        return parameterTypes;
    }
}
