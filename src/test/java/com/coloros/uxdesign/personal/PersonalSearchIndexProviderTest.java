/*
 * Creates the personal search index provider from a ProviderInfo carrying its authority and read
 * permission, then queries its raw data. It checks exactly three rows in order: the personal page,
 * the wallpaper entry and the theme colour entry. Columns are read by position, so each assertion
 * ties a value to a fixed column index of the raw data cursor.
 */
package com.coloros.uxdesign.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.pm.ProviderInfo;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersonalSearchIndexProviderTest {

    @Test
    public void rawDataHasThePersonalWallpaperAndColourRows() {
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.coloros.uxdesign.personal.search";
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = "android.permission.READ_SEARCH_INDEXABLES";
        // buildContentProvider attaches the given info, so the provider runs with this authority
        // and read permission.
        PersonalSearchIndexProvider provider =
                Robolectric.buildContentProvider(PersonalSearchIndexProvider.class).create(info).get();

        Cursor rows = provider.queryRawData(null);

        // no ringtone row: shouldShowUxIcon() is false as written
        assertEquals(3, rows.getCount());
        rows.moveToFirst();
        // Across rows, index 12 holds the key strings and index 9 the intent actions, so
        // reordering the provider's columns breaks these checks.
        assertEquals("uxdesign_personal_key", rows.getString(12));
        assertEquals("com.coloros.uxdesign.personal.ACTION_LAUNCH_PERSONAL", rows.getString(9));
        assertEquals(PersonalActivity.class.getName(), rows.getString(11));
        rows.moveToNext();
        assertEquals("uxdesign_wallpaper_key", rows.getString(12));
        // the theme store's landing page is not installed: the live picker's action instead
        assertEquals("com.calvofen.intent.action.SET_WALLPAPER_DETAILS", rows.getString(9));
        assertEquals("com.android.wallpaper.livepicker", rows.getString(10));
        assertEquals("Personalisations > Wallpaper", rows.getString(6));
        rows.moveToNext();
        assertEquals("page_uxcolor_key", rows.getString(12));
        assertEquals("com.coloros.uxdesign.color.ACTION_COLOR_SETTINGS", rows.getString(9));
        assertEquals("Theme colour", rows.getString(1));
        assertFalse(rows.moveToNext());
    }
}
