/*
 * Assembles the parts of the icon query request: device-describing HTTP headers, a JSON body
 * listing icon entries with the screen width, and the endpoint URL built from an app-feature host.
 * The three methods are independent and each reads device or feature state when called, so headers
 * and body reflect the moment they are built.
 */
package com.coloros.uxdesign.icon.config;

import android.content.Context;
import android.content.res.Resources;

import com.coloros.uxdesign.common.DeviceInfo;
import com.coloros.uxdesign.common.UxLogger;
import com.coloros.uxdesign.icon.entity.IconInfoEntity;
import com.coloros.uxdesign.icon.entity.IconRequestBody;
import com.google.gson.GsonBuilder;
import com.oplus.feature.app.AppFeatureHelper;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class IconRequestHelper {
	public static final IconRequestHelper instance = new IconRequestHelper();

    public final Map<String, String> buildHeaders(Context context) {
        // LinkedHashMap keeps the headers in insertion order; "time" is the current epoch
        // milliseconds, so each call yields a fresh value, and "mode" is the uxicon_test_mode flag
        // turned into a string.
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("udid", DeviceInfo.Companion.getUdid(context));
        headers.put("otaVersion", DeviceInfo.Companion.getOtaVersion());
        headers.put("osVersion", DeviceInfo.Companion.getBuildDisplayVersion());
        headers.put("androidVersion", DeviceInfo.Companion.getAndroidVersion());
        headers.put("romVersion", "0");
        headers.put("productName", DeviceInfo.Companion.getProductName());
        headers.put("time", String.valueOf(System.currentTimeMillis()));
        headers.put("trackRegion", DeviceInfo.Companion.getTrackRegion());
        headers.put("uRegion", DeviceInfo.Companion.getURegion());
        headers.put("operator", DeviceInfo.Companion.getOperator());
        headers.put("brand", DeviceInfo.Companion.getBrand());
        headers.put("mode", String.valueOf(DeviceInfo.Companion.getFlag(context, "uxicon_test_mode")));

        return headers;
    }

    public final String buildRequestBody(Context context, List<IconInfoEntity> infoEntity) {
        GsonBuilder gson = new GsonBuilder();
        // Only fields marked with Gson's @Expose annotation are written to the JSON.
        gson.excludeFieldsWithoutExposeAnnotation();
        Resources res = context.getResources();
        // Width in pixels from the current display metrics, sent as a string.
        String devicePx = String.valueOf(res.getDisplayMetrics().widthPixels);
        IconRequestBody testRequestBody = new IconRequestBody(infoEntity, devicePx);
        String requestBody = gson.create().toJson(testRequestBody, (Type) IconRequestBody.class);
        return requestBody;
    }

    public final String getQueryUrl(Context context) {
        String url = AppFeatureHelper
                .getString(context.getContentResolver(), "com.coloros.uxdesign.icons.host", "");
        // A null or empty host is returned as is, without the path, and the error is logged only
        // outside debug mode. Example: host "h" yields "h/client/queryPackage".
        boolean isEmpty = url == null || url.length() == 0;
        if (isEmpty) {
            if (!DeviceInfo.Companion.isDebugMode()) {
                UxLogger.Companion.logError(
                		"DownloadInfoUtils", "get empty icon host from app feature", null);
            }
            return url;
        }

        return url + "/client/queryPackage";
    }

    private IconRequestHelper() {}
}
