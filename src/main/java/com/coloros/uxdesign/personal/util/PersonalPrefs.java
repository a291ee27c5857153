/*
 * Lazily created singleton around one private SharedPreferences file, with boolean get and set
 * helpers that PackageRegistry uses as persistent flags.
 */
package com.coloros.uxdesign.personal.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PersonalPrefs {

    /**
     * apply() writes to disk asynchronously, but getBoolean sees the new value at once through the
     * same SharedPreferences object.
     */
    public final void setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (editor != null) {
            SharedPreferences.Editor updated = editor.putBoolean(key, value);
            if (updated != null) {
                updated.apply();
            }
        }
    }

    /**
     * A key that was never written reads as false.
     */
    public final boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    private SharedPreferences prefs;

    public static final String FILE_NAME_PERSONAL_CONFIGURE = "PERSONAL_CONFIG_PREFERENCE";
    public static final String KEY_SETTING_LIB_ENTRANCE = "key_setting_lib_entrance";
    public static final String KEY_HAS_ENTER_PERSONAL = "key_has_enter_personal";
    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile PersonalPrefs instance;
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * Only the first caller's context is used; once the instance exists, later contexts are
         * ignored.
         */
        public final PersonalPrefs getInstance(Context context) {
            PersonalPrefs result = instance;
            if (result == null) { // 第一次检测，看是否需要同步
                synchronized (this) { // 同步
                    result = instance;
                    if (result == null) { // 第二次检测
                        result = new PersonalPrefs(context);
                        instance = result;
                    }
                }
            }
            return result;
        }
    }

    private PersonalPrefs(Context context) {
        prefs = context.getSharedPreferences(FILE_NAME_PERSONAL_CONFIGURE, Context.MODE_PRIVATE);
    }
}
