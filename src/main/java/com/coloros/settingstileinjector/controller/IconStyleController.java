/*
 * Settings tile that previews the launcher's icon style with four app icons and opens the launcher
 * at its icon page. The title comes from a string resource in the launcher package. createView
 * inflates the tile and saves the host package name and the launcher context's PackageManager in
 * fields. It then posts updateIcons to run once the container has a size, and updateIcons picks
 * each icon by whether a package is enabled and an activity resolves. createIntent reads the saved
 * package name, so its back action depends on createView having run first.
 */
package com.coloros.settingstileinjector.controller;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.coloros.settingstileinjector.base.ItemController;
import com.coloros.settingstileinjector.base.ViewUtils;

/**
 * @hide
 */
public class IconStyleController extends ItemController {

    @Override
    public String getItemTitle(Context aContext) {
        if (aContext == null) {
            return null;
        }

        try {
            // Throws NameNotFoundException when the launcher package is absent, which the catch
            // turns into a null title.
            Context mContext = aContext.createPackageContext("com.oppo.launcher", 0);
            if (mContext == null) {
                return null;
            }

            // getIdentifier returns 0 when no such string exists, so the title is null then.
            int resourceId = mContext.getResources().getIdentifier("tog_title_icon_style",
                    "string", "com.oppo.launcher");
            if (resourceId <= 0) {
                return null;
            }

            return mContext.getResources().getString(resourceId);
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException ex) {
            Log.e("LauncherIconStyleController", "getItemTitle e: " + ex.toString());
            return null;
        }
    }

    @Override
    public View createView(Context aContext, ViewGroup ViewGroup) {
        if (aContext == null) {
            return null;
        }

        // Kept for updateIcons and createIntent, which both branch on it.
        mPackageName = aContext.getPackageName();
        if (TextUtils.isEmpty(mPackageName)) {
            Log.e("LauncherIconStyleController", "getView: packageName is null");
            return null;
        }
        Log.d("LauncherIconStyleController", "getView: packageName = " + mPackageName);

        // With a non-null parent, inflate attaches the layout to it and returns the parent, so
        // item and the lookups below refer to the parent group.
        View item = LayoutInflater.from(aContext).inflate(ViewIds.LayoutIds.item_icon_style, ViewGroup);

        View mBlankLinearLayout = item.findViewById(android.R.id.icon);
        ImageView mThemeServerView = item.findViewById(ViewIds.TileIds.themestore);
        ImageView mSettingsView = item.findViewById(ViewIds.TileIds.settings);
        ImageView mCameraView = item.findViewById(ViewIds.TileIds.contacts);
        ImageView mGalleryView = item.findViewById(ViewIds.TileIds.music);

        try {
            Context launcherContext = aContext.createPackageContext("com.oppo.launcher", 0);
            if (launcherContext == null) {
                Log.e("LauncherIconStyleController", "getView: launcherContext is null");
                return null;
            }

            mPackageManager = launcherContext.getPackageManager();
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the field keeps its earlier value, which is null on a first call, and the
            // check below then returns null.
            Log.e("LauncherIconStyleController", "getView: createPackageContext error = " + e.toString());
        }

        if (mPackageManager == null) {
            Log.e("LauncherIconStyleController", "getView: mPackageManager is null");
            return null;
        }

        // Posting defers the sizing to a later turn of the message loop, by which time the
        // container has normally been laid out. Before layout, getWidth and getHeight return 0 and
        // every icon would be 0 pixels.
        mBlankLinearLayout.post(() -> updateIcons(mBlankLinearLayout, mThemeServerView, mSettingsView, mCameraView, mGalleryView));

        ViewUtils.applyIconLayout(mBlankLinearLayout, aContext, getOrder());
        return item;
    }

