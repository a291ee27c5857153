/*
 * Resolves methods of the class named by className by lookup name, using methodInfos to map each
 * name to a declared method name and parameter type names. Results are cached per lookup name, and
 * any failure yields null.
 */
package com.heytap.epona.reflect;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class MethodCache {

    private String className;
    private Map<String, MethodInfo> methodInfos;
    private Map<String, Method> methodCache = new HashMap<>();

    public Method findMethod(String methodName) {
        Method m = methodCache.get(methodName);
        if (m != null) {
            return m;
        } else {
            MethodInfo info = methodInfos.get(methodName);
            try {
                Class<?> clazz = Class.forName(className);
                // Any exception returns null without caching, so a failed lookup is retried next
                // time. This includes an unknown name, where info is null, and a class that cannot
                // be loaded.
                m = clazz.getDeclaredMethod(info.getMethodName(),
                        loadParameterTypes(info.getParameterTypes()));
                methodCache.put(methodName, m);
                return m;
            } catch (Exception e) {
                return null;
            }
        }
    }

    private Class<?>[] loadParameterTypes(String[] parameterTypes) throws ClassNotFoundException {
        // Null means no parameters to getDeclaredMethod, so zero-argument methods resolve.
        if (parameterTypes == null || parameterTypes.length == 0) {
            return null;
        }
        int len = parameterTypes.length;
        Class<?>[] classes = new Class[len];
        for (int i = 0; i < len; i++) {
            classes[i] = Class.forName(parameterTypes[i]);
        }
        return classes;
    }
}
