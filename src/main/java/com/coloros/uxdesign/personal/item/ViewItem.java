/*
 * Setting item that carries a ready-made view from a controller.
 */
package com.coloros.uxdesign.personal.item;

import android.view.View;

public final class ViewItem extends SettingItem {

    public View view;

    public ViewItem(String title, int type) {
        super(title, type);
    }
}
