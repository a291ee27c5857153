package com.coloros.uxdesign.personal.util;

import android.content.Context;
import android.net.Uri;

import com.coloros.uxdesign.common.UxLogger;

public final class PackageRegistry {
    public PackageRegistry() {
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * Adds the entrance only while it is neither added nor removed after a visit.
         */
        public final void addPersonalEntrance(Context context, String pkgName) {
            if (!PersonalPrefs.Companion.getInstance(context).getBoolean(PersonalPrefs.KEY_SETTING_LIB_ENTRANCE)
                    && !PersonalPrefs.Companion.getInstance(context).getBoolean(PersonalPrefs.KEY_HAS_ENTER_PERSONAL)) {
                String titleId = "";
                // Pick the title resource key by brand
                if ("BrandB".equals("BrandB")) {
                    titleId = "personal_realme_title";
                } else {
                    titleId = "personal_oppo_title";
                }
                com.android.a.a.a_2 build = new com.android.a.a.a_2.a_3("personal_custom", pkgName).b(titleId).a("personalized_customization").c("com.coloros.uxdesign.personal.ACTION_LAUNCH_PERSONAL").d(pkgName).a(800).e("personalized_customization_entrance").a();
                // The added flag is set whenever the call returns, even with a null URI; only a
                // throw leaves it false so the next call retries.
                try {
                    Uri uri = com.android.a.a.b_2.a(context, build);
                    String uriText = uri != null ? uri.toString() : null;
                    UxLogger.Companion.logInfo("SettingLibEntranceUtils", "addPersonalSettingsEntrance " + (uriText != null ? uriText : "error."), null);
                    PersonalPrefs.Companion.getInstance(context).setBoolean(PersonalPrefs.KEY_SETTING_LIB_ENTRANCE, true);
                } catch (Throwable e) {
                    UxLogger.Companion.logInfo("SettingLibEntranceUtils", "addPersonalSettingsEntrance exception", null);
                }
            }
        }

        /**
         * Removes the entrance once, only if it was added and the visit flag is still unset.
         */
        public final void removePersonalEntrance(Context context, String pkgName) {
            if (PersonalPrefs.Companion.getInstance(context).getBoolean(PersonalPrefs.KEY_SETTING_LIB_ENTRANCE)) {
                if (!PersonalPrefs.Companion.getInstance(context).getBoolean(PersonalPrefs.KEY_HAS_ENTER_PERSONAL)) {
                    int update = com.android.a.a.b_2.a(context, pkgName);
                    // On a positive count, clearing the added flag and setting the visit flag
                    // keeps addPersonalEntrance() from adding it again.
                    if (update > 0) {
                        PersonalPrefs.Companion.getInstance(context).setBoolean(PersonalPrefs.KEY_SETTING_LIB_ENTRANCE, false);
                        PersonalPrefs.Companion.getInstance(context).setBoolean(PersonalPrefs.KEY_HAS_ENTER_PERSONAL, true);
                        UxLogger.Companion.logInfo("SettingLibEntranceUtils", "removePersonalEntrance successful.", null);
                    } else {
                        UxLogger.Companion.logInfo("SettingLibEntranceUtils", "removePersonalEntrance error.", null);
                    }
                }
            }
        }
    }
}
