/*
 * Bound service that decides whether a language code needs a new language pack, a patch, or both,
 * and runs the downloads and installs on one background thread. Clients bind through
 * LanguageUpdateBinder, register one DataCallback, then call needsUpdate or startUpdate.
 * startUpdate looks up the download URL saved in the language_pack_info preferences and hands it
 * to DataRepository with a DownloadHandler. The handler's type decides what follows: 1 installs a
 * language pack, 2 installs the patch, and 3 installs the language pack and then downloads the
 * patch. Results reach the client only through the single callback field, as onSuccess or a
 * numeric error.
 */
package com.coloros.uxdesign.language.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.coloros.uxdesign.common.UxLogger;
import com.coloros.uxdesign.common.ZipUtils;
import com.coloros.uxdesign.language.DataRepository;
import com.coloros.uxdesign.language.utils.LanguageDataUtils;
import com.coloros.uxdesign.language.utils.LanguageUtils;
import com.sdk.downloadmodule.DownloadListener;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 语言更新服务
 */
public final class LanguageUpdateService extends Service {

    public static final Companion Companion = new Companion();

    /**
     * Holds one client at a time. Each result path copies it into a local variable before the null
     * check and the call.
     */
    private DataCallback callback;
    private final LanguageUpdateBinder binder = new LanguageUpdateBinder();
    /**
     * A single thread, so downloads and unzips run one at a time in submission order.
     * installLanguagePack and the chained startPatchDownload queue onto this same executor.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private Context context = this;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Patch membership is checked first and is enough by itself: a code listed in the patch needs
     * an update even when its pack is installed. Otherwise a code needs one only if it is in the
     * new-language list and has no local pack. For example, a listed code that already has a pack
     * returns false.
     */
    private boolean shouldUpdate(String language) {
        // patch 中带有该语言的话，先更patch
        if (LanguageDataUtils.INSTANCE.isLanguageEncodeInPatch(context, language)) {
            UxLogger.Companion.logDebug("LanguageUpdateService", "needPatchUpdate: " + language);
            return true;
        }

        // 命中新语言列表时，本地无该语言包才需要更新
        if (isInLanguageList(language)) {
            boolean needsUpdate = !LanguageUtils.INSTANCE.hasLanguagePackForEncode(language);
            if (needsUpdate) {
                UxLogger.Companion.logDebug("LanguageUpdateService", "need new language update: " + language);
                return true;
            } else {
                UxLogger.Companion.logDebug("LanguageUpdateService", "not need new language update: " + language);
            }
            return false;
        }
        UxLogger.Companion.logDebug("LanguageUpdateService", "not needToUpdate: " + language);
        return false;
    }

    private boolean isInLanguageList(String language) {
        // A null list counts as not listed.
        List<String> newLanguageList = LanguageDataUtils.INSTANCE.getNewLanguageList(context);
        return newLanguageList != null && newLanguageList.contains(language);
    }

    private void startUpdate(String language) {
        UxLogger.Companion.logDebug("LanguageUpdateService", "startUpdate: " + language);
        boolean needPatchUpdate = LanguageDataUtils.INSTANCE.isLanguageEncodeInPatch(context, language);
        //语言列表内 且本地无该语言包
        boolean needNewLanguage = isInLanguageList(language)
                && !LanguageUtils.INSTANCE.hasLanguagePackForEncode(language);

        // When both flags are true, type 3 is chosen, so the patch is fetched only after the
        // language pack installs. For example, a code found in both lists with no local pack gets
        // a language download followed by a patch download.
        if (needPatchUpdate && needNewLanguage) {
            startLanguageDownload(language, true);
        } else if (needNewLanguage) {
            startLanguageDownload(language, false);
        } else if (needPatchUpdate) {
            startPatchDownload();
        } else {
            UxLogger.Companion.logDebug("LanguageUpdateService", "no need to update");
        }
    }

    private void startLanguageDownload(final String language, boolean needUpdatePatch) {
        UxLogger.Companion.logDebug("LanguageUpdateService", "start to update new language, needUpdatePatch: " + needUpdatePatch);
        SharedPreferences sharedPreferences = getSharedPreferences("language_pack_info", MODE_PRIVATE);
        // The preferences map each language code to its pack URL. With no saved URL nothing is
        // scheduled and no callback is made.
        final String languageUrl = sharedPreferences.getString(language, null);
        if (languageUrl != null) {
            // Type 3 means the patch must follow, and type 1 means the language pack alone.
            final int type = needUpdatePatch ? 3 : 1;
            executor.execute(new Runnable() {
                @Override
                public final void run() {
                    DataRepository.Companion.getInstance().downloadLanguagePack(language, languageUrl, new DownloadHandler(type, language));
                }
            });
        }
    }

    private void startPatchDownload() {
        UxLogger.Companion.logDebug("LanguageUpdateService", "start to update patch");
        SharedPreferences sharedPreferences = getSharedPreferences("language_pack_info", MODE_PRIVATE);
        // The patch URL is stored under patch_url. The download is tagged patch with type 2 and an
        // empty request language, which the patch paths do not read.
        final String patchUrl = sharedPreferences.getString("patch_url", null);
        if (patchUrl != null) {
            executor.execute(new Runnable() {
                @Override
                public final void run() {
                    DataRepository.Companion.getInstance().downloadLanguagePack("patch", patchUrl, new DownloadHandler(2, ""));
                }
            });
        }
    }

