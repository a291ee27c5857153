/*
 * Checks that VectorConfigHelper saves and loads the icon stroke and adaptive flag through the
 * system setting font_variation_settings without disturbing the font weight held in its low bits.
 * It also checks what getWeight returns: in adaptive mode it is the stored stroke, and otherwise
 * it is a step worked out from the font weight and scaled by the stable screen density. Each test
 * calls load before getWeight, which takes no arguments.
 */
package com.coloros.uxdesign.vectoricon;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.provider.Settings;

import com.coloros.uxdesign.vectoricon.helper.VectorConfigHelper;
import com.coloros.uxdesign.vectoricon.model.VectorIconConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** font_variation_settings: stroke in bits 16-23, adaptive in bit 24, the font weight below. */
@RunWith(RobolectricTestRunner.class)
public class VectorConfigHelperTest {

    @Test
    public void strokeAndAdaptiveArePackedAboveTheFontWeight() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.System.putInt(app.getContentResolver(), "font_variation_settings", 650);

        VectorConfigHelper.Companion.save(app, new VectorIconConfig(9, 1));

        // Shift binds tighter than `|`, so this is (9 | 256) << 16 | 650 = 265 × 65536 + 650 =
        // 17367690, which shows that save kept the 650 written before it.
        assertEquals(((9 | 1 << 8) << 16) | 650,
                Settings.System.getInt(app.getContentResolver(), "font_variation_settings"));
        VectorIconConfig loaded = VectorConfigHelper.Companion.load(app);
        assertEquals(9, loaded.getStroke());
        assertEquals(1, loaded.getAdaptive());
        // adaptive: the weight is the stored stroke
        assertEquals(9, VectorConfigHelper.Companion.getWeight());
    }

    @Test
    public void manualStrokeTakesTheWeightFromTheFontWeightStep() {
        Application app = RuntimeEnvironment.getApplication();
        // stroke 5, not adaptive, font weight 550: step (550 - 200) / 50 + 1 = 8
        Settings.System.putInt(app.getContentResolver(), "font_variation_settings", (5 << 16) | 550);

        VectorIconConfig loaded = VectorConfigHelper.Companion.load(app);

        assertEquals(5, loaded.getStroke());
        assertEquals(0, loaded.getAdaptive());
        // The step is scaled by the stable density over 480 and rounded half up by adding 0.5
        // before truncating. At density 480 the weight is 8, and at 240 it is (int) 4.5 = 4.
        float scale = android.util.DisplayMetrics.DENSITY_DEVICE_STABLE / 480f;
        assertEquals((int) (scale * 8 + 0.5f), VectorConfigHelper.Companion.getWeight());
    }
}
