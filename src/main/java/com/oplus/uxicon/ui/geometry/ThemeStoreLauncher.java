/*
 * Launches an activity in the installed theme store. getThemeStorePackage checks one candidate
 * package on Android Q and later, and two in order on older versions. startActivityInThemeStore
 * then sends the given action to that package with source extras.
 */
package com.oplus.uxicon.ui.geometry;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class ThemeStoreLauncher {

    public static void startActivityInThemeStore(Context context, String target) {
        // May be null when no candidate is installed; setPackage(null) then leaves the intent
        // unrestricted.
        String packageName = getThemeStorePackage(context);
        Intent intent = new Intent(target);
        intent.setPackage(packageName);
        intent.putExtra("extra_from_tag", "extra_from_uxiconstyle");
        intent.putExtra("from", context.getPackageName());
        // NEW_TASK lets a non-activity context start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String getThemeStorePackage(Context context) {
        String packageName;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            packageName = "com.heytap.themestore";
            if (isPackageInstalled(context, packageName)) {
                return packageName;
            }
        } else {
            packageName = "com.nearme.themespace";
            if (isPackageInstalled(context, packageName)) {
                return packageName;
            }

            packageName = "com.nearme.themestore";
            if (isPackageInstalled(context, packageName)) {
                return packageName;
            }
        }
        return null;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // A missing package throws NameNotFoundException, which maps to false.
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_GIDS);
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
