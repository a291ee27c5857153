/*
 * Routes four broadcast actions to app-name or language handlers. A data-resource update carrying
 * the matching code reapplies app names asynchronously, and an overlay change or a screen-off is
 * passed to the app-name controller. An engineering-mode action with one of two order strings
 * calls one of two LanguageUtils methods. A broadcast with a null intent or context is ignored.
 */
package com.coloros.uxdesign.appname;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.coloros.uxdesign.common.UxLogger;
import com.coloros.uxdesign.language.utils.LanguageUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AppNameChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "AppNameChangeReceiver";
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && context != null) {
            UxLogger.Companion.logDebug(TAG, "onReceive: " + intent.getAction());
            if (Intrinsics.areEqual("com.coloros.sau.DATARES_UPDATE", intent.getAction())) {
                // Stays empty if the extra is missing, so the code comparison below fails and
                // nothing is applied.
                String code = "";
                try {
                    String stringExtra= intent.getStringExtra("code");
                    // A missing extra throws here and is logged below
                    Intrinsics.checkExpressionValueIsNotNull(stringExtra, "intent.getStringExtra(\"code\")");
                    code = stringExtra;
                } catch (Exception e) {
                    UxLogger.Companion.logError(TAG, "intent getStringExtra error, ex: "+e);
                }
                // Defaults to 0 when absent and is only logged.
                int version = intent.getIntExtra("version", 0);
                UxLogger.Companion.logDebug(TAG, "sau update receiver code: "+code+", version: "+version);
                if (Intrinsics.areEqual("sys_uxdesign_appname", code)) {
                    AppNameController.INSTANCE.applyAppNameAsync(context);
                }
            } else if (Intrinsics.areEqual("android.intent.action.OVERLAY_CHANGED", intent.getAction())) {
                AppNameController.INSTANCE.onOverlayChanged(intent, context);
            } else if (Intrinsics.areEqual("android.intent.action.SCREEN_OFF", intent.getAction())) {
                // Every screen-off calls applyPendingConfig; what it applies is decided inside
                // AppNameController.
                AppNameController.INSTANCE.applyPendingConfig();
            } else if (Intrinsics.areEqual("com.oppo.engineermode.EngineerModeMain", intent.getAction())) {
                String order = intent.getStringExtra("order");
                // A null or unmatched order fails both checks and does nothing.
                if (Intrinsics.areEqual("*#39432#", order)) {
                    LanguageUtils.INSTANCE.openLanguageUpdateActivity(context);
                } else if (Intrinsics.areEqual("*#394321#", order)) {
                    LanguageUtils.INSTANCE.resetLanguageIfNoContacts(context);
                }
            }
        }
    }
}
