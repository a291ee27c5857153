// Stand-in for the vendor reflection helper: binds the static RefObject/RefMethod fields of a
// holder class to the same-named fields/methods of a target class. Names the target lacks stay
// null.
package com.heytap.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class RefClass {

    private RefClass() {
    }

    public static void load(Class<?> holder, Class<?> target) {
        for (Field field : holder.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                field.setAccessible(true);
                if (field.getType() == RefObject.class) {
                    Field targetField = target.getDeclaredField(field.getName());
                    targetField.setAccessible(true);
                    field.set(null, new RefObject<>(targetField));
                } else if (field.getType() == RefMethod.class) {
                    for (Method method : target.getDeclaredMethods()) {
                        if (method.getName().equals(field.getName())) {
                            method.setAccessible(true);
                            field.set(null, new RefMethod<>(method));
                            break;
                        }
                    }
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
                // the target has no such member: the holder field stays null
            }
        }
    }
}
