/*
 * Helpers around the launcher, the wallpaper and the package manager, all reached through the
 * application singleton. loadLauncherBitmap asks the launcher's content provider for an image URI
 * and takes a background to size against: the cached local card-type-1 drawable, or else the
 * wallpaper. It then opens that URI and sample-decodes it through loadBitmapFromUri and
 * decodeSampled. Most failures on that path are logged and become null. The other methods check
 * whether an action or intent resolves to an activity, and whether the UX icon should show.
 */
package com.coloros.uxdesign.personal.util;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.coloros.uxdesign.MyApplication;
import com.coloros.uxdesign.common.UxLogger;
import com.coloros.uxdesign.personal.imageloader.ImageCache;
import com.oplus.content.OplusFeatureConfigManager;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Objects;

public final class ActionChecker {

    private ActionChecker() {
    }

    public static final ActionChecker instance = new ActionChecker();

    /**
     * Returns null when the provider call fails, the bundle is disabled, the reported package is
     * not the launcher, or the image cannot be opened or decoded. A bundle with no package name
     * throws from requireNonNull instead, since that check sits outside the try.
     */
    public final Drawable loadLauncherBitmap() {
        Uri authorityUri = new Uri.Builder().scheme("content")
                .authority("com.oppo.launcher.AuthoritiesLauncherFileProvider")
                .build();

        // Stays null if call throws, so the null check below covers both a failed call and a
        // provider that returned nothing.
        Bundle resultData = null;
        try {
            Bundle requestData = new Bundle();
            requestData.putString("key_package_name", MyApplication.Companion.getInstance().getPackageName());
            resultData = MyApplication.Companion.getInstance()
                    .getContentResolver()
                    .call(authorityUri,
                            "method_getLauncherBitmapInfo",
                            null,
                            requestData);

            UxLogger.Companion.logDebug("PathUtil", "loadLauncherBitmapData, resultData = " + resultData, null);
        } catch (Exception e) {
            UxLogger.Companion.logDebug("PathUtil", "loadLauncherBitmapData: call uri failed --> " + e, null);
        }

        if (resultData == null) {
            UxLogger.Companion.logDebug( "PathUtil", "loadLauncherBitmapData , resultData = null.", null);
            return null;
        }

        boolean isValid = resultData.getBoolean("key_enabled", false);
        if (!isValid) {
            UxLogger.Companion.logDebug( "PathUtil", "loadLauncherBitmapData , isValid = false.", null);
            return null;
        }
        boolean isLauncherPackageName = "com.oppo.launcher".equals(
                Objects.requireNonNull(resultData.getString("key_package_name")));
        if (!isLauncherPackageName) {
            UxLogger.Companion.logDebug("PathUtil", "loadLauncherBitmapData , isLauncherPackageName = false.", null);
            return null;
        }
        // May be null or empty; loadBitmapFromUri then returns null, which ends this method with
        // null.
        String imageUriNormalStr = resultData.getString("key_launcher_bitmap_normal_image_uri_for_themestore");

        UxLogger.Companion.logDebug("PathUtil", "loadLauncherBitmapData: imageUriNormalStr --> " + imageUriNormalStr, null);

        Drawable background = null;
        // Same format ImageCache.buildKey("local", 1) yields, "schema:local;cardType:1". A cached
        // drawable wins, otherwise the current wallpaper is loaded; this method does not store it
        // in the cache.
        String key = buildLocalSchema(1);
        if (ImageCache.getInstance().contains(key)) {
            background = ImageCache.getInstance().get(key);
        } else {
            background = loadWallpaperDrawable();
        }

        Bitmap backgroundBitmap = BitmapUtils.INSTANCE.toBitmap(
                background, MyApplication.Companion.getInstance().getApplicationContext());
        // The background's pixel size becomes the maxWidth and maxHeight used for the sample-size
        // calculation.
        int width = backgroundBitmap.getWidth();
        int height = backgroundBitmap.getHeight();
        Bitmap result = loadBitmapFromUri(MyApplication.Companion.getInstance(), imageUriNormalStr, width, height);
        if (result == null) {
            return null;
        }
        return new BitmapDrawable(result);
    }

