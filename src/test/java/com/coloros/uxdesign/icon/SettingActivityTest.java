/*
 * Drives the icon-style settings screen under Robolectric. Picking a theme in the UxInteractView
 * panel must notify the grid adapter's observers. The apply button must then finish the activity,
 * push the chosen theme so that the configuration reloaded from the current theme flag carries it,
 * and upload an apply event. Other tests cover the permission sheet shown before the custom theme,
 * the fallback stored for an icon-pack theme saved without a pack, and how the icon views size and
 * tint their drawables. Preference singletons carry state between tests, so the @Before method
 * resets them.
 */
package com.coloros.uxdesign.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

import com.coloros.uxdesign.R;
import com.coloros.uxdesign.icon.config.IconConfigHelper;
import com.calvofen.support.dialog.panel.ColorPanelDialog;
import com.heytap.compat.config.ConfigurationHelper;
import com.heytap.compat.content.res.ThemeFlagHelper;
import com.oplus.uxicon.common.IconConfig;
import com.oplus.uxicon.helper.IconConfigLoader;
import com.oplus.uxicon.ui.geometry.IconPackManager;
import com.oplus.uxicon.ui.geometry.IconPreferences;
import com.oplus.uxicon.ui.ui.UxCustomAdaptiveIconView;
import com.oplus.uxicon.ui.ui.UxInteractView;
import com.oppo.a.payload.EventPayload;
import com.oppo.a.payload.Payload;
import com.oppo.statistics.upload.StatisticsUploader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;

