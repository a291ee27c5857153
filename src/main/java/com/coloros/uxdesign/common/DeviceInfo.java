/*
 * Read-only device and build facts taken from system properties, Build, Settings.System and
 * HeytapIDSDK. Several getters report a missing value as the string "null" rather than returning
 * null. Each getter reads its source on every call, and nothing is cached.
 */
package com.coloros.uxdesign.common;

import android.content.Context;
import android.os.Build;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;

import com.heytap.openid.sdk.HeytapIDSDK;

import java.util.Locale;

public final class DeviceInfo {
    public static final DeviceInfoCompanion Companion = new DeviceInfoCompanion();

    public static final class DeviceInfoCompanion {

        private DeviceInfoCompanion() {
        }

        public final int getFlag(Context context, String flag) {
            if (flag == null) {
                flag = "language_mode_flag";
            }
            // A null flag name falls back to language_mode_flag, and a setting that is not present
            // reads as 0.
            return Settings.System.getInt(context.getContentResolver(), flag, 0);
        }

        public final String getBuildDisplayVersion() {
            // The null check only covers a null result; an unset property gives whatever get
            // returns, whereas getTrackRegion tests for an empty string instead.
            String str = SystemProperties.get("ro.build.version.opporom");
            return str != null ? str : "null";
        }

        public final boolean isEurope() {
            // True only when the region mark is exactly EUEX, so the "null" fallback from
            // getURegion gives false.
            return "EUEX".equals(getURegion());
        }

        public final String getOtaVersion() {
            String str = SystemProperties.get("ro.build.version.ota");
            return str != null ? str : "null";
        }

        public final String getAndroidVersion() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Android");
            stringBuilder.append(Build.VERSION.RELEASE);
            return stringBuilder.toString();
        }

        /**
         * Returns the language code, with "-CN" added only for the country CN: Chinese in CN gives
         * zh-CN, Chinese elsewhere gives zh, and English anywhere gives en. An empty language
         * gives an empty string.
         */
        public final String getLanguageTag() {
            StringBuilder stringBuilder = new StringBuilder();
            Locale locale = Locale.getDefault();
            CharSequence language = locale.getLanguage();
            String country = locale.getCountry();
            if (!TextUtils.isEmpty(language)) {
                stringBuilder.append(locale.getLanguage());
                if ("CN".equals(country)) {
                    stringBuilder.append("-" + country);
                }
            }
            String stringBuilder2 = stringBuilder.toString();
            return stringBuilder2;
        }

        public final String getURegion() {
            String result;
            String key = "ro.vendor.oplus.regionmark";
            String value = SystemProperties.get(key);
            // On the non-empty path the property is read a second time for the result; an empty
            // value becomes "null".
            if (value.length() > 0) {
                result = SystemProperties.get(key);
            } else {
                result = "null";
            }
            return result;
        }

        public final String getOperator() {
            String result;
            String key = "ro.vendor.oplus.operator";
            String value = SystemProperties.get(key);
            if (value.length() > 0) {
                result = SystemProperties.get(key);
            } else {
                result = "null";
            }
            return result;
        }

        public final String getModel() {
            String str = Build.MODEL;
            return str;
        }

        /**
         * A null context and a null DUID both give "null".
         */
        public final String getUdid(Context context) {
            String str;
            if (context == null) {
                return "null";
            }
            str = HeytapIDSDK.getDUID(context);
            return str != null ? str : "null";
        }

        public final String getBrand() {
            String str = SystemProperties.get("ro.product.brand");
            return str != null ? str : "null";
        }

        public final String getRomVersion() {
            String str = SystemProperties.get("ro.build.display.id");
            return str != null ? str : "null";
        }

        public final String getTrackRegion() {
            String str = SystemProperties.get("persist.sys.oplus.region");
            return str.length() > 0 ? str : "null";
        }

        public final String getProductName() {
            return Build.PRODUCT;
        }

        /**
         * True on a release ("user") build.
         */
        public final boolean isRelease() {
            return "user".equals(Build.TYPE);
        }

        public final boolean isDebugMode() {
            // Any build type other than "user" counts as debug.
            return !isRelease();
        }
    }
}