    public static final class Companion {
        private Companion() {
        }

    }

    /**
     * Receives the outcome of one download request. type and requestLanguage are fixed per request
     * and select which pack is installed or removed.
     */
    public final class DownloadHandler implements DownloadListener {

        private final int type;
        private final String requestLanguage;

        public DownloadHandler(int type, String requestLanguage) {
            this.type = type;
            this.requestLanguage = requestLanguage;
        }

        @Override
        public void onDownloadingPercent(int percent) {

        }

        @Override
        public void onDownloadingSize(long size) {

        }

        @Override
        public void onDownloadFailed(String tag) {
            // A language failure (type 1 or 3) reports error 2 and deletes that language's folder
            // under the language directory. A patch failure (type 2 or 4) reports error 1 and
            // deletes the patch folder. For type 3 the patch is then never requested.
            switch (type) {
                case 1:
                case 3: {
                    UxLogger.Companion.logDebug("LanguageUpdateService", "fail to download new language pack, type: " + type);
                    DataCallback dataCallback = callback;
                    if (dataCallback != null) {
                        dataCallback.onError(2);
                    }
                    LanguageUtils.INSTANCE.deleteLanguagePack(context, "/data/oppo/language" + File.separator + requestLanguage);
                    break;
                }
                case 2:
                case 4: {
                    UxLogger.Companion.logDebug("LanguageUpdateService", "fail to download patch, type: " + type);
                    DataCallback dataCallback = callback;
                    if (dataCallback != null) {
                        dataCallback.onError(1);
                    }
                    LanguageUtils.INSTANCE.deleteLanguagePack(context, "/data/oppo/language" + File.separator + "patch");
                    break;
                }
            }
        }

        @Override
        public void onDownloadSuccess(String tag) {
            UxLogger.Companion.logDebug("LanguageUpdateService", "onDownloadSuccess, type: " + type);
            switch (type) {
                case 1:
                case 3:
                    installLanguagePack(requestLanguage);
                    break;
                case 2:
                case 4:
                    // The patch unzip is only queued here. Patch data is cleared right away, and
                    // when getLatestVersionCode returns something other than -1, that value is
                    // stored as the patch version, possibly before the queued unzip has run.
                    installLanguagePack("patch");
                    LanguageDataUtils.INSTANCE.clearPatchData(context, false);
                    int bestVersion = LanguageDataUtils.INSTANCE.getLatestVersionCode();
                    if (bestVersion != -1) {
                        LanguageDataUtils.INSTANCE.setLanguagePatchVersion(context, bestVersion);
                    }
                    break;
            }
        }

        @Override
        public void onDownloadFinished(int result) {

        }

        private void installLanguagePack(final String language) {
            executor.execute(new Runnable() {
                @Override
                public final void run() {
                    // The download is expected as <language>.zip in the external cache directory.
                    // It is extracted into the language directory, and the zip is deleted only
                    // when unzip succeeds.
                    String zipPath = LanguageUpdateService.this.getExternalCacheDir().getAbsolutePath() + File.separator + language + ".zip";
                    if (ZipUtils.Companion.unzip(zipPath,
                            "/data/oppo/language")) {
                        ZipUtils.Companion.deleteCacheFile(zipPath);
                        LanguageUtils.INSTANCE.enableLanguageOverlay("/data/oppo/language" + File.separator
                                + language);
                        // For type 3, success is held back and the patch download starts next, so
                        // the client sees onSuccess only after the patch install, which runs as
                        // type 2.
                        if (type == 3) {
                            startPatchDownload();
                        } else {
                            DataCallback dataCallback = callback;
                            if (dataCallback != null) {
                                dataCallback.onSuccess("");
                            }
                        }
                    } else {
                        UxLogger.Companion.logError("LanguageUpdateService", "unzip fail: " + zipPath);
                        // Unzip failure reports 4 for a language pack and 3 for the patch.
                        if (type == 1 || type == 3) {
                            DataCallback dataCallback = callback;
                            if (dataCallback != null) {
                                dataCallback.onError(4);
                            }
                        } else {
                            DataCallback dataCallback = callback;
                            if (dataCallback != null) {
                                dataCallback.onError(3);
                            }
                        }
                    }
                }
            });
        }

    }

    private final class LanguageUpdateBinder extends LanguageUpdate.LanguageUpdateStub {

        @Override
        public String getNewLanguageList() {
            String newLanguageList = LanguageDataUtils.INSTANCE.getNewLanguageEncodeList(context);
            UxLogger.Companion.logDebug("LanguageUpdateService", "getNewLanguageList: " + newLanguageList);
            return newLanguageList;
        }

        @Override
        public boolean needsUpdate(String language) {
            return shouldUpdate(language);
        }

        @Override
        public void registerCallback(DataCallback callback) {
            // Replaces any earlier callback, so only the latest client receives results.
            LanguageUpdateService.this.callback = callback;
        }

        @Override
        public void unregisterCallback(DataCallback callback) {
            // Clears the field whichever callback is passed.
            LanguageUpdateService.this.callback = null;
        }

        @Override
        public void startUpdate(String language) {
            LanguageUpdateService.this.startUpdate(language);
        }
    }
}
