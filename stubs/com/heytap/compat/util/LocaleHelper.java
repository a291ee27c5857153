// Stand-in for the vendor compat call that names the system's current language, as passed with
// a language overlay when it is enabled (e.g. "en_US"). Here it is the JVM/app default locale.
package com.heytap.compat.util;

import java.util.Locale;

public final class LocaleHelper {

    private LocaleHelper() {
    }

    public static String getCurrentLanguage() {
        return Locale.getDefault().toString();
    }
}
