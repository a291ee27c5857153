/*
 * Drives a two-item menu through the navigation presenter in a Robolectric activity and checks the
 * bar it builds. The bar gets one child view per menu item, the first item is selected by default,
 * and a click moves the selection and checks the matching menu item. Presenter state saved from
 * the menu brings the selection back after a later click has changed it.
 */
package com.calvofen.support.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import com.calvofen.support.UiTestHost;
import com.calvofen.support.widget.navigation.ColorNavigationItemView;
import com.calvofen.support.widget.navigation.ColorNavigationMenuView;
import com.calvofen.support.widget.navigation.ColorNavigationPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import color.support.v7.appcompat.R;

@RunWith(RobolectricTestRunner.class)
public class NavigationBarTest {

    @Test(timeout = 20000)
    public void presenterBuildsOneTabAnItemAndATapSelectsIt() {
        UiTestHost activity = Robolectric.setupActivity(UiTestHost.class);
        MenuBuilder menu = new MenuBuilder(activity);
        menu.add(0, 11, 0, "Home");
        menu.add(0, 22, 1, "Mine");
        ColorNavigationMenuView bar = new ColorNavigationMenuView(activity);
        ColorNavigationPresenter presenter = new ColorNavigationPresenter();
        presenter.setMenuView(bar);

        // The presenter is added to the menu before updateMenuView, so it is bound to the menu
        // whose two items it turns into item views.
        menu.addMenuPresenter(presenter);
        presenter.updateMenuView(true);

        assertEquals(2, bar.getChildCount());
        ColorNavigationItemView mine = (ColorNavigationItemView) bar.getChildAt(1);
        assertEquals("Mine", ((TextView) mine.findViewById(R.id.normalLable)).getText().toString());
        assertEquals(11, bar.getSelectedItemId());

        mine.performClick();
        assertEquals(22, bar.getSelectedItemId());
        assertTrue(menu.findItem(22).isChecked());

        // State is saved while item 22 is selected. The click on the first child then moves the
        // selection to 11, so the final assert shows that the restore put 22 back.
        Bundle state = new Bundle();
        menu.savePresenterStates(state);
        bar.getChildAt(0).performClick();
        menu.restorePresenterStates(state);
        assertEquals(22, bar.getSelectedItemId());
    }
}
