// Stand-in for the vendor reflection helper's field handle (see RefClass).
package com.heytap.reflect;

import java.lang.reflect.Field;

public final class RefObject<T> {
    private final Field field;

    RefObject(Field field) {
        this.field = field;
    }

    @SuppressWarnings("unchecked")
    public T get(Object obj) throws IllegalAccessException {
        return (T) field.get(obj);
    }

    public void set(Object obj, T value) throws IllegalAccessException {
        field.set(obj, value);
    }
}
