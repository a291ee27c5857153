/*
 * Drives VectorIconActivity under Robolectric with a font weight of 550 already stored. It clicks
 * the switch row and then the apply button, and checks three results: the packed stroke and
 * adaptive value written to font_variation_settings, the manual stroke saved to the
 * "vector_preference" shared preferences, and the activity finishing.
 */
package com.coloros.uxdesign.vectoricon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.os.Looper;
import android.provider.Settings;

import com.coloros.uxdesign.R;
import com.coloros.uxdesign.vectoricon.helper.VectorConfigHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VectorIconActivityTest {

    @Test
    public void applyWritesTheAdaptiveStrokeToFontVariationSettings() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.System.putInt(resolver, "font_variation_settings", 550);
        VectorIconActivity activity = Robolectric.buildActivity(VectorIconActivity.class).setup().get();
        // The stroke is read before the clicks so it can be compared with the value later saved
        // under "vector_seek_bar_value".
        int manualStroke = VectorIconActivity.getVectorConfig(activity).getStroke();

        activity.findViewById(R.id.vector_switch_layout).performClick();
        activity.findViewById(R.id.vector_apply).performClick();
        // This moves the main looper clock forward 100 ms and runs the tasks posted within that
        // window, including delayed ones, before anything is asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // adaptive flag in bit 24, the weight the system gives as the stroke, the font weight kept
        int weight = VectorConfigHelper.Companion.getWeight();
        // The weight takes bits 16 to 23 and the adaptive flag bit 24, while 550 stays in the low
        // 16 bits unchanged.
        assertEquals(((weight | 1 << 8) << 16) | 550, Settings.System.getInt(resolver, "font_variation_settings"));
        // the manual stroke is remembered for leaving adaptive mode again
        assertEquals(manualStroke, activity.getSharedPreferences("vector_preference", 0)
                .getInt("vector_seek_bar_value", -1));
        assertTrue(activity.isFinishing());
    }
}
