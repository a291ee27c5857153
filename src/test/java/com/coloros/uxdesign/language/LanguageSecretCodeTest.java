/*
 * Drives the engineer-mode broadcast receiver directly with dialled codes. The longer code must
 * set the language update test-mode setting to 1 and start the update screen in engineer mode. The
 * reset code sets that setting only while no contacts package is installed. Each read of the
 * setting falls back to 0, so 0 means the code left it untouched.
 */
package com.coloros.uxdesign.language;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.coloros.uxdesign.appname.AppNameChangeReceiver;
import com.coloros.uxdesign.language.ui.LanguageUpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguageSecretCodeTest {

    /**
     * Calls onReceive on a new receiver instead of sending a broadcast, so its effects can be
     * checked at once without running the looper.
     */
    private static void dial(Application app, String order) {
        new AppNameChangeReceiver().onReceive(app,
                new Intent("com.oppo.engineermode.EngineerModeMain").putExtra("order", order));
    }

    private static int testMode(Application app) {
        return Settings.System.getInt(app.getContentResolver(), "language_update_test_mode", 0);
    }

    @Test
    public void engineerCodeTurnsOnTestModeAndOpensTheScreenInEngineerMode() {
        Application app = RuntimeEnvironment.getApplication();

        dial(app, "*#39432#");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LanguageUpdateActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("engineer_mode", started.getStringExtra("start_mode"));
        assertEquals(1, testMode(app));
    }

    @Test
    public void resetCodeTurnsOnTestModeOnlyWithoutAContactsApp() {
        Application app = RuntimeEnvironment.getApplication();
        android.content.pm.PackageInfo contacts = new android.content.pm.PackageInfo();
        contacts.packageName = "com.android.contacts";
        shadowOf(app.getPackageManager()).installPackage(contacts);

        // The same code is dialled twice, first with the contacts package present and then without
        // it, so that package is the only thing that differs between the two results.
        dial(app, "*#394321#");
        assertEquals(0, testMode(app));

        shadowOf(app.getPackageManager()).removePackage("com.android.contacts");
        dial(app, "*#394321#");
        assertEquals(1, testMode(app));
    }
}
