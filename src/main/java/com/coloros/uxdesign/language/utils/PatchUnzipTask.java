/*
 * Installs a downloaded pack: unzips <external cache>/<name>.zip into the language root, deletes
 * the zip, checks signatures, enables the remaining overlays and records the latest version code.
 * The signature check must run before enabling so that rejected files are already gone.
 */
package com.coloros.uxdesign.language.utils;

import android.content.Context;

import com.coloros.uxdesign.common.UxLogger;
import com.coloros.uxdesign.common.ZipUtils;

import java.io.File;

final class PatchUnzipTask implements Runnable {

    private final Context context;
    private final String fileName;

    @Override
    public void run() {
        StringBuilder localBuilder = new StringBuilder();
        File cacheDir = context.getExternalCacheDir();
        String str1;
        if (cacheDir != null) {
            str1 = cacheDir.getAbsolutePath();
        } else {
            str1 = null;
        }
        // For fileName "patch" this gives the external cache path plus "/patch.zip", the same name
        // PatchDownloadTask downloads under.
        str1 = localBuilder.append(str1).append(File.separator).append(fileName).append(".zip").toString();
        if (ZipUtils.Companion.unzip(str1, "/data/oppo/language")) {
            ZipUtils.Companion.deleteCacheFile(str1);
            StringBuilder str = new StringBuilder().append("/data/oppo/language").append(File.separator).append(fileName);
            LanguageUtils.INSTANCE.checkLanguagePackDetail(context, str.toString());
            LanguageUtils.INSTANCE.enableLanguageOverlay(str.toString());
            // A value of -1 means DataRepository holds no list, so the stored patch version is
            // left unchanged.
            int versionCode = LanguageDataUtils.INSTANCE.getLatestVersionCode();
            if (versionCode != -1) {
                LanguageDataUtils.INSTANCE.setLanguagePatchVersion(context, versionCode);
            }
        } else {
            // On failure the zip is not deleted and nothing is checked or enabled.
            UxLogger.Companion.logError("DownloadUtils", "unzip fail: " + str1);
        }
    }

    PatchUnzipTask(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
    }
}
