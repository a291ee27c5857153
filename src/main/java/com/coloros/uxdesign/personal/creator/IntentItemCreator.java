/*
 * Builds AppItems whose intent comes from a Bundle that SettingPicHelper holds for the type.
 * Without a Bundle, type 2 still yields an EmptyItem placeholder in category 0, and other types
 * yield null. An intent that ActionChecker rejects also yields null.
 */
package com.coloros.uxdesign.personal.creator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.coloros.uxdesign.personal.PersonalResIds;
import com.coloros.uxdesign.personal.SettingPicHelper;
import com.coloros.uxdesign.personal.imageloader.ImageCache;
import com.coloros.uxdesign.personal.item.AppItem;
import com.coloros.uxdesign.personal.item.EmptyItem;
import com.coloros.uxdesign.personal.item.SettingItem;
import com.coloros.uxdesign.personal.util.ActionChecker;

public final class IntentItemCreator implements ItemCreator {

    public IntentItemCreator() {
    }

    @Override
    public SettingItem create(Context context, int type) {
        SettingPicHelper picHelper = SettingPicHelper.Companion.getInstance();
        Bundle bundle = picHelper.getSettingPic(type);
        if (bundle == null) {
            if (type == 2) {
                // The placeholder has an empty title and type -1, not the requested 2.
                EmptyItem item = new EmptyItem("", -1);
                item.category = 0;
                return item;
            } else {
                return null;
            }
        }

        PersonalResIds resIds = PersonalResIds.INSTANCE;
        String title = context.getString(resIds.getTitleIds()[type]);
        AppItem item = new AppItem(title, type);
        item.intent = getTargetIntent(bundle);
        // This is checked before the other fields are set, so a rejected intent drops the item.
        if (!ActionChecker.instance.canResolveIntent(item.intent)) {
            return null;
        }
        // Type 2 is the only selected one, and type 9 the only toggleable one.
        item.selected = isSpecialType(type);
        item.toggleable = type == 9;
        item.iconKey = null;
        // The key is built from the prefix "rpc" and the type, while ThemeItemCreator uses
        // "local".
        item.key = ImageCache.getInstance().buildKey("rpc", type);
        item.category = getCategory(type);

        return item;
    }

    private Intent getTargetIntent(Bundle bundle) {
        Intent intent = null;
        // Only an Intent stored under this key is taken; any other value, or none, leaves null.
        if (bundle != null && bundle.getParcelable("com.calvofen.settings.target_component") instanceof Intent) {
            intent = bundle.getParcelable("com.calvofen.settings.target_component");
        }
        return intent;
    }

    private boolean isSpecialType(int type) {
        return type == 2;
    }

    private int getCategory(int type) {
        return type == 2 ? 0 : 1;
    }
}
