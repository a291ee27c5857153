/*
 * Adds and removes the personalization entry in Settings through SettingsEntranceHelper, using two
 * PersonalPrefs flags as persistent state. KEY_SETTING_LIB_ENTRANCE records that an entry was
 * added. KEY_HAS_ENTER_PERSONAL, set once a removal succeeds, blocks any later add. The order is
 * therefore add, then one successful remove, after which both methods do nothing.
 */
package com.coloros.uxdesign.personal.util;

import android.content.Context;
import android.net.Uri;

import com.android.settings.entrance.SettingsEntrance;
import com.android.settings.entrance.SettingsEntranceHelper;
import com.coloros.uxdesign.common.UxLogger;

public final class PackageRegistry {
    public PackageRegistry() {
    }

    public static final PackageRegistryCompanion Companion = new PackageRegistryCompanion();

    public static final class PackageRegistryCompanion {
        private PackageRegistryCompanion() {
        }

        public final void addPersonalEntrance(Context context, String pkgName) {
            // Proceeds only when no entry is recorded and the has-entered flag is unset; otherwise
            // it returns without logging.
            if (!PersonalPrefs.Companion.getInstance(context).getBoolean(PersonalPrefs.KEY_SETTING_LIB_ENTRANCE)
                    && !PersonalPrefs.Companion.getInstance(context).getBoolean(PersonalPrefs.KEY_HAS_ENTER_PERSONAL)) {
                String titleId = "";
                // Pick the title resource key by brand
                if ("BrandB".equals("BrandB")) {
                    titleId = "personal_realme_title";
                } else {
                    titleId = "personal_oppo_title";
                }
                // The entry launches ACTION_LAUNCH_PERSONAL in pkgName at order 800, with title
                // and summary passed as resource key strings.
                SettingsEntrance build = new SettingsEntrance.Builder("personal_custom", pkgName).setTitle(titleId).setSummary("personalized_customization").setAction("com.coloros.uxdesign.personal.ACTION_LAUNCH_PERSONAL").setTargetPackage(pkgName).setOrder(800).setSource("personalized_customization_entrance").build();
                try {
                    Uri uri = SettingsEntranceHelper.addSettingsEntrance(context, build);
                    String uriText = uri != null ? uri.toString() : null;
                    UxLogger.Companion.logInfo("SettingLibEntranceUtils", "addPersonalSettingsEntrance " + (uriText != null ? uriText : "error."), null);
                    // Set whenever the call returns, even when the URI is null and "error." was
                    // logged. Only a throw leaves the flag unset, so the next call tries again.
                    PersonalPrefs.Companion.getInstance(context).setBoolean(PersonalPrefs.KEY_SETTING_LIB_ENTRANCE, true);
                } catch (Throwable e) {
                    UxLogger.Companion.logInfo("SettingLibEntranceUtils", "addPersonalSettingsEntrance exception", null);
                }
            }
        }

        public final void removePersonalEntrance(Context context, String pkgName) {
            if (PersonalPrefs.Companion.getInstance(context).getBoolean(PersonalPrefs.KEY_SETTING_LIB_ENTRANCE)) {
                if (!PersonalPrefs.Companion.getInstance(context).getBoolean(PersonalPrefs.KEY_HAS_ENTER_PERSONAL)) {
                    // A positive count means rows were removed. The added flag is then cleared and
                    // has-entered is set, so addPersonalEntrance will not add again. A zero count
                    // changes neither flag, so a later call retries.
                    int update = SettingsEntranceHelper.removeSettingsEntrance(context, pkgName);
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