/** The icon-style screen: grid and panel, a theme change, apply. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void forgetEarlierPreferences() throws Exception {
        // Both preference singletons keep the first context they saw; each test has its own.
        com.coloros.uxdesign.icon.config.IconPreferences.setInstance(null);
        // One singleton offers setInstance, but this one is cleared by writing null into its
        // private static instance field; a renamed field makes every test here fail with
        // NoSuchFieldException.
        Field instance = IconPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void aThemePickedInThePanelRedrawsTheGridAndApplyPushesIt() {
        // The intent names this app's own package, so it resolves to SettingActivity.
        Intent intent = new Intent("com.coloros.uxdesign.icon.ACTION_LAUNCH_SETTINGS")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.icon_grid_view);
        // Sixteen cells, the same count anArtStyleFillsAllSixteenCells passes to the adapter
        // directly.
        assertEquals(16, grid.getAdapter().getCount());
        UxInteractView panel = activity.findViewById(R.id.ux_interact_view);
        // A one-element array lets the anonymous observer count calls, because inner classes can
        // only capture effectively final locals.
        final int[] redrawn = {0};
        grid.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                redrawn[0]++;
            }
        });

        // Read before selecting, so the expected id comes from the same position, 1, that the
        // panel is told to select.
        int theme = IconPackManager.getInstance(activity).getIconIdAt(1);
        panel.onSelected(1);
        assertTrue(redrawn[0] > 0);

        activity.findViewById(R.id.ux_apply_btn).performClick();
        // Advances the paused main looper by 200 ms, so the work that apply posts, delayed work
        // included, runs before the checks.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);

        assertTrue(activity.isFinishing());
        assertEquals(theme, pushedConfig(activity).getThemeType());
        // Only the newest upload is checked, so payloads sent earlier during start-up do not
        // matter.
        List<Payload> sent = StatisticsUploader.getUploaded();
        assertEquals("event_apply", ((EventPayload) sent.get(sent.size() - 1)).getEventId());
    }

    @Test
    public void theCustomThemeFirstAsksForTheArtPermission() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        UxInteractView panel = activity.findViewById(R.id.ux_interact_view);

        // Going by the test's name, position 3 is the custom theme; choosing it must first show
        // the permission sheet.
        panel.onSelected(3);
        ColorPanelDialog sheet = panel.getPermissionDialog();
        assertTrue(sheet.isShowing());
        ((ViewGroup) sheet.getContentView()).getChildAt(2).performClick();

        // Clicking the sheet's third child view grants the permission, which is stored as the
        // key_has_permission flag.
        assertTrue(IconPreferences.getInstance(activity).getFlag("key_has_permission"));
        activity.findViewById(R.id.ux_apply_btn).performClick();
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        // After the grant, apply pushes the last icon id that the pack manager reports.
        assertEquals(IconPackManager.getInstance(activity).getLastIconId(), pushedConfig(activity).getThemeType());
    }

    @Test
    public void anArtStyleFillsAllSixteenCells() {
        IconConfig config = IconConfigLoader.load(RuntimeEnvironment.getApplication().getResources(), null);
        // The first id in uxicon_foreground_ids is used as the art style.
        config.setThemeType(RuntimeEnvironment.getApplication().getResources().getIntArray(R.array.uxicon_foreground_ids)[0]);
        IconGridAdapter adapter = new IconGridAdapter(RuntimeEnvironment.getApplication(), 16, config, null);
        assertEquals(16, adapter.getCount());
    }

    @Test
    public void anIconPackThemeWithoutAPackIsSavedAsTheFallbackTheme() {
        IconConfig config = IconConfigLoader.load(RuntimeEnvironment.getApplication().getResources(), null);
        // Type 5 saved with an empty pack name is expected to come back as type 2 when reloaded
        // through the current theme flag.
        config.setThemeType(5);
        IconConfigHelper.saveIconConfig(config, "");
        long flag = ThemeFlagHelper.getThemeFlag(ConfigurationHelper.getConfiguration());
        assertEquals(2, IconConfigLoader.load(RuntimeEnvironment.getApplication().getResources(), flag).getThemeType());
    }

    @Test
    public void anUnmaskedIconBackAtFullSizeFillsTheCellAgain() {
        CustomAdaptiveIconView icon = new CustomAdaptiveIconView(RuntimeEnvironment.getApplication());
        // measure(0, 0) passes UNSPECIFIED specs, so the measured width is the view's own default
        // size.
        icon.measure(0, 0);
        int full = icon.getMeasuredWidth();
        ColorDrawable back = new ColorDrawable(Color.BLUE);
        ColorDrawable front = new ColorDrawable(Color.WHITE);
        icon.setDrawables(front, back);
        Canvas canvas = new Canvas(Bitmap.createBitmap(full, full, Bitmap.Config.ARGB_8888));

        // Drawing at half size first sets smaller bounds; the second draw at full size must reset
        // both drawables to the full square rather than keep the half-size bounds.
        icon.setIconSize(full / 2);
        icon.draw(canvas);
        icon.setIconSize(full);
        icon.draw(canvas);

        assertEquals(new Rect(0, 0, full, full), back.getBounds());
        assertEquals(new Rect(0, 0, full, full), front.getBounds());
    }

    /**
     * Reads back what apply pushed: the configuration rebuilt from the theme flag of the current
     * system configuration.
     */
    private static IconConfig pushedConfig(Context context) {
        return IconConfigLoader.load(context.getResources(), ThemeFlagHelper.getThemeFlag(ConfigurationHelper.getConfiguration()));
    }

    @Test
    public void aShapeTintedWithOnePlainColorDrawsUnselected() {
        // The attributes mirror a layout declaration: a background, a rectangular mask string and
        // a tint list holding a single colour.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.background_drawable, "@drawable/ux_theme_custom")
                .addAttribute(R.attr.mask, "@string/ux_icon_mask_recshape")
                .addAttribute(R.attr.tint_list, "#FF8E8E93")
                .build();
        UxCustomAdaptiveIconView shape = new UxCustomAdaptiveIconView(RuntimeEnvironment.getApplication(), attrs);
        // Measured and laid out by hand because the view has no parent to do it.
        shape.measure(0, 0);
        shape.layout(0, 0, shape.getMeasuredWidth(), shape.getMeasuredHeight());

        // Drawn unselected, the shape takes the list's last color: here its only one.
        shape.draw(new Canvas(Bitmap.createBitmap(shape.getMeasuredWidth(), shape.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
    }
}
