/*
 * Fetches language resources from a server whose host comes from an app feature setting, saves
 * what it learns through LanguageDataUtils and downloads zip packages into the app's external
 * cache directory. Each query builds the same device parameters and a JSON body, picks an endpoint
 * by request type and hands both to RetrofitUtils.checkVersion: type 1 for the patch check, 2 for
 * the built-in pack, 3 for the language list. Only checkPatchInfo stores the response, so
 * getDataBean and getDecentralize return null until it has run and found data. One shared instance
 * is reached through the companion's getInstance.
 */
package com.coloros.uxdesign.language;

import android.content.Context;
import android.text.TextUtils;

import com.coloros.uxdesign.MyApplication;
import com.coloros.uxdesign.common.DeviceInfo;
import com.coloros.uxdesign.common.UxLogger;
import com.coloros.uxdesign.language.bean.AidsBean;
import com.coloros.uxdesign.language.bean.ChildrenBean;
import com.coloros.uxdesign.language.bean.ConditionBean;
import com.coloros.uxdesign.language.bean.DataBean;
import com.coloros.uxdesign.language.bean.DecentralizeBean;
import com.coloros.uxdesign.language.bean.FileHostBean;
import com.coloros.uxdesign.language.bean.LanguageCodeData;
import com.coloros.uxdesign.language.bean.LanguageCodeDataBean;
import com.coloros.uxdesign.language.bean.LanguageCodeListBean;
import com.coloros.uxdesign.language.bean.ListBean;
import com.coloros.uxdesign.language.bean.RequestData;
import com.coloros.uxdesign.language.bean.ResultData;
import com.coloros.uxdesign.language.utils.LanguageDataUtils;
import com.coloros.uxdesign.language.utils.LanguageUtils;
import com.google.gson.Gson;
import com.oplus.feature.app.AppFeatureHelper;
import com.sdk.downloadmodule.DownloadListener;
import com.sdk.downloadmodule.RetrofitUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

public final class DataRepository {

    public static final DataRepositoryCompanion Companion = new DataRepositoryCompanion();

