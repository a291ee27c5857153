/*
 * Runs the language pack's scheduled check job against a local PackServer holding one patch zip,
 * version 3. Each test checks what an auto-download option does on a given network: install at
 * once, show a blocking dialog, or only reschedule. runJob writes the option to the default shared
 * preferences, starts the job and waits until it has finished. Installs are observed through the
 * language_update_patch_version system setting and the patch folder under LANGUAGE_DIR, which
 * tearDown deletes. The last tests pin the reschedule delay derived from the server's round and
 * offset, and the one-day fallback.
 */
package com.coloros.uxdesign.language;

import static com.coloros.uxdesign.language.LanguageTestSupport.LANGUAGE_DIR;
import static com.coloros.uxdesign.language.LanguageTestSupport.await;
import static com.coloros.uxdesign.language.LanguageTestSupport.context;
import static com.coloros.uxdesign.language.LanguageTestSupport.network;
import static com.coloros.uxdesign.language.LanguageTestSupport.zip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.net.NetworkCapabilities;
import android.provider.Settings;

import com.coloros.uxdesign.R;
import com.coloros.uxdesign.language.autocheck.AutoCheckService;
import com.coloros.uxdesign.language.autocheck.LanguageAutoCheckManager;
import com.coloros.uxdesign.server.PackServer;
import com.calvofen.inner.view.WindowManagerWrapper;
import com.heytap.windowmanager.WindowManagerHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class LanguageAutoCheckTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private PackServer server;

    @Before
    public void setUp() throws Exception {
        File packs = tmp.newFolder("packs");
        // A single archive, patch-3.zip, holding patch/overlay.apk; the install tests wait for the
        // version to become 3.
        zip(packs, "patch-3.zip", "patch/overlay.apk", "not an apk");
        server = LanguageTestSupport.serve(packs);
        // Both in seconds, as computeDelayMillis(6 * 3600, 600) takes them in the reschedule test:
        // a six-hour round and a ten-minute offset.
        server.round = 6 * 3600;
        server.offset = 600;
    }

    @After
    public void tearDown() {
        server.close();
        // LANGUAGE_DIR is shared, so without this an installed patch would carry over into the
        // next test.
        LanguageTestSupport.deleteRecursively(LANGUAGE_DIR);
    }

    private AutoCheckService runJob(String downloadOption) throws Exception {
        // commit writes synchronously, so the option is stored before the job starts and reads it.
        context().getSharedPreferences("com.coloros.uxdesign_preferences", Context.MODE_PRIVATE).edit()
                .putString(context().getString(R.string.key_auto_download), downloadOption).commit();
        AutoCheckService service = Robolectric.buildService(AutoCheckService.class).create().get();
        // true from onStartJob means the work continues after it returns, so await polls until the
        // shadow sees jobFinished.
        assertTrue(service.onStartJob(jobParams()));
        await(() -> shadowOf(service).getIsJobFinished());
        return service;
    }

    private static JobParameters jobParams() throws Exception {
        // JobParameters has only a hidden constructor
        JobParameters params = null;
        for (java.lang.reflect.Constructor<?> c : JobParameters.class.getConstructors()) {
            // Picks the public constructor with thirteen parameters and passes 103995 as the job
            // id, the same id the pending-job lookups use; params stays null if no constructor
            // matches.
            if (c.getParameterCount() == 13) {
                params = (JobParameters) c.newInstance(
                        null, null, 103995, null, null, null, 0, false, false, false, null, null, null);
            }
        }
        return params;
    }

    private static int patchVersion() {
        // 0 when the setting has never been written, so waiting for 3 only ends after an install.
        return Settings.System.getInt(context().getContentResolver(), "language_update_patch_version", 0);
    }

    @Test
    public void jobDownloadsAndInstallsThePatchWhenTheOptionSaysSo() throws Exception {
        network(NetworkCapabilities.TRANSPORT_CELLULAR);

        // Option "1" on cellular: the job installs without asking.
        runJob("1");

        await(() -> patchVersion() == 3);
        assertTrue(new File(LANGUAGE_DIR, "patch").isDirectory());
    }

    @Test
    public void downloadOptionFollowsTheNetworkType() throws Exception {
        // "2": download on Wi-Fi only, otherwise ask
        network(NetworkCapabilities.TRANSPORT_CELLULAR);
        runJob("2");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // shown over other apps, with the home and menu keys blocked
        assertEquals(2038, dialog.getWindow().getAttributes().type);
        assertEquals(Integer.valueOf(WindowManagerHelper.HomeMenuKey.ignoreHomeMenuKey),
                WindowManagerWrapper.LayoutParamsWrapper.HOME_AND_MENU_KEY_STATES.get(dialog.getWindow().getAttributes()));
        // Dismissing the dialog installs nothing, so the patch folder is still absent.
        dialog.dismiss();
        assertFalse(new File(LANGUAGE_DIR, "patch").exists());

        // "3": download on mobile data
        runJob("3");
        await(() -> patchVersion() == 3);
    }

    @Test
    public void jobReschedulesItselfByTheServersRoundAndOffset() throws Exception {
        network(NetworkCapabilities.TRANSPORT_WIFI);

        // Option "4" on Wi-Fi; the only check here is the reschedule.
        runJob("4");

        JobInfo next = context().getSystemService(JobScheduler.class).getPendingJob(103995);
        long expected = LanguageAutoCheckManager.INSTANCE.computeDelayMillis(6 * 3600, 600);
        // A 5 s tolerance, because the expected value is computed after the job ran.
        assertTrue(Math.abs(next.getMinLatencyMillis() - expected) < 5000);
    }

    @Test
    public void jobWithoutWifiOrCellularStillSchedulesTheNextCheck() throws Exception {
        network(NetworkCapabilities.TRANSPORT_ETHERNET);
        JobScheduler jobs = context().getSystemService(JobScheduler.class);
        // The app's start-up check (1 h) is scheduled from a background task; the job replaces it.
        await(() -> jobs.getPendingJob(103995) != null);
        AutoCheckService service = Robolectric.buildService(AutoCheckService.class).create().get();

        // false: with neither Wi-Fi nor cellular, the job ends at once, but it has replaced the
        // start-up job with one set to the fallback delay.
        assertFalse(service.onStartJob(jobParams()));

        JobInfo next = jobs.getPendingJob(103995);
        assertEquals(LanguageAutoCheckManager.INSTANCE.computeDelayMillis(null, null), next.getMinLatencyMillis());
    }

    @Test
    public void delayIsTheNextRoundBoundaryPlusOffsetOrOneDay() {
        long day = 24 * 3600 * 1000L;
        LanguageAutoCheckManager manager = LanguageAutoCheckManager.INSTANCE;
        Calendar now = Calendar.getInstance();
        // Milliseconds already spent in the current six-hour block of the day: at 14:30:15 that is
        // (2 * 3600 + 30 * 60 + 15) * 1000 = 9,015,000.
        long sinceBoundary = ((now.get(Calendar.HOUR_OF_DAY) % 6) * 3600L
                + now.get(Calendar.MINUTE) * 60L + now.get(Calendar.SECOND)) * 1000L;

        // The expected delay is the rest of the block plus the offset: at 14:30:15, 21,600,000 -
        // 9,015,000 + 600,000 = 13,185,000 ms, landing at 18:10:00; 2 s covers the clock moving
        // between the two reads.
        assertTrue(Math.abs(manager.computeDelayMillis(6 * 3600, 600)
                - (6 * 3600 * 1000L - sinceBoundary + 600_000L)) < 2000);
        // A missing round, a round of 1800 s or an offset of -7200 s all fall back to exactly one
        // day.
        assertEquals(day, manager.computeDelayMillis(null, 600));
        assertEquals(day, manager.computeDelayMillis(1800, 0));
        assertEquals(day, manager.computeDelayMillis(3600, -7200));
    }
}
