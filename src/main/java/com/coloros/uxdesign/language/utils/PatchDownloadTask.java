/*
 * Runs on the thread started by DownloadUtils.downloadPatch and asks DataRepository to download
 * the patch under the name "patch". Its listener reacts only to success and failure. Success
 * starts unzipping and clears the stored patch data, while failure removes the files in the patch
 * directory. Progress callbacks are ignored.
 */
package com.coloros.uxdesign.language.utils;

import android.content.Context;

import com.coloros.uxdesign.common.UxLogger;
import com.coloros.uxdesign.language.DataRepository;
import com.sdk.downloadmodule.DownloadListener;

import java.io.File;

final class PatchDownloadTask implements Runnable {

    private final Context context;
    private final String url;

    final class PatchDownloadListener implements DownloadListener {

        @Override
        public void onDownloadFinished(int downloadId) {
        }

        @Override
        public void onDownloadingPercent(int percent) {
        }

        @Override
        public void onDownloadingSize(long size) {
        }

        
        @Override
        public void onDownloadSuccess(String pkgName) {
            UxLogger.Companion.logDebug("DownloadUtils", "onDownloadSuccess");
            // Unzipping runs on its own thread, so the stored patch data below is cleared without
            // waiting for it. The name "patch" must match the zip name PatchUnzipTask builds.
            DownloadUtils.startUnzipPatch(DownloadUtils.INSTANCE, context,
                    "patch");
            LanguageDataUtils.INSTANCE.clearPatchData(context, false);
        }

        
        @Override
        public void onDownloadFailed(String pkgName) {
            UxLogger.Companion.logDebug("DownloadUtils", "onDownloadFailed");
            LanguageUtils.INSTANCE.deleteLanguagePack(context,
                    "/data/oppo/language" + File.separator + "patch");
        }
    }

    @Override
    public void run() {
        DataRepository.Companion.getInstance().downloadLanguagePack("patch", url,
                new PatchDownloadListener());
    }

    PatchDownloadTask(String url, Context context) {
        this.url = url;
        this.context = context;
    }
}
