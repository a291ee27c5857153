/*
 * Horizontal bar that builds one equal-width ColorNavigationItemView per visible item of the menu
 * given to initialize, and keeps the checked item in step with selectedItemId. Call order matters:
 * initialize stores the menu, buildMenuView makes the children, and then updateMenuView, select
 * and tryRestoreSelectedItemId refresh the children from the stored id.
 */
package com.calvofen.support.widget.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuView;

/**
 * The bottom navigation bar: one ColorNavigationItemView a visible menu item, side by side; a tap
 * selects that item.
 */
public class ColorNavigationMenuView extends LinearLayout implements MenuView {
    private MenuBuilder menu;
    /**
     * Item id of the selected entry. 0 means none yet, and buildMenuView replaces it with the
     * first visible item's id.
     */
    private int selectedItemId;

    public ColorNavigationMenuView(Context context) {
        this(context, null);
    }

    public ColorNavigationMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void initialize(MenuBuilder menu) {
        this.menu = menu;
    }

    @Override
    public int getWindowAnimations() {
        return 0;
    }

    public void buildMenuView() {
        // Old children are dropped before rebuilding, and with no menu the bar stays empty.
        removeAllViews();
        if (menu == null) {
            return;
        }
        for (int i = 0; i < menu.size(); i++) {
            final MenuItemImpl item = (MenuItemImpl) menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            ColorNavigationItemView child = new ColorNavigationItemView(getContext());
            // This is the menu index, not the child index: with item 1 hidden, the children hold
            // positions 0 and 2.
            child.setItemPosition(i);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(item);
                }
            });
            // Width 0 with weight 1 splits the bar evenly among the children.
            addView(child, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        if (selectedItemId == 0 && getChildCount() > 0) {
            selectedItemId = menu.getItem(((ColorNavigationItemView) getChildAt(0)).getItemPosition()).getItemId();
        }
        updateMenuView();
    }

    public void updateMenuView() {
        for (int i = 0; i < getChildCount(); i++) {
            ColorNavigationItemView child = (ColorNavigationItemView) getChildAt(i);
            MenuItemImpl item = (MenuItemImpl) menu.getItem(child.getItemPosition());
            item.setCheckable(true);
            // Every child's item is made checkable, and only the selected one is checked.
            item.setChecked(item.getItemId() == selectedItemId);
            child.initialize(item, 0);
        }
    }

    private void select(MenuItem item) {
        // The menu's action runs before the selection moves, and the selection moves whatever that
        // action returns.
        menu.performItemAction(item, 0);
        selectedItemId = item.getItemId();
        updateMenuView();
    }

    public int getSelectedItemId() {
        return selectedItemId;
    }

    public void tryRestoreSelectedItemId(int itemId) {
        // An id that is missing from the menu, or a null menu, leaves the selection as it was.
        for (int i = 0; menu != null && i < menu.size(); i++) {
            if (menu.getItem(i).getItemId() == itemId) {
                selectedItemId = itemId;
                updateMenuView();
                return;
            }
        }
    }
}
