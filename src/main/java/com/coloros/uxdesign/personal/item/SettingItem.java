/*
 * Base item holding a fixed title and type, plus a public intent and category that creators set
 * after construction.
 */
package com.coloros.uxdesign.personal.item;

import android.content.Intent;

public abstract class SettingItem {

    private String title;
    private int type;
    public Intent intent;
    public int category;

    public SettingItem(String title, int type) {
        this.title = title;
        this.type = type;
    }

    public final String getTitle() {
        return title;
    }

    public final int getType() {
        return type;
    }
}
