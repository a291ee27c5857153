/*
 * Loads icons from installed icon packs and reads or writes the selected pack name on the device
 * configuration. loadDrawable fetches a pack's Resources. When the pack differs from the last one,
 * it parses the pack's res/xml/appfilter into iconIdMap, which maps app packages to drawable ids,
 * and then resolves the requested app through that map. The maps and currentPackage are shared
 * state kept between calls with no locking here; IconPackFacade reaches all five methods through
 * static synchronized wrappers. The methods that use hidden platform APIs log and swallow any
 * failure.
 */
package com.oplus.uxicon.ui.geometry;

import android.app.ApplicationPackageManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.OplusBaseConfiguration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * Loads icon packs from system configuration.
 * Handles: IconPack list retrieval, resource loading.
 */
class IconPackLoader {

    private static final String TAG = "UxIconPackLoader";

    private static volatile IconPackLoader instance;

    /**
     * App package name, the text between "{" and "/" of an appfilter component, mapped to a
     * drawable resource id in the currently parsed pack.
     */
    private HashMap<String, Integer> iconIdMap;
    /**
     * Keyed by the whole text between "{" and "}" (package/class), holding the same drawable ids
     * as iconIdMap.
     */
    private HashMap<String, Integer> componentIdMap;
    private String currentPackage = "";
    /**
     * Starts true so the first loadDrawable call parses the appfilter whatever currentPackage
     * holds.
     */
    private boolean needsReload = true;

    private IconPackLoader() {
        iconIdMap = new HashMap<>();
        componentIdMap = new HashMap<>();
    }

    static IconPackLoader getInstance() {
        if (instance == null) {
            synchronized (IconPackLoader.class) {
                if (instance == null) {
                    instance = new IconPackLoader();
                }
            }
        }
        return instance;
    }

    ArrayList<ApplicationInfo> getInstalledIconPacks(Context context) {
        ArrayList<ApplicationInfo> tempList = new ArrayList<ApplicationInfo>();
        Method method;
        try {
            Class<?> mClass = Class.forName("android.app.ApplicationPackageManager");
            // Both the cast and the hidden getIconPackList lookup can fail; the catch logs the
            // error and returns the empty list, not null.
            ApplicationPackageManager applicationPackageManager = (ApplicationPackageManager) context.getPackageManager();
            method = mClass.getDeclaredMethod("getIconPackList");
            method.setAccessible(true);
            tempList = (ArrayList<ApplicationInfo>) method.invoke(applicationPackageManager);
        } catch (Exception e) {
            Log.e("ThemeIconPackFragment", e.getMessage(), e);
        }
        return tempList;
    }

    Drawable loadDrawable(String iconPackage, Context context, String appPackage) {
        Drawable aDrawable = null;
        if (context == null) return null;
        try {
            PackageManager packageManager = context.getPackageManager();
            // Fetched before the pack switch is recorded, so a pack that is not installed throws
            // here and leaves the cached maps and currentPackage unchanged.
            Resources resources = packageManager.getResourcesForApplication(iconPackage);

            if (!currentPackage.equals(iconPackage)) {
                currentPackage = iconPackage;
                needsReload = true;
            }
            if (needsReload) {
                parseAppFilter(iconPackage, resources);
                // parseAppFilter catches its own errors, so the flag is cleared even after a parse
                // that stopped early; the maps then hold whatever was read until a different pack
                // is requested.
                needsReload = false;
            }

            // Apps missing from the appfilter fall through to the null return.
            if (iconIdMap.containsKey(appPackage)) {
                aDrawable = resources.getDrawable(iconIdMap.get(appPackage));
            }

            if (aDrawable != null) {
                return aDrawable;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            return null;
        }
        return null;
    }

    private void parseAppFilter(String packageName, Resources resources) {
        try {
            iconIdMap.clear();
            componentIdMap.clear();
            // getIdentifier gives 0 when the pack has no appfilter XML; getXml then throws, the
            // catch logs it, and both maps stay empty.
            final XmlPullParser parser = resources.getXml(resources.getIdentifier("appfilter", "xml", packageName));
            int eventType = parser.getEventType();
            while (true) {
                if (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        String tagName = parser.getName();
                        // Non-item tags advance the parser here and skip the shared parser.next()
                        // at the loop end, so no event is consumed twice.
                        if (!tagName.equals("item")) {
                            eventType = parser.next();
                            continue;
                        }
                        String componentName = "";
                        String componentClass = "";
                        int drawableId = -1;
                        int attrCount = parser.getAttributeCount();
                        for (int i = 0; i < attrCount; i++) {
                            String attrName = parser.getAttributeName(i);
                            String attrValue = parser.getAttributeValue(i);
                            if (attrName.equals("drawable")) {
                                drawableId = resources.getIdentifier(attrValue, "drawable", packageName);
                            }
                            // Example: "ComponentInfo{com.a/com.a.Main}" yields componentName
                            // "com.a" and componentClass "com.a/com.a.Main"; a value with no "{"
                            // after index 0 is stored whole as componentName.
                            if (attrName.equals("component")) {
                                // ComponentInfo{com.miui.backup/com.miui.backup.
                                // MiuiBackupActivity}
                                int startIndex = attrValue.indexOf("{");
                                int slashIndex = attrValue.indexOf("/");
                                if (startIndex > 0 && slashIndex > startIndex) {
                                    componentName = attrValue.substring(startIndex + 1, slashIndex);
                                } else {
                                    componentName = attrValue;
                                }
                                int endIndex = attrValue.indexOf("}");
                                if (startIndex > 0 && endIndex > startIndex) {
                                    componentClass = attrValue.substring(startIndex + 1, endIndex);
                                }
                            }

                        }
                        // Items without a drawable attribute keep -1 and unresolved names give 0,
                        // so both are dropped; a repeated component overwrites the earlier entry.
                        if (drawableId > 0) {
                            iconIdMap.put(componentName, drawableId);
                            componentIdMap.put(componentClass, drawableId);
                        }
                    }
                } else {
                    return;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            Log.e(TAG, "update icon pack res map error: " + e.getMessage(), e);
        }
    }

    Configuration applyIconPackName(Configuration base, String intValue) {
        try {
            // The configuration object is changed in place and returned as it is, also when the
            // cast or the field write fails.
            SafeCast.cast(OplusBaseConfiguration.class, base).mOplusExtraConfiguration.mIconPackName = intValue;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return base;
    }

    String getIconPackName(Configuration base) {
        String setIconPackage = "";
        try {
            OplusBaseConfiguration oplusConfig = SafeCast.cast(OplusBaseConfiguration.class, base);
            setIconPackage = oplusConfig.mOplusExtraConfiguration.mIconPackName;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return setIconPackage;
    }

    Drawable loadApplicationIcon(String packageName, PackageManager packageManager) {
        Drawable icon = null;
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, 0);
            // Loads the icon resource named by appInfo.icon from the app itself; a missing package
            // or any other failure is logged and yields null.
            icon = packageManager.getDrawable(packageName, appInfo.icon, appInfo);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return icon;
    }
}
