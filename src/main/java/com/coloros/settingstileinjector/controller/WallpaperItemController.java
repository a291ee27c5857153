/*
 * Supplies the wallpaper entry of the personalization category: an image tile showing the current
 * wallpaper, a title read from the wallpaper picker package's resources, and an intent aimed at
 * that package. Its order of 23 falls in the range where applyIconLayout makes a tall tile.
 */
package com.coloros.settingstileinjector.controller;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.coloros.settingstileinjector.base.ItemController;
import com.coloros.settingstileinjector.base.ViewUtils;

public class WallpaperItemController extends ItemController {
    @Override
    public View createView(Context context, ViewGroup parent) {
        // With a non-null parent the layout is attached to it and the parent itself is returned,
        // so the icon lookup below searches the whole parent.
        View view = View.inflate(context, ViewIds.LayoutIds.top_image_view, parent);
        ImageView imageView = view.findViewById(android.R.id.icon);
        ViewUtils.applyIconLayout(imageView, context, getOrder());
        // The wallpaper drawable is fetched on the calling thread before the view is returned.
        loadWallpaperThumbnail(context, imageView);
        return view;
    }

    @Override
    public String getItemTitle(Context context) {
        if (context == null) {
            return null;
        }
        try {
            // Flags of 0 give a plain context for the other package, used here only to read its
            // resources.
            Context settingsContext = context.createPackageContext("com.android.wallpaper.livepicker", 0);
            if (settingsContext == null) {
                return null;
            }
            // Looks the string up by name because its id belongs to another package. A result of 0
            // means the string is absent.
            int resId = settingsContext.getResources().getIdentifier("color_wallpaper_select_title_wallpaper", "string", "com.android.wallpaper.livepicker");
            if (resId <= 0) {
                return null;
            }
            return settingsContext.getResources().getString(resId);
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException ex) {
            Log.e("WallpaperItemController", "getItemTitle e:" + ex.toString());
            return null;
        }
    }

    @Override
    public Intent createIntent() {
        Intent intent = new Intent("com.calvofen.intent.action.SET_WALLPAPER_DETAILS");
        // Setting the package limits intent resolution to the wallpaper picker app.
        intent.setPackage("com.android.wallpaper.livepicker");
        return intent;
    }

    public void loadWallpaperThumbnail(Context context, ImageView imageView) {
        imageView.setImageDrawable(LauncherUtils.getLaunchUsingWallpaper(context));
    }

    @Override
    public String getCategoryKey() {
        return CATEGORY_PERSONALIZATION;
    }

    @Override
    public int getOrder() {
        return 23;
    }

    @Override
    public String getItemKey() {
        return ITEM_WALLPAPER;
    }
}