    // Thread-safe lazily created singleton
    private static final Lazy<DataRepository> instance =
            LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, () -> new DataRepository());

    /**
     * Holds the last response data from checkPatchInfo; each call replaces it, and it becomes null
     * when the response or its data is missing.
     */
    private DataBean dataBean;

    private final Context mContext = MyApplication.Companion.getInstance();

    private String cacheDir;

    /**
     * mContext is assigned by its initializer before this body runs, so getExternalCacheDir can be
     * called here; when that returns null, a fixed path under emulated storage is used instead.
     */
    public DataRepository() {
        String path;
        if (this.mContext.getExternalCacheDir() == null) {
            path = "/storage/emulated/0/Android/data/com.coloros.uxdesign/cache";
        } else {
            File externalCacheDir = this.mContext.getExternalCacheDir();
            path = externalCacheDir.getAbsolutePath();
        }
        this.cacheDir = path;
        UxLogger.Companion.logDebug("DataRepository", this.cacheDir);
    }

    public final DataBean getDataBean() {
        return this.dataBean;
    }

    /**
     * Returns true only when the first list entry and the file host both supply non-empty urls and
     * the patch data is saved; every other outcome clears saved patch data with false and returns
     * false.
     */
    public final boolean checkPatchInfo() {
        ResultData res = RetrofitUtils.INSTANCE.checkVersion(this.buildRequestParams(), getLanguageUrl(1), ResultData.class, this.buildRequestBody(1));
        UxLogger.Companion.logDebug("DataRepository", "checkPatchInfo: " + res);
        this.dataBean = res != null ? res.getData() : null;
        if (this.dataBean == null) {
            LanguageDataUtils.INSTANCE.clearPatchData(mContext, false);
            return false;
        }
        DataBean dataBean = this.dataBean;
        List<ListBean> listBean = dataBean != null ? dataBean.getList() : null;
        if (listBean != null && !listBean.isEmpty()) {
            String baseUrl = null;
            if (res != null) {
                DataBean value = res.getData();
                if (value != null) {
                    FileHostBean fileHost = value.getFileHost();
                    if (fileHost != null) {
                        baseUrl = fileHost.getManual();
                    }
                }
            }
            // Only the first list entry is used, and the url is plain concatenation: baseUrl "h/"
            // and downloadUrl "p.zip" give "h/p.zip".
            String patchUrl = listBean.get(0).getDownloadUrl();
            if (!TextUtils.isEmpty(baseUrl) && !TextUtils.isEmpty(patchUrl)) {
                String str = listBean.get(0).getUpdateLanguageCodes();
                // Hyphens become underscores before saving, so "zh-CN" is stored as "zh_CN"; a
                // null code list is saved as an empty string.
                String languageCodes = (str == null ? "" : str).replace("-", "_");
                LanguageDataUtils.INSTANCE.savePatchData(this.mContext, baseUrl + patchUrl, languageCodes);
                return true;
            } else {
                LanguageDataUtils.INSTANCE.clearPatchData(mContext, false);
                return false;
            }
        }
        LanguageDataUtils.INSTANCE.clearPatchData(mContext, false);
        return false;
    }

    /**
     * Returns the children of the first list entry after saving them with the file host's manual
     * prefix, which falls back to "" when no file host is sent; with no list, it saves an empty
     * encode list and returns null.
     */
    public final List<ChildrenBean> getLanguageListInfo() {
        LanguageCodeData res = RetrofitUtils.INSTANCE.checkVersion(this.buildRequestParams(), getLanguageUrl(3), LanguageCodeData.class, this.buildRequestBody(3));
        UxLogger.Companion.logDebug("DataRepository", "getLanguageListInfo: " + res);
        FileHostBean fileHost = null;
        LanguageCodeDataBean openLanguageDataBean;
        List<LanguageCodeListBean> openLanguageListBeans;
        if (res != null && (openLanguageDataBean = res.getData()) != null) {
            openLanguageListBeans = openLanguageDataBean.getList();
        } else {
            openLanguageListBeans = null;
        }
        if (openLanguageListBeans != null && !openLanguageListBeans.isEmpty()) {
            if (res != null) {
                LanguageCodeDataBean value = res.getData();
                if (value != null) {
                    fileHost = value.getFileHost();
                }
            }
            String prefixUrl = fileHost != null ? fileHost.getManual() : "";
            LanguageDataUtils.INSTANCE.saveLanguageList(this.mContext, openLanguageListBeans.get(0).getChildren(), prefixUrl);
            return openLanguageListBeans.get(0).getChildren();
        }
        LanguageDataUtils.INSTANCE.saveNewLanguageEncodeList(this.mContext, "");
        return null;
    }

    /**
     * Starts downloading the built-in pack to built-in.zip in the cache directory and returns true
     * once the download is started, not finished; unlike checkPatchInfo, it clears nothing when it
     * returns false.
     */
    public final boolean checkInternalLanguagePack(DownloadListener downloadListener) {
        ResultData res = RetrofitUtils.INSTANCE.checkVersion(this.buildRequestParams(), getLanguageUrl(2), ResultData.class, this.buildRequestBody(2));
        UxLogger.Companion.logDebug("DataRepository", "checkInternalLanguagePack: " + res);
        String savePath = this.cacheDir + File.separator + "built-in.zip";
        String baseUrl = null;
        DataBean dataBean;
        List<ListBean> listBean;
        if (res != null && (dataBean = res.getData()) != null) {
            listBean = dataBean.getList();
        } else {
            listBean = null;
        }
        if (listBean != null && !listBean.isEmpty()) {
            if (res != null) {
                DataBean value = res.getData();
                if (value != null) {
                    FileHostBean fileHost = value.getFileHost();
                    if (fileHost != null) {
                        baseUrl = fileHost.getManual();
                    }
                }
            }
            String downloadUrl = listBean.get(0).getDownloadUrl();
            if (!TextUtils.isEmpty(baseUrl) && !TextUtils.isEmpty(downloadUrl)) {
                RetrofitUtils.INSTANCE.startDownloadWrap(baseUrl + downloadUrl, savePath, downloadListener);
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * LinkedHashMap keeps the parameters in insertion order; language is the default locale's BCP
     * 47 tag, such as "en-US", while infVersion and mode are fixed values.
     */
    private Map<String, String> buildRequestParams() {
        Map<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("otaVersion", DeviceInfo.Companion.getOtaVersion());
        paramsMap.put("osVersion", LanguageDataUtils.INSTANCE.getBuildVersion());
        paramsMap.put("androidVersion", DeviceInfo.Companion.getAndroidVersion());
        paramsMap.put("model", DeviceInfo.Companion.getModel());
        paramsMap.put("operator", DeviceInfo.Companion.getOperator());
        paramsMap.put("trackRegion", DeviceInfo.Companion.getTrackRegion());
        paramsMap.put("infVersion", "1");
        String toLanguageTag = Locale.getDefault().toLanguageTag();
        paramsMap.put("language", toLanguageTag);
        paramsMap.put("romVersion", DeviceInfo.Companion.getRomVersion());
        paramsMap.put("uRegion", DeviceInfo.Companion.getURegion());
        paramsMap.put("mode", "auto");
        return paramsMap;
    }

    /**
     * The type picks the first aid value: 1 sends the built-in version code, 2 sends "preset", 3
     * sends "single-language" and any other type an empty string, each paired with the saved patch
     * version.
     */
    private String buildRequestBody(int type) {
        String str = "";
        switch (type) {
            case 1:
                str = String.valueOf(LanguageUtils.INSTANCE.getBuiltInVersionCode(mContext));
                break;
            case 2:
                str = "preset";
                break;
            case 3:
                str = "single-language";
                break;
            default:
                break;
        }
        int languagePatchVersion = LanguageDataUtils.INSTANCE.getLanguagePatchVersion(this.mContext);
        ArrayList<AidsBean> beans = new ArrayList<>();
        beans.add(new AidsBean(str, languagePatchVersion));
        String channelMode = LanguageDataUtils.INSTANCE.getChannelMode(this.mContext);
        String info = DeviceInfo.Companion.getUdid(this.mContext);
        boolean testMode = LanguageDataUtils.INSTANCE.isLanguageTestMode(mContext);
        boolean isEurope = DeviceInfo.Companion.isEurope();
        // The raw udid is written to the log only in test mode outside Europe; the request itself
        // carries only its md5.
        if (testMode && !isEurope) {
            UxLogger.Companion.logDebug("DataRepository", "info: " + info);
        } else {
            UxLogger.Companion.logDebug("DataRepository", "testMode: " + testMode + ", isEurope: " + isEurope);
        }
        ConditionBean conditionBean = new ConditionBean(
                LanguageDataUtils.INSTANCE.getVersionPrefix(),
                LanguageDataUtils.INSTANCE.getSubBrand());
        // channelMode must hold a decimal integer, since Integer.parseInt otherwise throws
        // NumberFormatException and that exception leaves the calling check method.
        RequestData requestData = new RequestData(
                beans,
                Integer.parseInt(channelMode),
                LanguageDataUtils.INSTANCE.md5(info),
                conditionBean);
        String json = new Gson().toJson(requestData);
        return json;
    }

    /**
     * Returns "" when the feature setting has no host, logging an error only outside Europe;
     * otherwise types 1 and 2 and any unknown type map to /update/v1, and type 3 maps to
     * /enum/v1/child.
     */
    private String getLanguageUrl(int type) {
        String host = AppFeatureHelper.getString(this.mContext.getContentResolver(), "com.coloros.uxdesign.language.host", "");
        if (TextUtils.isEmpty(host)) {
            if (!DeviceInfo.Companion.isEurope()) {
                UxLogger.Companion.logError("DataRepository", "get empty language url from app feature");
            }
            return host;
        }
        String url;
        switch (type) {
            case 1:
                url = host + "/update/v1";
                break;
            case 2:
                url = host + "/update/v1";
                break;
            case 3:
                url = host + "/enum/v1/child";
                break;
            default:
                url = host + "/update/v1";
                break;
        }
        return url;
    }

    /**
     * Saves to <cacheDir>/<code>.zip, so a second download for the same code targets the same
     * file.
     */
    public final void downloadLanguagePack(String code, String url, DownloadListener downloadListener) {
        String savePath = this.cacheDir + File.separator + code + ".zip";
        RetrofitUtils.INSTANCE.startDownloadWrap(url, savePath, downloadListener);
    }

    /**
     * Looks up the url stored under the code in the language_pack_info preferences; when none is
     * stored, nothing is downloaded and this method never calls the listener.
     */
    public final void downloadSavedLanguagePack(String code, DownloadListener downloadListener) {
        String url = this.mContext.getSharedPreferences("language_pack_info", Context.MODE_PRIVATE).getString(code, null);
        if (url != null) {
            downloadLanguagePack(code, url, downloadListener);
        }
    }

    /**
     * Saves to patch.zip in the cache directory; an empty or null url from getLatestDownloadUrl
     * means no download starts.
     */
    public final void downloadPatch(DownloadListener downloadListener) {
        String savePath = this.cacheDir + File.separator + "patch.zip";
        String downloadUrl = LanguageDataUtils.INSTANCE.getLatestDownloadUrl();
        if (!TextUtils.isEmpty(downloadUrl)) {
            RetrofitUtils.INSTANCE.startDownloadWrap(downloadUrl, savePath, downloadListener);
        }
    }

    public final DecentralizeBean getDecentralize() {
        DataBean dataBean = this.dataBean;
        return dataBean != null ? dataBean.getDecentralize() : null;
    }

    public static final class DataRepositoryCompanion {

        private DataRepositoryCompanion() {
        }

        /**
         * The first call creates the repository under the Lazy's lock, so concurrent first callers
         * share one instance.
         */
        public final DataRepository getInstance() {
            return instance.getValue();
        }
    }
}
