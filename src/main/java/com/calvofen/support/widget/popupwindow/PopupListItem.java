/*
 * Data for one popup row: icon, title, enabled and checkable flags, checked state and a badge
 * number. Values are fixed in the constructor and only read through getters.
 */
package com.calvofen.support.widget.popupwindow;

import android.graphics.drawable.Drawable;

public class PopupListItem {

    private Drawable icon;    //图片

    private String title;     //标题

    private boolean enabled;  //是否可用

    private boolean checkable; //是否可选择

    private boolean checked; //是否已选择

    /**
     * -1 stands for no badge; the adapter then uses red dot mode 0 and keeps the title's end
     * margin.
     */
    private int pointNumber = -1; //数字角标

    /**
     * The adapter treats 0 as no icon resource.
     */
    private int iconResId;

    public PopupListItem(Drawable icon, String title, boolean checkable,
                         boolean checked, int pointNumber, boolean isEnabled) {

        this.icon = icon;
        this.title = title;
        this.checkable = checkable;
        this.checked = checked;
        this.enabled = isEnabled;
        this.pointNumber = pointNumber;
    }

    public int getIconResId() {
        return iconResId;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public boolean isChecked() {
        return checked;
    }

    public int getPointNumber() {
        return pointNumber;
    }
}
