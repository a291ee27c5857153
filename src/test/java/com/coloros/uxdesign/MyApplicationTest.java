/*
 * Checks what the app does at startup under Robolectric. The manifest Application must be the
 * app's own singleton, its background init must schedule a job, and a settings observer must react
 * to the log switch until onTerminate removes it. The personal entrance in settings must be added
 * once on user unlock and never again after the personal screen has been visited. setUp removes
 * any entrance and clears both preference flags, so each test starts with no entrance and neither
 * flag set.
 */
package com.coloros.uxdesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.android.settings.entrance.SettingsEntrance;
import com.android.settings.entrance.SettingsEntranceHelper;
import com.coloros.uxdesign.common.UxLogger;
import com.coloros.uxdesign.personal.util.PackageRegistry;
import com.coloros.uxdesign.personal.util.PersonalPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SettingsEntranceHelper.removeSettingsEntrance(app, app.getPackageName());
        PersonalPrefs prefs = PersonalPrefs.Companion.getInstance(app);
        prefs.setBoolean(PersonalPrefs.KEY_SETTING_LIB_ENTRANCE, false);
        prefs.setBoolean(PersonalPrefs.KEY_HAS_ENTER_PERSONAL, false);
    }

    /** Waits (at most 10 s) for the start's background init task to schedule the language job. */
    private boolean languageJobPending() throws InterruptedException {
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        // Polls up to 500 times with 20 ms sleeps, about 10 s in all. It idles the main looper
        // each round so work posted back by the init task gets run.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (JobInfo job : scheduler.getAllPendingJobs()) {
                // Only this fixed job id counts; any other pending job is ignored.
                if (job.getId() == 103995) {
                    return true;
                }
            }
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void appStartsFromManifestAndRunsItsInit() throws Exception {
        assertTrue(app instanceof MyApplication);
        // The companion instance must be the very object the runtime created from the manifest.
        assertSame(app, MyApplication.Companion.getInstance());
        assertTrue(languageJobPending());

        ContentResolver resolver = app.getContentResolver();
        Uri logSwitch = Settings.System.getUriFor("log_switch_type");
        // The panic flag starts false, so the later assertion can pass only if the observer
        // re-reads state after the change.
        UxLogger.setPanicEnabled(false);
        ShadowSystemProperties.override("persist.sys.assert.panic", "true");
        Settings.System.putInt(resolver, "log_switch_type", 1);
        // notifyChange delivers the change to observers registered on the log switch Uri; without
        // it the observer would not run.
        resolver.notifyChange(logSwitch, null);
        assertTrue(UxLogger.isPanicEnabled());

        app.onTerminate();
        // After onTerminate no observer may remain on that Uri.
        assertTrue(shadowOf(resolver).getContentObservers(logSwitch).isEmpty());
    }

    @Test
    public void userUnlockRegistersPersonalEntranceOnce() {
        // The unlock broadcast reaches the receiver registered at startup, and idling runs its
        // onReceive on the main looper.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_UNLOCKED));
        shadowOf(Looper.getMainLooper()).idle();

        List<SettingsEntrance> entrances = SettingsEntranceHelper.getEntrances();
        // Exactly one entrance shows the registration ran once; the preference flag checked below
        // records that it happened.
        assertEquals(1, entrances.size());
        assertEquals("personal_custom", entrances.get(0).key);
        assertEquals("com.coloros.uxdesign.personal.ACTION_LAUNCH_PERSONAL", entrances.get(0).action);
        assertEquals(800, entrances.get(0).order);
        assertTrue(PersonalPrefs.Companion.getInstance(app).getBoolean(PersonalPrefs.KEY_SETTING_LIB_ENTRANCE));
        // The receiver unregistered itself.
        assertFalse(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(r -> r.getBroadcastReceiver() == ((MyApplication) app).getUserUnlockedReceiver()));
    }

    /**
     * Entering the personal screen removes the entrance for good: a later unlock adds none.
     */
    @Test
    public void entranceIsNotAddedAgainAfterAVisit() {
        // Adding and then removing models a visit: removal clears the entrance and sets
        // KEY_HAS_ENTER_PERSONAL.
        PackageRegistry.Companion.addPersonalEntrance(app, app.getPackageName());
        PackageRegistry.Companion.removePersonalEntrance(app, app.getPackageName());
        assertTrue(SettingsEntranceHelper.getEntrances().isEmpty());
        assertTrue(PersonalPrefs.Companion.getInstance(app).getBoolean(PersonalPrefs.KEY_HAS_ENTER_PERSONAL));

        // With that flag now set, a second add is refused, so the list stays empty.
        PackageRegistry.Companion.addPersonalEntrance(app, app.getPackageName());
        assertTrue(SettingsEntranceHelper.getEntrances().isEmpty());
    }
}
