/*
 * Exercises the recovery service through its Messenger binding. requestRecovery creates the
 * service and sends message what=1 carrying a reply Messenger on the main looper, then collects
 * the what of each reply after idling. setUp makes AsyncTask work run inline, so the reset
 * finishes before idle returns. The tests then check the system settings and configuration values
 * the reset leaves behind.
 */
package com.coloros.uxdesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;

import com.calvofen.inner.content.res.ConfigurationWrapper;
import com.coloros.uxdesign.icon.config.IconPreferences;
import com.heytap.compat.config.ConfigurationHelper;
import com.heytap.compat.content.res.ThemeFlagHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecoverySettingsServiceTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Running tasks on the calling thread means no thread pool has to be awaited before the
        // assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Sends message 1 to a freshly bound service and returns the "what" of each reply. */
    private List<Integer> requestRecovery() throws Exception {
        RecoverySettingsService service = Robolectric.buildService(RecoverySettingsService.class).create().get();
        List<Integer> replies = new ArrayList<>();
        // Replies land on this main-looper handler, so the list fills only when the looper is
        // idled below.
        Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(msg.what);
            }
        });
        Message request = Message.obtain(null, 1);
        request.replyTo = replyTo;
        // The IBinder from onBind is wrapped in a Messenger, as a bound client would do.
        new Messenger(service.onBind(new Intent())).send(request);
        shadowOf(Looper.getMainLooper()).idle();
        return replies;
    }

    @Test
    public void boundClientGetsDoneAndSettingsAreReset() throws Exception {
        // Nonzero starting values make the reset observable: theme setting 4 and material colour
        // 7.
        Settings.System.putInt(resolver, "color_theme_setting", 4);
        Configuration pushed = ConfigurationHelper.getConfiguration();
        ConfigurationWrapper.setMaterialColor(pushed, 7L);
        ConfigurationHelper.updateConfiguration(pushed);

        // A single reply with what=2 is expected; a missing or extra reply fails the equality.
        assertEquals(List.of(2), requestRecovery());

        assertEquals(0, Settings.System.getInt(resolver, "color_theme_setting", -1));
        Configuration config = ConfigurationHelper.getConfiguration();
        assertEquals(Long.valueOf(0L), ConfigurationWrapper.getMaterialColor(config));
        long flag = ThemeFlagHelper.getThemeFlag(config);
        // icon_sample_size is 50dp: stored as 5000 (dp x 100) in the flag and in the preferences.
        assertEquals(5000, (int) (flag >> 20 & 0xFFFF));
        // Bits 12 to 19 of the theme flag must read 36 after the reset.
        assertEquals(36, (int) (flag >> 12 & 0xFF));
        assertEquals(5000, IconPreferences.factory.get(RuntimeEnvironment.getApplication()).getCustomIconSize());
    }

    /** The font variation keeps only its low 16 bits; an unset value stays at its default 550. */
    @Test
    public void fontVariationIsMaskedToLow16Bits() throws Exception {
        requestRecovery();
        // With no value stored, the setting reads 550 after recovery.
        assertEquals(550, Settings.System.getInt(resolver, "font_variation_settings", -1));

        // 0x00050226 has bits above the low 16; recovery keeps only 0x0226, which is 550 in
        // decimal.
        Settings.System.putInt(resolver, "font_variation_settings", 0x00050226);
        requestRecovery();
        assertEquals(0x0226, Settings.System.getInt(resolver, "font_variation_settings", -1));
    }
}
