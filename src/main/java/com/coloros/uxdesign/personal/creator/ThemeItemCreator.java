/*
 * Builds AppItems for theme, wallpaper and related types from an intent action chosen by type.
 * getAction picks the action and returns null when it cannot be used, which drops the item. The
 * item then gets an "extra_from_tag" extra, flags and an image-cache key. For type 0, the icon key
 * is the one built for type 1, and the wallpaper drawable is cached under it if it is not already
 * there.
 */
package com.coloros.uxdesign.personal.creator;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.coloros.uxdesign.MyApplication;
import com.coloros.uxdesign.personal.PersonalResIds;
import com.coloros.uxdesign.personal.imageloader.ImageCache;
import com.coloros.uxdesign.personal.imageloader.ImageLoaderRouter;
import com.coloros.uxdesign.personal.item.AppItem;
import com.coloros.uxdesign.personal.item.SettingItem;
import com.coloros.uxdesign.personal.util.ActionChecker;
import com.oplus.content.OplusFeatureConfigManager;

public final class ThemeItemCreator implements ItemCreator {

    public ThemeItemCreator() {
    }

    @Override
    public SettingItem create(Context context, int type) {
        String action = getAction(context, type);
        if (TextUtils.isEmpty(action)) {
            return null;
        }

        PersonalResIds resIds = PersonalResIds.INSTANCE;
        // The title comes from the application instance rather than the passed context.
        String title = MyApplication.Companion.getInstance()
            .getString(resIds.getTitleIds()[type]);
        AppItem item = new AppItem(title, type);
        item.intent = new Intent(action);
        item.intent.putExtra("extra_from_tag", "uxdesign");
        // Types 0 and 1 are both selected and toggleable; other types are neither.
        item.selected = isLocalType(type);
        item.toggleable = hasSecondaryState(type);
        item.key = ImageCache.getInstance().buildKey("local", type);
        // Types 10 and 11 fall in category 1, and types 0 and 1 in category 0.
        item.category = getSubType(type);

        if (type == 0) {
            String iconKey = ImageCache.getInstance().buildKey("local", 1);
            item.iconKey = iconKey;
            // On a cache hit, the loader is routed with null as its second argument. On a miss,
            // the wallpaper drawable is loaded and stored, so later type 0 builds hit the cache.
            if (ImageCache.getInstance().contains(iconKey)) {
                item.iconKey = iconKey;
                ImageLoaderRouter.instance.route(iconKey, null);
            } else {
                Drawable drawable = ActionChecker.instance.loadWallpaperDrawable();
                ImageCache.getInstance().put(iconKey, drawable);
                item.iconKey = iconKey;
            }
        } else {
            item.iconKey = null;
        }
        return item;
    }

    /**
     * Picks an action per type. Type 1 prefers WALLPAPER_LANDING when it resolves, and otherwise
     * falls back to SET_WALLPAPER_DETAILS.
     */
    private String getAction(Context context, int type) {
        String act = null;
        if (type == 11) {
            act = "com.heytap.themestore.action.VIDEORING_INDIVIDUATION";
        } else if (type == 1) {
            if (ActionChecker.instance.canResolveAction("com.heytap.themestore.action.WALLPAPER_LANDING")) {
                act = "com.heytap.themestore.action.WALLPAPER_LANDING";
            } else {
                act = "com.calvofen.intent.action.SET_WALLPAPER_DETAILS";
            }
        } else if (type == 0) {
            act = "com.nearme.themespace.SET_THEME";
        } else if (type == 10) {
            if (isDispatchAvailable()) {
                // Type 10 returns here and skips the resolve check below.
                return "com.heytap.lab.DISPATCH";
            } else {
                return null;
            }
        }
        // The actions for types 0, 1 and 11 must resolve, or the item is dropped.
        if (!ActionChecker.instance.canResolveAction(act)) {
            return null;
        }
        return act;
    }

    private boolean isDispatchAvailable() {
        if (!ActionChecker.instance.canResolveAction("com.heytap.lab.DISPATCH")
            && !("OPPO".equals("Realme") && !OplusFeatureConfigManager.getInstance().hasFeature("oplus.software.uxicon_exp"))) {
            return false;
        }
        return true;
    }

    private int getSubType(int type) {
        return type == 10
            || type == 11 ? 1 : 0;
    }

    private boolean isLocalType(int type) {
        return type == 0
            || type == 1;
    }

    private boolean hasSecondaryState(int type) {
        return type == 0
            || type == 1;
    }
}
