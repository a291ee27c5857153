/*
 * Decides, each time the UX icon screen is entered, which entrance event to report, and keeps two
 * preference flags in step. handleEntrance first removes the settings entrance for the package,
 * then branches on key_setting_lib_entrance and key_has_enter_uxicon: a first visit with the
 * library entrance flag set reports the alternate event, and every other case reports the default
 * one.
 */
package com.coloros.uxdesign.icon.config;

import android.content.Context;

import com.android.settings.entrance.SettingsEntranceHelper;
import com.coloros.uxdesign.common.UxLogger;
import com.coloros.uxdesign.icon.stats.IconEventReporter;

public final class UxIconEntrance {
	private static final int TIMEOUT_MS = 15000;
	private static final String ENTRANCE_KEY = "UXICON_ENTRANCE";
	private static final String LAUNCH_ACTION = "com.coloros.uxdesign.icon.ACTION_LAUNCH_SETTINGS";
	private static final String ENTRANCE_SOURCE = "launcher_and_wallpaper";

	public static final class EntranceHandler {
		public final void handleEntrance(Context context, String pkgName, IconEventReporter stats) {
			SettingsEntranceHelper.removeSettingsEntrance(context, pkgName);
			if (IconPreferences.factory.get(context).getBoolean("key_setting_lib_entrance") && !IconPreferences.factory.get(context).getBoolean("key_has_enter_uxicon")) {
				int ret = SettingsEntranceHelper.removeSettingsEntrance(context, pkgName);
				// The flags change only on a positive return, but the alternate event is reported
				// either way, so a failed removal keeps this branch reachable on the next entry.
				if (ret > 0) {
					IconPreferences.factory.get(context).putBoolean("key_setting_lib_entrance", false);
					IconPreferences.factory.get(context).putBoolean("key_has_enter_uxicon", true);
					UxLogger.Companion.logInfo("UxIconSettingsEntrance",
							"removeUxIconSettingsEntrance successful.", null);
				} else {
					UxLogger.Companion.logInfo("UxIconSettingsEntrance",
							"removeUxIconSettingsEntrance error.", null);
				}
				stats.reportEnterAlternate();
			} else if (!IconPreferences.factory.get(context).getBoolean("key_has_enter_uxicon")) {
				IconPreferences.factory.get(context).putBoolean("key_has_enter_uxicon", true);
				stats.reportEnterDefault();
			} else {
				stats.reportEnterDefault();
			}
		}

		private EntranceHandler() {
		}
	}

	public static final EntranceHandler factory = new EntranceHandler();
}
