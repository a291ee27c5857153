/*
 * Runs the settings tile factory the way a host settings app would, through a context that claims
 * the settings package name. That context resolves identifiers asked for in the settings package
 * against this app's own resources. Before the call, the test clears the cached fingerprint
 * checks, turns on two fingerprint features and registers one app-market activity. It then checks
 * the order of the tile keys, their shared category, their intents and titles, and that a tile can
 * build its view.
 */
package com.coloros.tiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;

import com.coloros.settingstileinjector.base.ItemController;
import com.coloros.tileitems.FingerprintItemController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTileFactoryTest {

    /** The host's part: the Settings app loads this code with a Context of its own package. */
    private static Context settingsContext(Application app) {
        Resources own = app.getResources();
        // Identifier lookups that name the settings package are redirected to this app's package,
        // so names the tiles look up under the host package resolve to resources bundled in the
        // test app. Lookups for any other package pass through unchanged.
        Resources settingsRes = new Resources(own.getAssets(), own.getDisplayMetrics(), own.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String defType, String defPackage) {
                return super.getIdentifier(name, defType, "com.android.settings".equals(defPackage) ? app.getPackageName() : defPackage);
            }
        };
        // Only the package name and the resources are overridden; every other call goes to the
        // application.
        return new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.android.settings";
            }

            @Override
            public Resources getResources() {
                return settingsRes;
            }
        };
    }

    @Test
    public void settingsHostGetsTilesWithTitlesAndIntents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the fingerprint check is cached per process: start from a fresh one
        for (String cached : new String[] {"opticalFingerprint", "fingerprintSupported"}) {
            Field field = FingerprintItemController.class.getDeclaredField(cached);
            field.setAccessible(true);
            // The first argument is null because both fields are static, and the null value resets
            // each one before the features below are set.
            field.set(null, null);
        }
        shadowOf(app.getPackageManager()).setSystemFeature("oplus.software.fingeprint_optical_enabled", true);
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.fingerprint", true);
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "StoreActivity";
        store.activityInfo.applicationInfo = app.getApplicationInfo();
        // Registers one activity for ACTION_MAIN with the market category, whose application info
        // is this app's own.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_MARKET), store);
        Context host = settingsContext(app);

        List<ItemController> tiles = SettingsTileFactory.createTiles(host);

        List<String> keys = new ArrayList<>();
        for (ItemController tile : tiles) {
            keys.add(tile.getItemKey());
            // Every tile, whatever its kind, must report the same category and a non-null intent.
            assertEquals("com.calvofen.settings.category.ia.personalization", tile.getCategoryKey());
            assertNotNull(tile.createIntent());
        }
        // no market link resolves, and no home app is set, so the stock launcher's tiles show
        assertEquals(List.of("preference_fingerprint_style", "preference_font_display", "preference_wallpaper",
                "empty_item", "preference_app_store", "preference_launcher_layout", "preference_icon_style"), keys);
        assertEquals("Fingerprint style", tiles.get(0).getItemTitle(host));
        assertEquals("oppo.intent.settings.FINGERPRINT_ANIM_STYLE", tiles.get(0).createIntent().getAction());
        assertEquals("Font and display", tiles.get(1).getItemTitle(host));
        assertEquals("oppo.intent.settings.FONT_AND_DISPLAY", tiles.get(1).createIntent().getAction());
        // The last tile's intent carries a back_action extra, whose expected value is spelled out
        // here.
        assertEquals("oppo.intent.settings.PERSONALIZATION",
                tiles.get(6).createIntent().getStringExtra("back_action"));
        // createView with the host context and a null parent must still return a view.
        assertNotNull(tiles.get(1).createView(host, null));
    }
}
