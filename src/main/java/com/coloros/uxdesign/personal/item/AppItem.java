/*
 * Setting item that adds icon and cache keys plus selected and toggleable flags.
 */
package com.coloros.uxdesign.personal.item;

public final class AppItem extends SettingItem {

    public String iconKey;

    public boolean selected;

    public String key;

    public boolean toggleable;

    public AppItem(String title, int type) {
        super(title, type);
    }
}
