/*
 * Turns the results of version checks into broadcasts aimed at the package that was checked. Every
 * success is broadcast, while each failure is logged and broadcast only when its type is 1.
 * Nothing is sent when the response or message is null, and receivers must hold the CENTER_SAFE
 * permission.
 */
package com.coloros.uxcenter.version;

import android.content.Context;
import android.content.Intent;

import com.coloros.uxcenter.utils.UxLogger;

public final class UxVersionCallbackSender implements VersionCallback {
    public static final Companion Companion = new Companion();
    /**
     * Used only to send the broadcasts.
     */
    private final Context context;

    public UxVersionCallbackSender(Context mContext) {
        this.context = mContext;
    }

    @Override
    public void onSuccess(int type, String pkgName, String module, String response) {
        broadcastVersionResult(true, type, pkgName, module, response);
    }

    @Override
    public void onFailure(int type, String pkgName, String module, String message) {
        String logText = "checkNewResourcesVersion pkgNameModuleId:" + pkgName + "  " + module + "   failed:" + message;
        UxLogger.error(UxLogger.instance, "UxVersionCallback", logText, false, (Throwable) null, 12, (Object) null);
        // Only failures of type 1 are reported back to the caller.
        if (type == 1) {
            broadcastVersionResult(false, type, pkgName, module, message);
        }

    }

    private final void broadcastVersionResult(boolean status, int type, String pkgName, String module, String response) {
        // With a null response no broadcast goes out, even for a success or a type-1 failure.
        if (response != null) {
            UxLogger.debug(UxLogger.instance, "UxVersionCallback", "broadcastCaller", false, (Throwable) null, 12, (Object) null);
            Intent intent = new Intent("com.coloros.uxCenter.NEW_VERSION");
            // setPackage delivers the intent only to pkgName.
            intent.setPackage(pkgName);
            // true for onSuccess and false for onFailure, so receivers can tell a response from an
            // error message in check_version_response.
            intent.putExtra("check_version_status", status);
            intent.putExtra("check_version_type", type);
            intent.putExtra("check_version_module", module);
            intent.putExtra("check_version_response", response);
            // Only receivers that hold this permission get the broadcast.
            this.context.sendBroadcast(intent, "com.coloros.uxcenter.permission.CENTER_SAFE");
        }

    }

    public static final class Companion {
        private Companion() {
        }

    }
}
