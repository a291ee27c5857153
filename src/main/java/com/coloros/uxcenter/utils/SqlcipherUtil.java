/*
 * Exposes one native lookup method through a shared instance; the static initializer loads the
 * native library first.
 */
package com.coloros.uxcenter.utils;

public final class SqlcipherUtil {

    public static final SqlcipherUtil instance;

    // Implemented in the native colorSqlcipher library
    public final native String findSqlcipher();

    private SqlcipherUtil() {
    }

    static {
        instance = new SqlcipherUtil();
        System.loadLibrary("colorSqlcipher");
    }
}
