/*
 * Stores and reads language-pack state in two places. System settings hold the installed patch
 * version, the test-mode flag and one copy of the new-language list. A private preferences file
 * holds per-language download URLs, the pending patch URL and codes, and the same list. The
 * getLatest methods read the first entry of the data bean held by DataRepository, so they give
 * real values only after that repository has been filled. The class also parses JSON, builds MD5
 * hex strings and extracts parts of device version strings.
 */
package com.coloros.uxdesign.language.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;

import com.coloros.uxdesign.R;
import com.coloros.uxdesign.common.DeviceInfo;
import com.coloros.uxdesign.common.UxLogger;
import com.coloros.uxdesign.language.DataRepository;
import com.coloros.uxdesign.language.bean.ChildrenBean;
import com.coloros.uxdesign.language.bean.DataBean;
import com.coloros.uxdesign.language.bean.FileHostBean;
import com.coloros.uxdesign.language.bean.ListBean;
import com.google.gson.Gson;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class LanguageDataUtils {

    /**
     * Lowercase hex digits used by bytesToHex, so md5 returns lowercase output.
     */
    private static final char[] HEX_DIGITS;
    public static final LanguageDataUtils INSTANCE;
    private LanguageDataUtils() {
    }

    public final int getLanguagePatchVersion(Context context) {
        // Returns 0 when the setting was never written.
        return Settings.System.getInt(context.getContentResolver(),
                "language_update_patch_version", 0);
    }

    public final void setLanguagePatchVersion(Context context, int versionCode) {
        UxLogger.Companion.logDebug("DataUtils",
                "setLanguagePatchVersion: " + versionCode);
        Settings.System.putInt(context.getContentResolver(),
                "language_update_patch_version", versionCode);
    }

    public final boolean isLanguageTestMode(Context context) {
        // Only the exact value 1 counts as enabled.
        return Settings.System.getInt(context.getContentResolver(),
                "language_update_test_mode", 0) == 1;
    }

    public final void enableLanguageTestMode(Context context) {
        Settings.System.putInt(context.getContentResolver(),
                "language_update_test_mode", 1);
    }

    public final void saveNewLanguageEncodeList(Context context, String languageList) {
        // Writes the same string to the system setting and to the preferences file, but
        // getNewLanguageEncodeList reads only the preferences copy.
        Settings.System.putString(context.getContentResolver(),
                "new_language_encode_list", languageList);
        context.getSharedPreferences("language_pack_info", Context.MODE_PRIVATE).edit()
                .putString("new_language_encode_list", languageList).apply();
    }

    public final void saveLanguageList(Context context, List<ChildrenBean> languageList,
            String manual) {
        // A null or empty list clears the stored list but leaves earlier per-language URL entries
        // in place.
        if (languageList == null || languageList.isEmpty()) {
            saveNewLanguageEncodeList(context, "");
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("language_pack_info", Context.MODE_PRIVATE);
        StringBuilder stringBuilder = new StringBuilder();
        for (ChildrenBean bean : languageList) {
            String languageEncode = bean.getLanguageCode();
            String url = bean.getDownloadUrl();
            // Beans missing either a code or a URL are skipped entirely.
            if (!(TextUtils.isEmpty(languageEncode) || TextUtils.isEmpty(url))) {
                // Each language code becomes its own preference key, and its value is the manual
                // prefix followed by the bean's URL.
                sp.edit().putString(languageEncode, manual + url).apply();
                // kea_CV still gets its URL saved but is kept out of the new-language list.
                if (!Intrinsics.areEqual(languageEncode, "kea_CV")) {
                    stringBuilder.append(languageEncode);
                    stringBuilder.append(";");
                }
            }
        }
        // Example: codes zh_CN, kea_CV and en_US build "zh_CN;en_US;", and removing the trailing
        // separator gives "zh_CN;en_US".
        if (stringBuilder.length() > 0) {
            if (StringsKt.endsWith(stringBuilder, ";", false)) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
            String stringBuilder2 = stringBuilder.toString();
            saveNewLanguageEncodeList(context, stringBuilder2);
            return;
        }
        // Reached when every bean was skipped or was kea_CV.
        saveNewLanguageEncodeList(context, "");
    }

    public final void savePatchData(Context context, String urlList, String languageList) {
        // An empty or null URL leaves the previous patch data untouched.
        if (TextUtils.isEmpty(urlList)) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("language_pack_info", Context.MODE_PRIVATE);
        sp.edit().putString("patch_url", urlList).apply();
        sp.edit().putString("patch_code", languageList).apply();
        UxLogger.Companion.logDebug("DataUtils",
                "savePatchData >>> " + languageList + ", " + urlList);
    }

    public final void clearPatchData(Context context, boolean isDataChanged) {
        SharedPreferences sp = context.getSharedPreferences("language_pack_info",
                Context.MODE_PRIVATE);
        // Data is cleared only when isDataChanged is false, which is how the download success
        // callback calls it.
        if (!isDataChanged) {
            sp.edit().putString("patch_code", "").apply();
            sp.edit().putString("patch_url", "").apply();
            UxLogger.Companion.logDebug("DataUtils", "clear patch data");
        }
    }

    /**
     * Matches only an exact element, with no trimming. An empty stored value splits into one empty
     * element, so no real code matches.
     */
    public final boolean isLanguageEncodeInPatch(Context context, String language) {
        // patch_code is saved as a comma list such as "zh_CN,en_US" (see DataRepository)
        List<String> tempList = Arrays.asList(context
                .getSharedPreferences("language_pack_info", Context.MODE_PRIVATE)
                .getString("patch_code", "").split(","));
        return tempList != null ? tempList.contains(language) : false;
    }

    public final String getNewLanguageEncodeList(Context context) {
        String languageEncodeList = context.getSharedPreferences(
                "language_pack_info", Context.MODE_PRIVATE)
                .getString("new_language_encode_list", "");
        return languageEncodeList == null ? "" : languageEncodeList;
    }

    public final List<String> getNewLanguageList(Context context) {
        CharSequence charSequence = getNewLanguageEncodeList(context);
        // Returns null, not an empty list, when nothing is stored, so callers must check for null.
        if (TextUtils.isEmpty(charSequence)) {
            return null;
        }
        // Splits on ';', the separator saveLanguageList writes, so "zh_CN;en_US" becomes [zh_CN,
        // en_US].
        List languageList = StringsKt.split(charSequence,
                new String[]{";"}, false, 0);
        UxLogger.Companion.logDebug("DataUtils",
                "getNewLanguageList: " + languageList);
        return languageList;
    }

    /**
     * Returns -1 when the repository has no data bean or an empty list, and PatchUnzipTask uses
     * that value to skip saving a version.
     */
    public final int getLatestVersionCode() {
        List<ListBean> list = null;
        DataBean dataBean = DataRepository.Companion.getInstance().getDataBean();
        if (dataBean != null) {
            list = dataBean.getList();
        }
        List list2 = list;
        return (list2 == null || list2.isEmpty()) ? -1 : ((ListBean) list2.get(0)).getVersionCode();
    }

    /**
     * Joins the file host's manual prefix with the first entry's download URL, and returns an
     * empty string when there is no list.
     */
    public final String getLatestDownloadUrl() {
        List<ListBean> list = null;
        DataBean dataBean = DataRepository.Companion.getInstance().getDataBean();
        if (dataBean != null) {
            list = dataBean.getList();
        }
        List list2 = list;
        if (list2 == null || list2.isEmpty()) {
            return "";
        }
        String manual = null;
        DataBean latestBean = DataRepository.Companion.getInstance().getDataBean();
        if (latestBean != null) {
            FileHostBean fileHost = latestBean.getFileHost();
            if (fileHost != null) {
                manual = fileHost.getManual();
            }
        }
        return Intrinsics.stringPlus(manual, ((ListBean) list2.get(0)).getDownloadUrl());
    }

    /**
     * Like the other getLatest methods, reads only the first list entry, and an empty string means
     * no data.
     */
    public final String getLatestPatchSize() {
        List<ListBean> list = null;
        DataBean dataBean = DataRepository.Companion.getInstance().getDataBean();
        if (dataBean != null) {
            list = dataBean.getList();
        }
        List list2 = list;
        return (list2 == null || list2.isEmpty()) ? "" : ((ListBean) list2.get(0)).getPatchSize();
    }

    public final String getLatestPublishTime() {
        List<ListBean> list = null;
        DataBean dataBean = DataRepository.Companion.getInstance().getDataBean();
        if (dataBean != null) {
            list = dataBean.getList();
        }
        List list2 = list;
        return (list2 == null || list2.isEmpty()) ? "" : ((ListBean) list2.get(0)).getPublishTime();
    }

    /**
     * Returns null for null input and for any parse failure, which is logged rather than thrown.
     */
    public final <T> T fromJson(String json, Class<T> clazz) {
        T object = null;
        if (json != null) {
            try {
                object = new Gson().fromJson(json, clazz);
            } catch (Exception e) {
                UxLogger.Companion.logError("DataUtils",
                        "Json convert error: " + e);
            }
        }
        return object;
    }


    /**
     * Reads the app's default preferences file using a key taken from a string resource, and
     * returns "1" when the value is unset.
     */
    public final String getChannelMode(Context context) {
        String channelCode = context.getSharedPreferences("com.coloros.uxdesign_preferences",
                Context.MODE_PRIVATE).getString(context.getString(R.string.key_channel_mode), "1");
        return channelCode == null ? "1" : channelCode;
    }

    /**
     * Hashes the UTF-8 bytes of the content and returns 32 lowercase hex characters.
     */
    public final String md5(String content) {
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            byte[] bytes = content.getBytes(Charsets.UTF_8);
            byte[] digest = instance.digest(bytes);
            return bytesToHex(digest);
        } catch (Throwable t) {
            // Any exception, including checked ones from getInstance, propagates unchecked through
            // sneakyThrow. The throw keyword only satisfies the compiler, since sneakyThrow never
            // returns.
            throw sneakyThrow(t);
        }
    }

    private  String bytesToHex(byte[] buf) {
        StringBuilder r = new StringBuilder(buf.length * 2);
        for (byte b : buf) {
            // Masking with 15 after the shift drops sign extension. Byte 0xF0 is -16, -16 >> 4 is
            // -1, and -1 & 15 is 15, giving 'f'; -16 & 15 is 0, so the pair is "f0".
            r.append(HEX_DIGITS[(b >> 4) & 15]);
            r.append(HEX_DIGITS[b & 15]);
        }
        String stringBuilder = r.toString();
        return stringBuilder;
    }

    static {
        // Creates the singleton and the lowercase digit table once, at class load.
        LanguageDataUtils i = new LanguageDataUtils();
        INSTANCE = i;
        char[] toCharArray = "0123456789abcdef".toCharArray();
        HEX_DIGITS = toCharArray;
    }

    /**
     * Takes the text after the first 'V' up to the first '.', so "V13.1.0" gives "13". Without a
     * 'V' it starts at index 0, and without a '.' it runs to the end.
     */
    public final String getBuildVersion() {
        String displayVersion = DeviceInfo.Companion.getBuildDisplayVersion();
        int dotIndex = StringsKt.indexOf(displayVersion, 'V', 0, false);
        int index = StringsKt.indexOf(displayVersion, '.', 0, false);
        if (dotIndex < 0) {
            dotIndex = 0;
        } else {
            dotIndex++;
        }
        if (index < 0) {
            index = displayVersion.length();
        }
        return displayVersion.subSequence(dotIndex, index).toString();
    }

    /**
     * Keeps the OTA version text before the first underscore, so "ABC_11" gives "ABC". With no
     * underscore the whole string is returned.
     */
    public final String getVersionPrefix() {
        String version = DeviceInfo.Companion.getOtaVersion();
        int lineIndex = StringsKt.indexOf(version, '_', 0, false);
        if (lineIndex < 0) {
            lineIndex = version.length();
        }
        return version.subSequence(0, lineIndex).toString();
    }

    public final String getSubBrand() {
        String brand = SystemProperties.get("ro.product.brand.sub");
        // Falls back to a fixed brand string when the system property is empty or unset.
        return TextUtils.isEmpty(brand)? "oppo" : brand;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because T is erased, the cast never fails at runtime, and the original throwable,
        // checked or not, leaves unchanged.
        throw (T) thrown;
    }

}