    private final String buildLocalSchema(int cardType) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("schema:");
        stringBuilder.append("local");
        stringBuilder.append(";");
        stringBuilder.append("cardType:");
        stringBuilder.append(cardType);
        String key = stringBuilder.toString();
        return key;
    }

    /**
     * getWallpaperInfo is non-null only for a live wallpaper, and its thumbnail is used only when
     * it is a BitmapDrawable. Every other case, including a static wallpaper, falls back to
     * WallpaperManager.getDrawable.
     */
    public final Drawable loadWallpaperDrawable() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(MyApplication.Companion.getInstance());
        WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
        if (wallpaperInfo == null) {
            return loadWallpaperFallback(wallpaperManager);
        } else {
            Drawable drawable = wallpaperInfo.loadThumbnail(MyApplication.Companion.getInstance().getPackageManager());
            if (drawable != null && drawable instanceof BitmapDrawable) {
                return (BitmapDrawable)drawable;
            } else {
                return loadWallpaperFallback(wallpaperManager);
            }
        }
    }

    private final Drawable loadWallpaperFallback(WallpaperManager wallpaperManager) {
        UxLogger.Companion.logDebug("PathUtil","wallpaperManager begin", null);
        Drawable result = wallpaperManager.getDrawable();
        UxLogger.Companion.logDebug("PathUtil","wallpaperManager end", null);
        return result;
    }

    /**
     * Each failure (empty string, null descriptor, missing file, any other exception) is logged
     * and returns null. The finally block closes the descriptor on every path once it has been
     * opened.
     */
    private final Bitmap loadBitmapFromUri(Context context, String imageUriStr, int maxWidth, int maxHeight) {
        Bitmap bitmap = (Bitmap)null;
        ParcelFileDescriptor imageFd = (ParcelFileDescriptor)null;
        try {
            if (TextUtils.isEmpty((CharSequence)imageUriStr)) {
                UxLogger.Companion.logDebug("PathUtil","getBitmapByUri: empty imageUriStr", null);
                return (Bitmap)null;
            }

            Uri imageUri = Uri.parse(imageUriStr);
            imageFd = context.getContentResolver().openFileDescriptor(imageUri, "r");
            if (imageFd == null) {
                UxLogger.Companion.logDebug("PathUtil", "getBitmapByUri: imageFd is null", null);
                return (Bitmap)null;
            }

            FileDescriptor fileDescriptor = imageFd.getFileDescriptor();
            bitmap = this.decodeSampled(context, fileDescriptor, maxWidth, maxHeight);
        } catch (FileNotFoundException e) {

            UxLogger.Companion.logDebug("PathUtil","loadLauncherBitmapData FileNotFoundException: " + e.getMessage(), null);
            return (Bitmap)null;
        } catch (Exception e) {
            UxLogger.Companion.logDebug("PathUtil","loadLauncherBitmapData Exception: " + e.getMessage(), null);
            return (Bitmap)null;
        } finally {
            try {
                if (imageFd != null) {
                    imageFd.close();
                }
            } catch (Exception e) {
                UxLogger.Companion.logDebug("PathUtil", "loadLauncherBitmapData FileNotFoundException: " + e.getMessage(), null);
            }
        }
    
        return bitmap;
    }

    /**
     * inSampleSize is the rounded smaller of maxHeight over PhoneParamsUtils' long side and
     * maxWidth over its short side. Example: ratios 2.0 and 2.5 give min 2.0, so inSampleSize is 2
     * and the result has half the width and height. Ratios below 0.5 round to 0, which
     * BitmapFactory treats like 1, meaning full size.
     */
    private final Bitmap decodeSampled(Context context, FileDescriptor fileDescriptor, int maxWidth, int maxHeight) {
        if (context == null || fileDescriptor == null) {
            UxLogger.Companion.logDebug("PathUtil", "decodeFixedBitmap context: " + context + ", fd = " + fileDescriptor, null);
            return (Bitmap)null;
        }

        Bitmap bitmap = (Bitmap)null;
        BitmapFactory.Options options = (BitmapFactory.Options)null;

        try {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = Math.round(
                    Math.min((float)maxHeight / PhoneParamsUtils.INSTANCE.getLongSide(),
                            (float)maxWidth / PhoneParamsUtils.INSTANCE.getShortSide()));
            bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        } catch (OutOfMemoryError e) {
            UxLogger.Companion.logDebug("PathUtil", "decodeFixedBitmap, OutOfMemoryError." + e.getMessage(), null);
            return (Bitmap)null;
        }

        return bitmap;
    }

    /**
     * A null or empty action returns false without any package-manager query; otherwise the result
     * is true when at least one activity matches.
     */
    public final boolean canResolveAction(String action) {
        if (TextUtils.isEmpty((CharSequence)action)) {
            return false;
        } else {
            PackageManager pm = MyApplication.Companion.getInstance().getPackageManager();
            Intent intent = new Intent(action);
            // Only activities that can take an implicit startActivity() count.
            List list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return list.size() > 0;
        }
    }

    /**
     * Same test as canResolveAction, but on a caller-built intent, so its data, categories and
     * component take part in matching; null returns false.
     */
    public final boolean canResolveIntent(Intent intent) {
        if (intent == null) {
            return false;
        } else {
            PackageManager pm = MyApplication.Companion.getInstance().getPackageManager();
            List list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return list.size() > 0;
        }
    }

    public final boolean shouldShowUxIcon() {
        return "BrandA".equals("BrandB")
                && !OplusFeatureConfigManager.getInstance().hasFeature("oplus.software.uxicon_exp");
    }
}
