/*
 * Connects a MenuBuilder to a ColorNavigationMenuView that is supplied from outside through
 * setMenuView. That call must come before initForMenu, which immediately initializes the view with
 * the menu. Menu changes reach the view through updateMenuView as a full rebuild or a refresh,
 * unless updates are suspended. Instance state holds only the selected item id, parceled in
 * SavedState.
 */
package com.calvofen.support.widget.navigation;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.MenuView;
import androidx.appcompat.view.menu.SubMenuBuilder;

public class ColorNavigationPresenter implements MenuPresenter {
    private MenuBuilder menu;
    private ColorNavigationMenuView menuView;
    /**
     * While true, updateMenuView skips both rebuilds and refreshes, so callers can batch menu
     * changes.
     */
    private boolean updateSuspended = false;
    // The menu saves and restores only presenters with a positive id.
    private int id = 1;

    @Override
    public void initForMenu(Context context, MenuBuilder menu) {
        this.menu = menu;
        // Throws if setMenuView has not been called yet.
        menuView.initialize(this.menu);
    }

    @Override
    public MenuView getMenuView(ViewGroup root) {
        // The root is ignored; the one view passed to setMenuView is returned each time.
        return this.menuView;
    }

    public void setMenuView(ColorNavigationMenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public void updateMenuView(boolean cleared) {
        if (!updateSuspended) {
            // A cleared menu rebuilds the item views; otherwise the existing views are refreshed.
            if (cleared) {
                this.menuView.buildMenuView();
            } else {
                this.menuView.updateMenuView();
            }
        }

    }

    @Override
    public void setCallback(MenuPresenter.Callback callback) {
    }

    @Override
    public boolean onSubMenuSelected(SubMenuBuilder subMenu) {
        // Submenus are not handled here.
        return false;
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
    }

    @Override
    public boolean flagActionItems() {
        return false;
    }

    @Override
    public boolean expandItemActionView(MenuBuilder menu, MenuItemImpl item) {
        return false;
    }

    @Override
    public boolean collapseItemActionView(MenuBuilder menu, MenuItemImpl item) {
        return false;
    }

    @Override
    public int getId() {
        // Fixed at 1 for every instance.
        return this.id;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        ColorNavigationPresenter.SavedState state = new ColorNavigationPresenter.SavedState();
        // Only the selected item id is saved; other view state is not kept here.
        state.selectedItemId = this.menuView.getSelectedItemId();
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable parcelable) {
        // Parcelables of any other type are ignored and leave the selection unchanged.
        if (parcelable instanceof ColorNavigationPresenter.SavedState) {
            ColorNavigationPresenter.SavedState state = (ColorNavigationPresenter.SavedState) parcelable;
            this.menuView.tryRestoreSelectedItemId(state.selectedItemId);
        }

    }

    public void setUpdateSuspended(boolean updateSuspended) {
        this.updateSuspended = updateSuspended;
    }

    /**
     * Carries one int, written and read in the same order, so writeToParcel and the parcel
     * constructor must stay in step.
     */
    static class SavedState implements Parcelable {
        int selectedItemId;
        /**
         * The raw Creator's createFromParcel and newArray delegate to the typed helpers.
         */
        public static final Creator<ColorNavigationPresenter.SavedState> CREATOR = new Creator() {
            public ColorNavigationPresenter.SavedState create(Parcel parcel) {
                return new ColorNavigationPresenter.SavedState(parcel);
            }

            public ColorNavigationPresenter.SavedState[] newSavedStateArray(int size) {
                return new ColorNavigationPresenter.SavedState[size];
            }

            @Override
            public Object createFromParcel(Parcel parcel) {
                return create(parcel);
            }

            @Override
            public Object[] newArray(int size) {
                return newSavedStateArray(size);
            }
        };

        SavedState() {
        }

        SavedState(Parcel parcel) {
            this.selectedItemId = parcel.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeInt(this.selectedItemId);
        }
    }
}
