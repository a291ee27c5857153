package com.oplus.uxicon.ui.geometry;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * Facade for icon pack operations, delegating to IconPackLoader.
 */
public class IconPackFacade {

    /**
     * Every method here is static synchronized, so calls that reach the loader's cached maps
     * through this facade run one at a time.
     */
    private static final IconPackLoader loader = IconPackLoader.getInstance();

    /**
     * Set the icon pack name on the given configuration
     *
     * @return the same Configuration
     */
    public static synchronized Configuration applyIconPackName(Configuration base, String iconPack) {
        return loader.applyIconPackName(base, iconPack);
    }

    /**
     * Retrieve the icon pack name set on the configuration
     */
    public static synchronized String getIconPackName(Configuration base) {
        return loader.getIconPackName(base);
    }

    /**
     * Load the Drawable that the icon pack's appfilter maps to the given package
     *
     * @param iconPack package of the icon pack
     * @param iconName package name looked up in the appfilter
     */
    public static synchronized Drawable loadIconPackDrawable(String iconPack, Context context, String iconName) {
        return loader.loadDrawable(iconPack, context, iconName);
    }

    /**
     * An empty list on reflection failure; a null result from the invoked method is passed
     * through.
     */
    public static synchronized ArrayList<ApplicationInfo> getIconPackApps(Context context) {
        return loader.getInstalledIconPacks(context);
    }

    /**
     * Null when the package or its icon cannot be resolved; the error is logged.
     */
    public static synchronized Drawable loadAppIcon(String packageName, PackageManager packageManager) {
        return loader.loadApplicationIcon(packageName, packageManager);
    }

}