    private void updateIcons(View mBlankLinearLayout, ImageView mThemeServerView, ImageView mSettingsView, ImageView mCameraView, ImageView mGalleryView) {
        // For a 200 by 160 container, each icon becomes (int) 76.0 = 76 by (int) 60.8 = 60 pixels.
        int colorsAiraAppWidth = mBlankLinearLayout.getWidth();
        int colorsAiraAppHeight = mBlankLinearLayout.getHeight();
        ViewGroup.LayoutParams mThemeServerParams = mThemeServerView.getLayoutParams();
        ViewGroup.LayoutParams mSettingsParams = mSettingsView.getLayoutParams();
        mThemeServerParams.width = mSettingsParams.width = (int) (colorsAiraAppWidth * 0.380f);
        mThemeServerParams.height = mSettingsParams.height = (int) (colorsAiraAppHeight * 0.380f);
        mThemeServerView.setLayoutParams(mThemeServerParams);
        mSettingsView.setLayoutParams(mSettingsParams);
        // The third and fourth views get the same LayoutParams objects as the first two, so all
        // four share just two instances.
        mCameraView.setLayoutParams(mThemeServerParams);
        mGalleryView.setLayoutParams(mSettingsParams);

        // The first and fourth slots show the theme store and music icons only when mPackageName
        // equals the literal checked here and the theme activity resolves; otherwise they show
        // weather and gallery.
        if (TextUtils.equals(mPackageName, "com.coloros.uxdesign")
                && isActivityAvailable(mPackageManager, "com.heytap.themestore", "com.nearme.themespace.activities.ThemeActivity")) {
            mThemeServerView.setImageDrawable(getActivityDrawable(mPackageManager, "com.heytap.themestore", "com.nearme.themespace.activities.ThemeActivity"));
            mGalleryView.setImageDrawable(getActivityDrawable(mPackageManager, "com.heytap.music", "com.nearme.music.maintab.ui.MainTabActivity"));
        } else {
            mThemeServerView.setImageDrawable(getActivityDrawable(mPackageManager, "com.coloros.weather2", "com.coloros.weather.main.view.WeatherMainActivity"));
            mGalleryView.setImageDrawable(getActivityDrawable(mPackageManager, "com.coloros.gallery3d", "com.oppo.gallery3d.app.Gallery"));
        }

        mSettingsView.setImageDrawable(getActivityDrawable(mPackageManager, "com.android.settings", "com.oppo.settings.SettingsActivity"));
        // Uses the dialer alias when it resolves, else the camera app icon. A missing or disabled
        // camera package yields null, which clears the image.
        if (isActivityAvailable(mPackageManager, "com.android.contacts", "com.android.contacts.DialtactsActivityAlias")) {
            // 默认手机拨号应用
            mCameraView.setImageDrawable(getActivityDrawable(mPackageManager, "com.android.contacts", "com.android.contacts.DialtactsActivityAlias"));
        } else {
            mCameraView.setImageDrawable(getAppDrawable(mPackageManager, "com.oppo.camera"));
        }
    }

    /**
     * Falls back to the app icon when the activity cannot be resolved; a NameNotFoundException is
     * logged and gives null.
     */
    private Drawable getActivityDrawable(PackageManager mPackageManager, String packageName, String activity) {
        Drawable drawable = null;
        try {
            if (isActivityAvailable(mPackageManager, packageName, activity)) {
                // 如果该Activity可用，直接获取该Activity icon
                drawable = mPackageManager.getActivityIcon(
                        new ComponentName(packageName, activity));
            } else {
                // 否则获取该应用 icon
                drawable = getAppDrawable(mPackageManager, packageName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("LauncherIconStyleController", "getAppDrawable " + packageName + "error = " + e);
        }

        return drawable;
    }

    /**
     * Returns null for a package that is missing or disabled.
     */
    private Drawable getAppDrawable(PackageManager mPackageManager, String packageName) {
        Drawable drawable = null;
        try {
            if (isPackageEnabled(mPackageManager, packageName)) {
                drawable = mPackageManager.getApplicationIcon(packageName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("LauncherIconStyleController", "getApplicationDrawable " + packageName + "error = " + e);
        }

        return drawable;
    }

    private boolean isPackageEnabled(PackageManager mPackageManager, String packageName) {
        boolean isEnabled = false;

        try {
            // A missing package throws NameNotFoundException, which is swallowed, so the result
            // stays false.
            ApplicationInfo appInfo = mPackageManager.getApplicationInfo(packageName, 0);
            isEnabled = appInfo.enabled;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return isEnabled;
    }

    /**
     * True only when the package is enabled and the explicit intent resolves to an activity;
     * resolveActivity returns null when nothing matches.
     */
    private boolean isActivityAvailable(PackageManager mPackageManager, String packageName, String activity) {
        boolean isAvailable = false;
        boolean isEnabled = isPackageEnabled(mPackageManager, packageName);

        if (isEnabled) {
            Intent intent = new Intent();
            intent.setClassName(packageName, activity);
            ResolveInfo resolveInfo = mPackageManager.resolveActivity(intent, 0);
            isAvailable = resolveInfo != null;
        }

        return isAvailable;
    }

    @Override
    public String getCategoryKey() {
        return "com.calvofen.settings.category.ia.personalization";
    }

    @Override
    public int getOrder() {
        // Also passed to applyIconLayout in createView.
        return 70;
    }

    @Override
    public String getItemKey() {
        return "preference_icon_style";
    }

    /**
     * Explicit intent to the launcher activity; the extras are added only on API level 29 and
     * above.
     */
    @Override
    public Intent createIntent() {
        Intent intent = new Intent();
        intent.setClassName("com.oppo.launcher", "com.oppo.launcher.Launcher");

        if (Build.VERSION.SDK_INT >= 29) {
            intent.putExtra("state", "ToggleBar_icon");

            // mPackageName is null before createView runs; TextUtils.equals then returns false and
            // the second back action is used.
            if (TextUtils.equals(mPackageName, "com.coloros.uxdesign")) {
                intent.putExtra("back_action", "com.coloros.uxdesign.personal.ACTION_LAUNCH_PERSONAL");
            } else {
                intent.putExtra("back_action", "oppo.intent.settings.PERSONALIZATION");
            }
        }

        return intent;
    }

    private PackageManager mPackageManager;
    private String mPackageName;
}
