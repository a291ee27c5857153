/*
 * Builds ViewItems for setting types backed by an ItemController, copying the controller's view
 * and intent into the item. A type must first have a non-empty key from SettingPicHelper. Types 3,
 * 4 and 6 get a fixed controller, and all other types are looked up by key among the tiles from
 * SettingsTileFactory. Any failed check or missing controller yields null.
 */
package com.coloros.uxdesign.personal.creator;

import android.content.Context;
import android.text.TextUtils;

import com.coloros.settingstileinjector.base.ItemController;
import com.coloros.tiles.SettingsTileFactory;
import com.coloros.uxdesign.personal.PersonalResIds;
import com.coloros.uxdesign.personal.SettingPicHelper;
import com.coloros.uxdesign.personal.tile.UxColorTileController;
import com.coloros.uxdesign.personal.item.SettingItem;
import com.coloros.uxdesign.personal.item.ViewItem;
import com.coloros.uxdesign.personal.launcherview.LauncherIconStyleController;
import com.coloros.uxdesign.personal.launcherview.LauncherLayoutController;
import com.coloros.uxdesign.personal.launcherview.LauncherUtils;

import java.util.List;

public final class ControllerItemCreator implements ItemCreator {

    public ControllerItemCreator() {
    }

    @Override
    public SettingItem create(Context context, int type) {
        SettingPicHelper picHelper = SettingPicHelper.Companion.getInstance();
        String key = picHelper.getSettingKey(type);
        // An empty or missing key drops the type, even when a fixed controller exists for it.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        ItemController controller = null;
        // Types 3 and 4 need isStockLauncherHome to be true. Type 4 is also hidden while
        // isLaunchersImpleMode is true. Types 5 and 7 are found by key among the tile controllers.
        if (type == 3) {
            if (!LauncherUtils.isStockLauncherHome(context)) {
                return null;
            }
            controller = new LauncherIconStyleController();
        } else if (type == 4) {
            if (!LauncherUtils.isStockLauncherHome(context) || LauncherUtils.isLaunchersImpleMode(context)) {
                return null;
            }
            controller = new LauncherLayoutController();
        } else if (type == 6) {
            controller = new UxColorTileController();
        } else {
            // Also reached by any type other than 3, 4 and 6, not only by 5 and 7.
            controller = findController(context, key);
        }

        if (controller != null) {
            PersonalResIds resIds = PersonalResIds.INSTANCE;
            // type indexes the title id array directly, so it must lie within that array's range.
            String title = context.getString(resIds.getTitleIds()[type]);
            ViewItem item = new ViewItem(title, type);
            item.view = controller.createView(context, null);
            item.intent = controller.createIntent();
            // Every controller-backed item is put in category 1.
            item.category = 1;
            return item;
        }
        return null;
    }

    /**
     * Returns the first tile controller whose item key equals key. A null tile list or no match
     * gives null.
     */
    private ItemController findController(Context context, String key) {
        List<ItemController> controllers = SettingsTileFactory.createTiles(context);
        if (controllers != null) {
            for (ItemController controller : controllers) {
                String itemKey = controller.getItemKey();
                if (!TextUtils.isEmpty(key) && key.equals(itemKey)) {
                    return controller;
                }
            }
        }
        return null;
    }
}
