/*
 * Queries the launcher's settings content provider and the package manager to tell whether that
 * launcher is the home app and which mode it runs in. callProvider is the shared entry point: the
 * mode check goes through it, and any null from it is read as not being in that mode.
 */
package com.coloros.uxdesign.personal.launcherview;

import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LauncherUtils {
    private static final String TAG = "LauncherUtils";
    private static final Uri launcherUri = Uri.parse("content://com.oppo.launcher.settings");

    /**
     * Returns null for a null context, an empty method name, no provider client, or two
     * RemoteExceptions in a row. Only RemoteException is caught, and each acquired client is
     * closed in finally.
     */
    public static Bundle callProvider(Context context, String methodName, String arg, Bundle extras) {
        if (context == null || TextUtils.isEmpty(methodName)) {
            Log.e(TAG, "callProvider context = " + context + ", methodName = " + methodName);
            return null;
        }

        ContentProviderClient client = null;
        ContentProviderClient unstableProvider = null;
        Bundle result = null;
        try {
            unstableProvider = context.getContentResolver()
                    .acquireUnstableContentProviderClient(launcherUri);
            // A null client here returns null without a retry, since the retry runs only after a
            // RemoteException.
            if (unstableProvider != null) {
                result = unstableProvider.call(methodName, arg, extras);
            }
        } catch (RemoteException remoteException) {
            // The retry uses a newly acquired client and sends the same arg and extras as the
            // first attempt.
            Log.e(TAG, "callProvider try again, remoteException = " + remoteException);
            try {
                client = context.getContentResolver()
                        .acquireUnstableContentProviderClient(launcherUri);
                if (client != null) {
                    result = client.call(methodName, arg, extras);
                }
            } catch (RemoteException remoteExceptionAgain) {
                Log.e(TAG, "callProvider remoteExceptionAgain = " + remoteExceptionAgain);
            }
        } finally {
            if (unstableProvider != null) {
                unstableProvider.close();
            }
            if (client != null) {
                client.close();
            }
        }
        return result;
    }

    public static boolean isStockLauncherHome(Context context) {
        if (context == null) {
            return true;
        }
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolves = new ArrayList();
        if (pm == null) {
            return true;
        }
        // Every branch but one returns true, so only a resolved home component from another
        // package gives false. A null context, package manager or component all count as the stock
        // home.
        ComponentName componentName = pm.getHomeActivities(resolves);
        if (componentName == null) {
            Log.d(TAG, "isOppoHomeNow, componentName is null");
            return true;
        } else if ("com.oppo.launcher".equals(componentName.getPackageName())) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isLaunchersImpleMode(Context context) {
        if (context == null) {
            return false;
        }
        Bundle query = callProvider(context, "getLauncherModeSettings", null, null);
        if (query == null) {
            return false;
        }
        // Bundle.getInt yields 0 when the key is missing, so only a stored value of exactly 3
        // returns true.
        int curLauncherMode = query.getInt("launcher_mode_vaule");
        Log.d(TAG, "isLaunchersImpleMode: curLauncherMode = " + curLauncherMode);
        return curLauncherMode == 3;
    }
}
