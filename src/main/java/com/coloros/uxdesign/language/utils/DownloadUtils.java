/*
 * Starts language patch work on new threads. downloadPatch reads the stored patch URL and runs a
 * PatchDownloadTask, and that task's success callback comes back through startUnzipPatch to run a
 * PatchUnzipTask. Neither method waits for its thread.
 */
package com.coloros.uxdesign.language.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.coloros.uxdesign.common.UxLogger;

public final class DownloadUtils {

    public static final DownloadUtils INSTANCE;

    private DownloadUtils() {
    }

    public final void downloadPatch(Context context) {
        UxLogger.Companion.logDebug("DownloadUtils", "startDownloadPatch");
        SharedPreferences sp = context.getSharedPreferences("language_pack_info", Context.MODE_PRIVATE);
        // An absent key skips the download, but any stored string, including the empty one
        // clearPatchData writes, is handed to the task.
        String url = sp.getString("patch_url", null);
        if (url != null) {
            new Thread( new PatchDownloadTask(url, context)).start();
        }
    }

    private void unzipPatchAsync(Context context, String languageEncode) {
        new Thread(new PatchUnzipTask(context, languageEncode)).start();
    }

    public static final void startUnzipPatch(DownloadUtils receiver, Context context, String languageEncode) {
        receiver.unzipPatchAsync(context, languageEncode);
    }

    static {
        INSTANCE = new DownloadUtils();
    }
}
