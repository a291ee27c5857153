package com.oplus.uxicon.ui.geometry;

/**
 * Returns null instead of throwing ClassCastException.
 */
public class SafeCast {
    // Returns obj as targetClass, or null if it is null or not an instance of it
    @SuppressWarnings("unchecked")
    public static <T> T cast(Class<T> targetClass, Object obj) {
        if (obj == null || !targetClass.isInstance(obj)) {
            return null;
        }
        return (T) obj;
    }
}
