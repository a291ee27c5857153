/*
 * Manages language pack files under a fixed root directory and applies them through the system
 * overlay manager. Pack files are found by walking directories recursively.
 * checkLanguagePackDetail deletes package files whose first signing certificate digest does not
 * match a fixed value, enableLanguageOverlay enables each remaining file for the current language,
 * and deleteLanguagePack disables and deletes them. Other methods report what is on disk, read the
 * built-in pack version, switch the system locale to kea-CV, and open the update screen in test
 * mode.
 */
package com.coloros.uxdesign.language.utils;

import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.content.om.OplusOverlayManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.RemoteException;
import android.os.SystemProperties;

import com.coloros.uxdesign.common.UxLogger;
import com.coloros.uxdesign.common.ZipUtils;
import com.coloros.uxdesign.language.ui.LanguageUpdateActivity;
import com.heytap.compat.util.LocaleHelper;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class LanguageUtils {

    /**
     * Uppercase digits are needed because the expected signature digest in checkLanguagePackDetail
     * is an uppercase string compared case-sensitively.
     */
    private static final char[] HEX_DIGITS;
    public static final LanguageUtils INSTANCE;

    private LanguageUtils() {
    }

    /**
     * Matches by substring, so code "zh" matches a directory named "zh_CN". A matching directory
     * counts only if it holds at least one entry, and plain files in the root are ignored.
     */
    public final boolean hasLanguagePackForEncode(String languageEncode) {
        File file = new File("/data/oppo/language");
        if (!file.exists()) {
            return false;
        }
        File[] files = file.listFiles();
        if (files.length == 0) {
            return false;
        }
        for (File file2 : files) {
            if (file2.isDirectory()) {
                CharSequence name = file2.getName();
                if (StringsKt.contains(name, languageEncode, false)) {
                    File[] internalFiles = file2.listFiles();
                    if (!(internalFiles.length == 0)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Recurses through directories and passes each plain file to removeOverlayPackage. Directories
     * themselves are kept, only emptied.
     */
    public final void deleteLanguagePack(Context context, String path) {
        int i = 0;
        try {
            File delFile = new File(path);
            UxLogger.Companion.logDebug("LanguageUtils",
                    "deleteLanguagePack: " + delFile);
            if (!delFile.exists()) {
            } else if (delFile.isDirectory()) {
                File[] files = delFile.listFiles();
                if (files.length == 0) {
                } else {
                    int length = files.length;
                    while (i < length) {
                        File file = files[i];
                        String absolutePath = file.getAbsolutePath();
                        // Each recursive call has its own try block, so a failing file is logged
                        // and its siblings are still processed.
                        deleteLanguagePack(context, absolutePath);
                        i++;
                    }
                }
            } else {
                removeOverlayPackage(context, delFile);
            }
        } catch (Exception ex) {
            UxLogger.Companion.logError("LanguageUtils",
                    "deleteLanguagePack failed ex: " + ex);
        }
    }

    /**
     * When the file parses as a package, the overlay manager is given "disable_" plus its package
     * name for the current language.
     */
    private void removeOverlayPackage(Context context, File apkFile) {
        PackageInfo pkgInfo =
                context.getPackageManager().getPackageArchiveInfo(apkFile.getAbsolutePath(), 64);
        if (pkgInfo != null) {
            String overlayName =
                    "disable_" + pkgInfo.packageName;
            UxLogger.Companion.logDebug("LanguageUtils",
                    "removeOverlayPackage: " + overlayName);
            new OplusOverlayManager().setLanguageEnable(overlayName, LocaleHelper.getCurrentLanguage());
        }
        // Deletion runs even when parsing returned null, and its result is only logged.
        boolean result = apkFile.delete();
        UxLogger.Companion.logDebug("LanguageUtils",
                "delete: " + apkFile + ", " + result);
    }

    /**
     * Walks the tree like deleteLanguagePack. Every parsable package file must match the expected
     * signing digest or it is deleted, so only verified files remain for enableLanguageOverlay.
     */
    public final void checkLanguagePackDetail(Context context, String path) {
        int i = 0;
        try {
            File tempFile = new File(path);
            if (!tempFile.exists()) {
            } else if (tempFile.isDirectory()) {
                File[] files = tempFile.listFiles();
                if (!(files.length == 0)) {
                    int length = files.length;
                    while (i < length) {
                        File file = files[i];
                        String absolutePath = file.getAbsolutePath();
                        checkLanguagePackDetail(context, absolutePath);
                        i++;
                    }
                }
            } else {
                PackageInfo info =
                        context.getPackageManager()
                                .getPackageArchiveInfo(tempFile.getAbsolutePath(), 64);
                if (info != null) {
                    UxLogger.Companion.logDebug("LanguageUtils",
                            "checkDetail: " + tempFile + ", packageName: " + info.packageName
                                    + ", overlayTarget: " + info.overlayTarget + ", versionCode: "
                                    + info.versionCode);
                    // Compares the hex digest from getSignatureDigest with a fixed uppercase
                    // string. A mismatch, including the empty digest returned when there are no
                    // signatures, deletes the file.
                    if (!Intrinsics.areEqual(
                            "4BD92CB062237C2BEB5F113CE95F24627D64F2ADFD611869F5A76C8A491AD550",
                            getSignatureDigest(info))) {
                        tempFile.delete();
                        UxLogger.Companion.logDebug("LanguageUtils",
                                "digest error, delete: " + tempFile);
                        return;
                    }
                    return;
                }
                // Files that do not parse as a package are deleted only if their name ends with
                // "apk" (case-sensitive, no dot required). Other files are left in place.
                String name = tempFile.getName();
                if (StringsKt.endsWith(name, "apk", false)) {
                    tempFile.delete();
                    UxLogger.Companion.logDebug("LanguageUtils",
                            "digest error, delete: " + tempFile);
                }
            }
        } catch (Exception ex) {
            UxLogger.Companion.logError("LanguageUtils",
                    "checkDetail failed ex: " + ex);
        }
    }

    /**
     * Only logs the entry count of each subdirectory of the root, using 0 when listFiles returns
     * null.
     */
    public final void logLocalLanguagePackInfo() {
        File baseFile = new File("/data/oppo/language");
        if (!baseFile.exists()) {
            UxLogger.Companion.logDebug("LanguageUtils",
                    "checkLocalLanguagePackInfo >>> no exists");
            return;
        }
        File[] files = baseFile.listFiles();
        if (files == null) {
            UxLogger.Companion.logDebug("LanguageUtils",
                    "checkLocalLanguagePackInfo >>> dir is empty");
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                if (file.listFiles() != null) {
                    UxLogger.Companion.logDebug("LanguageUtils",
                            "checkLocalLanguagePackInfo >>> " + file.getName() + ": "
                                    + file.listFiles().length);
                } else {
                    UxLogger.Companion.logDebug("LanguageUtils",
                            "checkLocalLanguagePackInfo >>> " + file.getName() + ": 0");
                }
            }
        }
    }

    /**
     * Returns 1 when the built-in directory is missing or empty, the context or package manager is
     * null, or the file does not parse. Otherwise it returns the version code of the first entry
     * listFiles gives, whose order is not defined.
     */
    public final int getBuiltInVersionCode(Context context) {
        boolean noFiles = false;
        File dir = new File("/data/oppo/language" + File.separator + "built-in");
        if (!dir.exists()) {
            return 1;
        }
        File[] files = dir.listFiles();
        if (files.length == 0) {
            noFiles = true;
        }
        if (noFiles) {
            return 1;
        }
        if (context == null) {
            return 1;
        }
        PackageInfo pkgInfo;
        PackageManager manager = context.getPackageManager();
        if (manager != null) {
            File file = files[0];
            pkgInfo = manager.getPackageArchiveInfo(file.getAbsolutePath(), 0);
        } else {
            pkgInfo = null;
        }
        if (pkgInfo != null) {
            return pkgInfo.versionCode;
        }
        return 1;
    }

    /**
     * Returns "" when there are no signatures, the first one is null, or the algorithm is
     * unavailable, so the caller sees a mismatch rather than an exception.
     */
    private String getSignatureDigest(PackageInfo info) {
        Signature[] signs = info != null ? info.signatures : null;
        if (!(signs == null || signs.length == 0)) {
            if (signs[0] != null) {
                MessageDigest md;
                try {
                    md = MessageDigest.getInstance("SHA256");
                } catch (NoSuchAlgorithmException e) {
                    md = null;
                }
                if (md == null) {
                    return "";
                }
                md.update(signs[0].toByteArray());
                byte[] resultData = md.digest();
                if (resultData == null || resultData.length == 0) {
                    return "";
                }
                char[] hexData = new char[(resultData.length * 2)];
                int nDataLen = resultData.length;
                int i = 0;
                while (i < nDataLen) {
                    // Masking with 255 turns the signed byte into 0..255. For byte -1 the value is
                    // 255, and both 255 >>> 4 and 255 & 15 are 15, giving "FF".
                    int value = resultData[i] & 255;
                    hexData[i * 2] = HEX_DIGITS[value >>> 4];
                    hexData[(i * 2) + 1] = HEX_DIGITS[value & 15];
                    i++;
                }
                return new String(hexData);
            }
        }
        return "";
    }

    /**
     * Only RemoteException is caught, and the update is skipped when persist.sys.local already
     * reads "kea-CV".
     */
    public final void switchToKeaCvLocale() {
        try {
            UxLogger.Companion.logDebug("LanguageUtils", "changeLanguageEncode");
            IActivityManager am = ActivityManagerNative.getDefault();
            Configuration config = am.getConfiguration();
            if (Intrinsics.areEqual(SystemProperties.get("persist.sys.local"), "kea-CV")) {
            } else {
                // Sets both the locale field and the locale list through setLocale before pushing
                // the configuration to the activity manager. The settings provider is then flagged
                // as changed for backup.
                config.locale = new Locale("kea", "CV");
                config.setLocale(config.locale);
                config.userSetLocale = true;
                am.updateConfiguration(config);
                BackupManager.dataChanged("com.android.providers.settings");
            }
        } catch (RemoteException ex) {
            UxLogger.Companion.logError("LanguageUtils",
                    "change language failed ex: " + ex);
        }
    }

    /**
     * A directory first has its permissions granted through ZipUtils, then each child is enabled
     * recursively. A plain file is enabled by its path for the current language.
     */
    public final void enableLanguageOverlay(String overlayPath) {
        int i = 0;
        try {
            File apkFile = new File(overlayPath);
            // A missing path is logged as an error and skipped, and any other failure is caught
            // and logged below.
            if (!apkFile.exists()) {
                UxLogger.Companion.logError("LanguageUtils",
                        "failed to setLanguageEnable, apk not exit: " + overlayPath);
                return;
            }
            if (apkFile.isDirectory()) {
                ZipUtils.Companion.grantAllPermissions(apkFile);
                File[] files = apkFile.listFiles();
                if (files.length == 0) {
                    return;
                }
                int length = files.length;
                while (i < length) {
                    File file = files[i];
                    String absolutePath = file.getAbsolutePath();
                    enableLanguageOverlay(absolutePath);
                    i++;
                }
                return;
            }
            UxLogger.Companion.logDebug("LanguageUtils",
                    "setLanguageEnable: " + overlayPath);
            new OplusOverlayManager().setLanguageEnable(overlayPath, LocaleHelper.getCurrentLanguage());
        } catch (Exception e) {
            UxLogger.Companion.logError("LanguageUtils",
                    "set language enable failed ex: " + e);
        }
    }

    /**
     * Turns on test mode before launching the update screen with start_mode "engineer_mode".
     * NEW_TASK is needed because the context may not be an activity.
     */
    public final void openLanguageUpdateActivity(Context context) {
        LanguageDataUtils.INSTANCE.enableLanguageTestMode(context);
        Intent intent = new Intent(context, LanguageUpdateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("start_mode", "engineer_mode");
        context.startActivity(intent);
    }

    /**
     * Only turns on language test mode, and only when com.android.contacts is not installed.
     */
    public final void resetLanguageIfNoContacts(Context context) {
        if (!isPackageInstalled(context, "com.android.contacts")) {
            LanguageDataUtils.INSTANCE.enableLanguageTestMode(context);
        }
    }

    /**
     * Returns false for a null or empty name and when the package manager reports the name as not
     * found.
     */
    private boolean isPackageInstalled(Context context, String packageName) {
        boolean installed = true;
        if (packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            PackageInfo pkgInfo =
                    context.getPackageManager().getPackageInfo(packageName, 0);
            if (pkgInfo == null) {
                installed = false;
            }
            return installed;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    static {
        // Creates the singleton and the uppercase digit table once, at class load.
        LanguageUtils u = new LanguageUtils();
        INSTANCE = u;
        char[] toCharArray = "0123456789ABCDEF".toCharArray();
        HEX_DIGITS = toCharArray;
    }
}
