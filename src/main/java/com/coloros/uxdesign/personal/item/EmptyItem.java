/*
 * Setting item with no extra fields, used as a placeholder.
 */
package com.coloros.uxdesign.personal.item;

public final class EmptyItem extends SettingItem {

    public EmptyItem(String title, int type) {
        super(title, type);
    }
}
