/*
 * Queries the home-screen app and the wallpaper service. callProvider makes one call on the
 * launcher settings content provider and retries once with a fresh client after a remote failure;
 * isLaunchersImpleMode reads a mode value from its result. The home check asks the package manager
 * for the default home activity, and the wallpaper helper returns the current wallpaper image or a
 * live wallpaper's thumbnail.
 */
package com.coloros.settingstileinjector.controller;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LauncherUtils {
    private static final String TAG = "LauncherUtils";

    /**
     * Returns null when the arguments are unusable, when no provider client is available, or when
     * both attempts throw.
     */
    public static Bundle callProvider(Context context, String method, String arg, Bundle extras) {
        if (context == null || TextUtils.isEmpty(method)) {
            Log.e(TAG, "callProvider context = " + context + ", methodName = " + method);
            return null;
        }
        ContentProviderClient client = null;
        ContentProviderClient clientAgain = null;
        Bundle bundle = null;
        try {
            // An unstable client is used, so if the provider process dies, the failure arrives as
            // a RemoteException caught below and does not end this process.
            client = context.getContentResolver().acquireUnstableContentProviderClient(LAUNCHER_URI);
            if (client != null) {
                bundle = client.call(method, arg, extras);
            }
        } catch (RemoteException remoteException) {
            Log.e(TAG, "callProvider try again, remoteException = " + remoteException);
            try {
                // The retry acquires a new client, because the first one may be bound to a
                // provider that has died.
                clientAgain = context.getContentResolver().acquireUnstableContentProviderClient(LAUNCHER_URI);
                if (clientAgain != null) {
                    bundle = clientAgain.call(method, arg, extras);
                }
            } catch (RemoteException remoteExceptionAgain) {
                Log.e(TAG, "callProvider remoteExceptionAgain = " + remoteExceptionAgain);
            }
        } finally {
            // Both clients are closed, whichever attempt succeeded or failed.
            if (client != null) {
                client.close();
            }
            if (clientAgain != null) {
                clientAgain.close();
            }
        }
        return bundle;
    }

    public static boolean isLaunchersImpleMode(Context context) {
        if (context == null) {
            return false;
        }
        Bundle result = callProvider(context,"getLauncherModeSettings", null, null);
        if (result == null) {
            return false;
        }
        // getInt yields 0 when the key is absent, so a result without it reads as not being mode
        // 3.
        int curLauncherMode = result.getInt("launcher_mode_vaule");
        Log.d(TAG, "isLaunchersImpleMode: curLauncherMode = " + curLauncherMode);
        return curLauncherMode == 3;
    }

    /**
     * Returns true unless a default home activity is found and its package differs from the one
     * named below. A missing context, package manager or default home all count as true.
     */
    public static boolean isOppoHomeNow(Context context) {
        if (context == null) {
            return true;
        }

        ComponentName curComponentName = null;
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveActivities = new ArrayList<ResolveInfo>();
        if (pm == null) {
            return true;
        }
        curComponentName = pm.getHomeActivities(resolveActivities);
        if (curComponentName == null) {
            Log.d(TAG, "isOppoHomeNow, componentName is null");
            return true;
        }

        if ("com.oppo.launcher".equals(curComponentName.getPackageName())) {
            return true;
        }
        return false;
    }

    /**
     * Static fields are set when the class loads, before any static method runs, so callProvider
     * sees this value even though it is declared later.
     */
    private static final Uri LAUNCHER_URI = Uri.parse("content://com.oppo.launcher.settings");

    public static Drawable getLaunchUsingWallpaper(Context context) {
        long startTime = System.currentTimeMillis();
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
        // A live wallpaper has WallpaperInfo and is shown by its thumbnail. A static wallpaper has
        // none, and its image is loaded directly.
        Drawable drawable = wallpaperInfo == null ? wallpaperManager.getDrawable()
                : wallpaperInfo.loadThumbnail(context.getPackageManager());
        // Logs how many milliseconds the lookup took.
        Log.d(TAG, "getLaunchUsingWallpaper use time, " + (System.currentTimeMillis() - startTime));
        return drawable;
    }
}
