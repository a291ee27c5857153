/*
 * Defines what each injected settings item must supply: a view built into a given parent, a title,
 * an intent to launch, and the category key, order and item key that place it. Subclasses provide
 * every value, and the base class adds only a debug string built from them.
 */
package com.coloros.settingstileinjector.base;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

public abstract class ItemController {
    public static final String CATEGORY_PERSONALIZATION = "com.calvofen.settings.category.ia.personalization";
    public static final String ITEM_WALLPAPER = "preference_wallpaper";

    public abstract View createView(Context context, ViewGroup parent);

    public abstract String getItemTitle(Context context);

    public abstract Intent createIntent();

    public abstract String getCategoryKey();

    public abstract int getOrder();

    public abstract String getItemKey();

    @Override
    public String toString() {
        // The line break sits between the order and the item key, so a log shows the key on a
        // second line.
        return "Controller: categoryKey = " + getCategoryKey() + ", order = " + getOrder() + "\n, item key = " + getItemKey();
    }
}
