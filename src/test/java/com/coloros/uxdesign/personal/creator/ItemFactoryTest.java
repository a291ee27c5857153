package com.coloros.uxdesign.personal.creator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.coloros.uxdesign.personal.item.AppItem;
import com.coloros.uxdesign.personal.item.EmptyItem;
import com.coloros.uxdesign.personal.item.SettingItem;
import com.coloros.uxdesign.personal.item.ViewItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The card type dispatch: each type goes to its creator, and what that creator makes of it here. */
@RunWith(RobolectricTestRunner.class)
public class ItemFactoryTest {

    @Test
    public void typesGoToTheirCreators() {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo ring = new ResolveInfo();
        ring.activityInfo = new ActivityInfo();
        ring.activityInfo.packageName = "com.example.themes";
        ring.activityInfo.name = "VideoRingActivity";
        ring.activityInfo.applicationInfo = app.getApplicationInfo();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.heytap.themestore.action.VIDEORING_INDIVIDUATION"), ring);

        // 11: theme creator, an action card with the local image key when its action resolves
        SettingItem ringItem = ItemFactory.instance.create(app, 11);
        assertTrue(ringItem instanceof AppItem);
        assertEquals("com.heytap.themestore.action.VIDEORING_INDIVIDUATION", ringItem.intent.getAction());
        assertEquals("uxdesign", ringItem.intent.getStringExtra("extra_from_tag"));
        assertEquals("schema:local;cardType:11", ((AppItem) ringItem).key);
        assertEquals(1, ringItem.category);
        // 0: the theme action resolves nowhere here, so no card
        assertNull(ItemFactory.instance.create(app, 0));
        // 2: intent creator; no settings provider offers the always-on picture, so a placeholder
        SettingItem aod = ItemFactory.instance.create(app, 2);
        assertTrue(aod instanceof EmptyItem);
        assertEquals(-1, aod.getType());
        // 6: controller creator with the colour tile, a live view and the colour screen's intent
        SettingItem color = ItemFactory.instance.create(app, 6);
        assertTrue(color instanceof ViewItem);
        assertNotNull(((ViewItem) color).view);
        assertEquals("com.coloros.uxdesign.color.ACTION_COLOR_SETTINGS", color.intent.getAction());
        // 7: font tile found by key among the Settings tiles
        SettingItem font = ItemFactory.instance.create(app, 7);
        assertEquals("oppo.intent.settings.FONT_AND_DISPLAY", font.intent.getAction());
        // 13 has a settings key but no creator: no card instead of a crash
        assertNull(ItemFactory.instance.create(app, 13));
    }
}
