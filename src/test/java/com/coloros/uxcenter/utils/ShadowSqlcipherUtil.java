// Stand-in for the native colorSqlcipher library (an Android-only binary) on host runs: registered
// in robolectric.properties, it makes Robolectric instrument SqlcipherUtil, whose
// System.loadLibrary("colorSqlcipher") Robolectric then skips, and it answers the native
// findSqlcipher() with a fixed host passphrase (the SQLCipher stand-in in stubs/ does not encrypt).
package com.coloros.uxcenter.utils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SqlcipherUtil.class)
public class ShadowSqlcipherUtil {
    @Implementation
    protected String findSqlcipher() {
        return "host";
    }
}
