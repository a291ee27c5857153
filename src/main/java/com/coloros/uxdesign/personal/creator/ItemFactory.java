/*
 * A single shared instance picks a creator by type and returns that creator's item, or null.
 */
package com.coloros.uxdesign.personal.creator;

import android.content.Context;

import com.coloros.uxdesign.personal.item.SettingItem;

public final class ItemFactory {

    public static final ItemFactory instance = new ItemFactory();

    private ItemFactory() {
    }

    public final SettingItem create(Context context, int type) {
        ItemCreator creator = null;
        // Item types are grouped by the creator that builds them
        switch (type) {
            case 0:
            case 1:
            case 10:
            case 11: {
                creator = new ThemeItemCreator();
                break;
            }
            case 2:
            case 8:
            case 9:
            case 12: {
                creator = new IntentItemCreator();
                break;
            }
            case 3:
            case 4:
            case 5:
            case 6:
            case 7: {
                creator = new ControllerItemCreator();
                break;
            }
            default:
                // Types outside the listed cases give null without any creator being built.
                return null;
        }
        // A new creator is made on each call, e.g. type 9 builds an IntentItemCreator and returns
        // its AppItem or null.
        return creator.create(context, type);
    }
}
