// Stand-in for the platform's app-feature configuration read (a per-app key/value table the
// system ships). Here a feature is a Settings.Global value of the same name, so a setting
// (e.g. "com.coloros.uxdesign.language.host" = "http://127.0.0.1:PORT") points a host key at
// this machine; with no such setting the caller's default is returned.
package com.oplus.feature.app;

import android.content.ContentResolver;
import android.provider.Settings;

public final class AppFeatureHelper {

    private AppFeatureHelper() {
    }

    public static String getString(ContentResolver resolver, String key, String def) {
        String value = Settings.Global.getString(resolver, key);
        return value != null ? value : def;
    }
}
