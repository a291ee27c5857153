/*
 * Builds one setting item for a type, or null if unavailable.
 */
package com.coloros.uxdesign.personal.creator;

import android.content.Context;

import com.coloros.uxdesign.personal.item.SettingItem;

public interface ItemCreator {
    SettingItem create(Context context, int type);
}
