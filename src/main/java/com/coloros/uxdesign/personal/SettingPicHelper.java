/*
 * Collects image and target information that other apps publish for settings entries, so
 * personalization tabs can show a picture for some items. Construction scans the activities and
 * content providers that answer one settings intent action. It fills two maps keyed by each
 * entry's key hint: staticPics from activity meta-data, and dynamicPics from data the providers
 * return through call. getSettingKey and getSettingPic turn a tab index into a key; getSettingPic
 * then reads dynamicPics of the shared instance and rescans the providers on a miss.
 * Companion.getInstance builds that shared instance once, under a class lock.
 */
package com.coloros.uxdesign.personal;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.ContentProviderClient;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.coloros.uxdesign.MyApplication;
import com.coloros.uxdesign.common.UxLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SettingPicHelper {
    /**
     * Set once by Companion.getInstance, which also reads it outside the lock on its fast path.
     */
    private static SettingPicHelper instance;
    public static final SettingPicHelperCompanion Companion = new SettingPicHelperCompanion(null);
    private final Map<String, Bundle> dynamicPics;
    private final Map<String, Bundle> staticPics;

    public static final class SettingPicHelperCompanion {
        private SettingPicHelperCompanion() {
        }

        public SettingPicHelperCompanion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Double-checked: the unlocked test skips locking once the instance exists. The second
         * test, inside the lock, stops two racing threads from each building an instance, which
         * would run both scans twice.
         */
        public final SettingPicHelper getInstance() {
            if (SettingPicHelper.instance == null) {
                synchronized (SettingPicHelper.class) {
                    if (SettingPicHelper.instance == null) {
                        SettingPicHelper.instance = new SettingPicHelper();
                    }
                    Unit unit = Unit.INSTANCE;
                }
            }
            return SettingPicHelper.instance;
        }
    }

    /**
     * Both maps must exist before the scans run, because each init method starts by clearing its
     * map. The first getInstance call therefore performs every package query and provider call.
     */
    public SettingPicHelper() {
        Map hashMap = new HashMap();
        this.staticPics = hashMap;
        Map hashMap2 = new HashMap();
        this.dynamicPics = hashMap2;
        initStaticPics();
        initDynamicPics();
    }

    private final void initStaticPics() {
        this.staticPics.clear();
        PackageManager packageManager = MyApplication.Companion.getInstance().getPackageManager();
        Intrinsics.checkExpressionValueIsNotNull(packageManager, "MyApplication.Companion.getInstance().packageManager");
        // MATCH_ALL asks the package manager not to filter the activities it resolves.
        List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(new Intent("com.android.settings.MANUFACTURER_APPLICATION_SETTING"), PackageManager.MATCH_ALL);
        UxLogger.Companion.logDebug("SettingHelper", "getStaticSettingPics resolveInfos:" + queryIntentActivities.size());
        try {
            for (ResolveInfo resolveInfo : queryIntentActivities) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                if (activityInfo != null && activityInfo.metaData != null) {
                    UxLogger.Companion.logDebug("SettingHelper", "getStaticSettingPics packageName:" + activityInfo.packageName);
                    // An activity with no meta-data is skipped. Any other error reaches the outer
                    // catch, which ends the whole scan, keeping keys already stored.
                    Bundle metaData = activityInfo.metaData;
                    Bundle bundle = new Bundle();
                    // The bundle keeps the whole ActivityInfo and an explicit intent for that
                    // activity; the default image id is read only for logging.
                    bundle.putParcelable("com.calvofen.settings.dynamic_image_res", activityInfo);
                    UxLogger.Companion.logDebug("SettingHelper", "getStaticSettingPics imageId:" + metaData.getInt("com.calvofen.settings.default_image"));
                    Intent intent = new Intent();
                    intent.setClassName(activityInfo.packageName, activityInfo.name);
                    bundle.putParcelable("com.calvofen.settings.target_component", intent);
                    // Only activities with a non-empty key hint are stored; a later activity with
                    // the same hint replaces the earlier bundle.
                    if (!TextUtils.isEmpty(metaData.getString("com.android.settings.keyhint"))) {
                        Map<String, Bundle> map = this.staticPics;
                        String string = metaData.getString("com.android.settings.keyhint");
                        if (string == null) {
                            Intrinsics.throwNpe();
                        }
                        map.put(string, bundle);
                    }
                }
            }
        } catch (Exception e) {
            UxLogger.Companion.logError("SettingHelper", "initStaticSettingPics error");
        }
    }

    private final void initDynamicPics() {
        UxLogger.Companion.logDebug("TAG", "initDynamicSettingPics begin");
        this.dynamicPics.clear();
        PackageManager packageManager = MyApplication.Companion.getInstance().getPackageManager();
        // Uses the same intent action as the static scan, but resolves it against content
        // providers.
        List<ResolveInfo> resolveInfos = packageManager.queryIntentContentProviders(new Intent("com.android.settings.MANUFACTURER_APPLICATION_SETTING"), PackageManager.MATCH_ALL);
        UxLogger.Companion.logDebug("SettingHelper", "resolveInfos:" + resolveInfos.size());
        // With no providers the map stays empty and the end message is not logged.
        if (resolveInfos.size() > 0) {
            for (ResolveInfo resolveInfo : resolveInfos) {
                // Declared outside try so that finally can close it. finally also runs on the
                // continue statements, so a provider that is skipped or fails never leaves its
                // client open.
                ContentProviderClient client = null;
                try {
                    ProviderInfo providerInfo = resolveInfo.providerInfo;
                    // Providers from this one package are skipped entirely.
                    if (Intrinsics.areEqual(resolveInfo.providerInfo.packageName, "com.heytap.themestore")) {
                        continue;
                    }
                    UxLogger.Companion.logDebug("SettingHelper", "providerInfo.authority:" + providerInfo.authority + " name:" + providerInfo.name);
                    // An unstable client keeps this process from being tied to the provider's
                    // lifetime. A null client means the authority could not be acquired, and that
                    // provider is skipped.
                    client = MyApplication.Companion.getInstance().getContentResolver().acquireUnstableContentProviderClient(providerInfo.authority);
                    if (client == null) {
                        continue;
                    }
                    // If getSwitchData returns no bundle or no list, the exception lands in the
                    // catch below. It is logged and the scan moves to the next provider, keeping
                    // entries already stored from this one.
                    for (Parcelable next : client.call("getSwitchData", null, null).getParcelableArrayList("switch_data")) {
                        if (next instanceof Bundle) {
                            String keyHint = ((Bundle) next).getString("com.android.settings.keyhint");
                            if (!TextUtils.isEmpty(keyHint)) {
                                Bundle switchData = new Bundle();
                                switchData.putString("com.android.settings.keyhint", keyHint);
                                // A second call per key hint asks the provider for an image URI
                                // for that key.
                                String imageUri = client.call("getDynamicImage", null, switchData).getString("com.calvofen.settings.dynamic_image_uri");
                                String authority = providerInfo.authority;
                                Bundle bundle = new Bundle();
                                // The stored bundle holds the authority when a URI came back, or
                                // else the ProviderInfo itself. The URI string is not kept in
                                // either case.
                                if (!TextUtils.isEmpty(imageUri)) {
                                    UxLogger.Companion.logDebug("SettingHelper", "KEY_IMAGE_URI get");
                                    bundle.putString("com.calvofen.settings.authority", authority);
                                } else {
                                    UxLogger.Companion.logDebug("SettingHelper", "KEY_IMAGE_URI is empty and ");
                                    bundle.putParcelable("com.calvofen.settings.dynamic_image_provider", (Parcelable) providerInfo);
                                }
                                // The target component is copied from the switch-data entry as is,
                                // and is null if the entry has none.
                                bundle.putParcelable("com.calvofen.settings.target_component", ((Bundle) next).getParcelable("com.calvofen.settings.target_component"));
                                Map<String, Bundle> map = this.dynamicPics;
                                Intrinsics.checkExpressionValueIsNotNull(keyHint, "setItemKey");
                                map.put(keyHint, bundle);
                            }
                        }
                    }
                } catch (Exception e) {
                    UxLogger.Companion.logError("SettingHelper", e.toString());
                } finally {
                    if (client != null) {
                        client.close();
                    }
                }
            }
            UxLogger.Companion.logDebug("SettingHelper", "initDynamicSettingPics end");
        }
    }

    /**
     * Only indices 2, 8, 9 and 12 have an image lookup, each under the same key getSettingKey
     * returns for it. Lookup goes through Companion.getInstance, not this object's maps. Example:
     * 8 becomes "key_qs", which is passed to findPicBundle.
     */
    public final Bundle getSettingPic(int i) {
        switch (i) {
            case 2:
                return Companion.getInstance().findPicBundle("key_aod");
            case 8:
                return Companion.getInstance().findPicBundle("key_qs");
            case 9:
                return Companion.getInstance().findPicBundle("key_aod_surface");
            case 12:
                return Companion.getInstance().findPicBundle("key_discolor_shell");
            default:
                return null;
        }
    }

    /**
     * Maps a tab index to a settings key; 0, 1, 10, 11 and any value not listed give null.
     */
    public final String getSettingKey(int i) {
        switch (i) {
            case 2:
                return "key_aod";
            case 3:
                return "preference_icon_style";
            case 4:
                return "preference_launcher_layout";
            case 5:
                return "preference_fingerprint_style";
            case 6:
                return "page_color";
            case 7:
                return "preference_font_display";
            case 8:
                return "key_qs";
            case 9:
                return "key_aod_surface";
            case 12:
                return "key_discolor_shell";
            case 13:
                return "page_vector";
            default:
                return null;
        }
    }

    private final Bundle findPicBundle(String str) {
        // An empty or null key returns null without touching the maps.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        if (this.dynamicPics.containsKey(str)) {
            return (Bundle) this.dynamicPics.get(str);
        }
        // On a miss the provider scan runs again, clearing and refilling dynamicPics. A key still
        // absent afterwards returns null, and every later miss repeats the scan. Example:
        // "key_aod" not found, rescan, then either its bundle or null.
        initDynamicPics();
        return (Bundle) this.dynamicPics.get(str);
    }
}
