// Stand-in for the vendor reflection helper's method handle (see RefClass); callers only
// declare fields of this type.
package com.heytap.reflect;

import java.lang.reflect.Method;

public final class RefMethod<T> {
    private final Method method;

    RefMethod(Method method) {
        this.method = method;
    }
}
