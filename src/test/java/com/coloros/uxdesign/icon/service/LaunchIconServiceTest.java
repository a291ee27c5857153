/*
 * Exercises the launcher icon download path end to end against a PackServer. The server serves
 * zips from a temporary folder, and its URL is stored in the global icons-host setting. Tests call
 * LaunchIconService.onHandleIntent with a package name, a CheckIcon flag or an ArtOn flag. They
 * then advance the main looper until the receiver registered in setUp records an ICON_UPDATED
 * broadcast naming the package, and finally inspect /data/oppo/uxicons and the repository status.
 * Singletons holding a context are reset before each test, and tearDown removes the packs and the
 * folders of the four test packages. The job tests start AutoCheckService directly and read the
 * latency of the rescheduled job.
 */
package com.coloros.uxdesign.icon.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.provider.Settings;
import android.util.ArrayMap;

import com.coloros.uxdesign.icon.autocheck.AutoCheckService;
import com.coloros.uxdesign.icon.autocheck.IconAutoCheckManager;
import com.coloros.uxdesign.icon.cache.LaunchIconController;
import com.coloros.uxdesign.icon.config.IconPreferences;
import com.coloros.uxdesign.icon.db.IconRepository;
import com.coloros.uxdesign.icon.entity.IconDownloadInfo;
import com.coloros.uxdesign.server.PackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The launcher icon download service and the repair at start: icon packs come from a local
 * server and land in /data/oppo/uxicons/&lt;package&gt;.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchIconServiceTest {
    /**
     * A real device path rather than a temporary folder; setUp fails with a message if it cannot
     * be created.
     */
    private static final File ICONS = new File("/data/oppo/uxicons");

    private Application app;
    private File packDir;
    private PackServer server;
    /**
     * Package lists from each ICON_UPDATED broadcast; awaitUpdate locks the list while iterating,
     * as a synchronized list requires.
     */
    private final List<ArrayList<String>> updated = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The singletons keep the first context they saw; each test has an application of its own.
        Field repository = IconRepository.class.getDeclaredField("instance");
        repository.setAccessible(true);
        repository.set(null, null);
        IconPreferences.setInstance(null);
        Field context = LaunchIconController.class.getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(LaunchIconController.Companion.getInstance(), app);
        packDir = Files.createTempDirectory("iconpacks").toFile();
        // Serves what pack() writes into packDir, zips named icon-<package>-<version>.zip.
        server = new PackServer(packDir);
        Settings.Global.putString(app.getContentResolver(), "com.coloros.uxdesign.icons.host", server.getUrl());
        assertTrue("needs a writable " + ICONS, ICONS.isDirectory() || ICONS.mkdirs());
        // The broadcast goes only to holders of the launcher's permission.
        Shadows.shadowOf(app).grantPermissions("oppo.permission.OPPO_COMPONENT_SAFE");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updated.add(intent.getStringArrayListExtra("android.intent.extra.PACKAGES"));
            }
        }, new IntentFilter("com.coloros.uxdesign.action.ICON_UPDATED"), Context.RECEIVER_EXPORTED);
    }

    @After
    public void tearDown() {
        server.close();
        deleteAll(packDir);
        // Only these four package folders are removed; anything else under the shared icons folder
        // is left alone.
        for (String pkg : new String[]{"com.test.alpha", "com.test.beta", "com.test.gamma", "com.test.delta"}) {
            deleteAll(new File(ICONS, pkg));
        }
    }

    @Test(timeout = 30000)
    public void downloadsThePackagesIconsIntoPlaceAndBroadcasts() throws Exception {
        pack("com.test.alpha", 3);
        // Granted first, because withoutPermissionAPackageIsNotQueried shows that, without this
        // flag or the not-alert flag, a package is never queried.
        IconPreferences.factory.get(app).putBoolean("key_has_permission", true);

        handle(new Intent().putExtra("android.intent.extra.PACKAGE_NAME", "com.test.alpha"));

        // Returns only once a broadcast names the package; otherwise the 30 s test timeout ends
        // the test.
        awaitUpdate("com.test.alpha");
        assertEquals("icon of version 3", read(new File(ICONS, "com.test.alpha/icon.png")));
        // The temporary name must be gone once the rename has run.
        assertFalse(new File(ICONS, "com.test.alpha/icon_temp.png").exists());
        // A completed install is expected to record status 1, the same value the repair test
        // checks.
        assertEquals(Integer.valueOf(1), status("com.test.alpha"));
        // The stored version goes with the next query, so the same pack is not offered again.
        IconDownloadInfo again = LaunchIconController.Companion.getInstance().syncQueryAndDownload(app, "com.test.alpha");
        assertTrue(again.getData().getIconPackages().isEmpty());
    }

    @Test(timeout = 30000)
    public void withoutPermissionAPackageIsNotQueried() throws Exception {
        pack("com.test.beta", 1);
        pack("com.test.gamma", 1);
        IconPreferences.factory.get(app).putBoolean("key_has_permission", false);
        IconPreferences.factory.get(app).putBoolean("key_not_alert", false);
        handle(new Intent().putExtra("android.intent.extra.PACKAGE_NAME", "com.test.beta"));

        // "Not alert" opens the gate too; the controller works in order, so once gamma is done a
        // query for beta would have been made.
        IconPreferences.factory.get(app).putBoolean("key_not_alert", true);
        handle(new Intent().putExtra("android.intent.extra.PACKAGE_NAME", "com.test.gamma"));
        // Waiting for gamma works as a barrier only because of the in-order processing described
        // above.
        awaitUpdate("com.test.gamma");
        assertFalse(new File(ICONS, "com.test.beta").exists());
        // queryVersionMaps adds no key for beta, so status returns null: no record was ever made.
        assertEquals(null, status("com.test.beta"));
    }

    @Test(timeout = 30000)
    public void aPackageAnsweredWithoutUrlIsAskedForAgainLater() throws Exception {
        // Going by the test's name, a .pending file for version 2 makes the server answer the
        // first query without a URL.
        File pending = new File(packDir, "icon-com.test.delta-2.pending");
        assertTrue(pending.createNewFile());
        // The first query returns no packages, which leaves the retry to the controller's own
        // timer.
        IconDownloadInfo first = LaunchIconController.Companion.getInstance().syncQueryAndDownload(app, "com.test.delta");
        assertTrue(first.getData().getIconPackages().isEmpty());
        // The pack becomes ready before the retry (peroidTime, 1 s).
        pack("com.test.delta", 2);
        // Deleted only after the zip exists, so the retry finds the pack ready.
        assertTrue(pending.delete());

        // Nothing calls the service again, so the update can only come from the controller's
        // delayed retry, which awaitUpdate's clock advance lets run.
        awaitUpdate("com.test.delta");
        assertEquals("icon of version 2", read(new File(ICONS, "com.test.delta/icon.png")));
    }

    @Test(timeout = 30000)
    public void repairFinishesAHalfRenamedPackage() throws Exception {
        // Seeds the repository as an interrupted install would leave it: a temp version of 5, the
        // values -1, 2 and false passed to updateStatusOrVersion, and a lone icon_temp.png on
        // disk.
        IconRepository repository = IconRepository.Companion.getInstance(app);
        repository.queryIconInfo("com.test.alpha");
        repository.updateTempVersion("com.test.alpha", 5);
        repository.updateStatusOrVersion("com.test.alpha", -1, 2, false);
        File dir = new File(ICONS, "com.test.alpha");
        assertTrue(dir.mkdirs());
        Files.write(new File(dir, "icon_temp.png").toPath(), "half".getBytes(StandardCharsets.UTF_8));

        // CheckIcon runs the start-up repair instead of a download; the repair must finish the
        // rename and set the status to 1.
        handle(new Intent().putExtra("com.coloros.uxdesign.icon.extra.CheckIcon", true));

        awaitUpdate("com.test.alpha");
        assertEquals("half", read(new File(dir, "icon.png")));
        assertEquals(Integer.valueOf(1), status("com.test.alpha"));
    }

    @Test(timeout = 30000)
    public void artOnStartsTheCheckJobWhichReschedulesByTheServersRound() throws Exception {
        // ArtOn schedules the check job with no initial latency.
        handle(new Intent().putExtra("com.coloros.uxdesign.icon.extra.ArtOn", true));
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        assertEquals(0, jobs.getPendingJob(103996).getMinLatencyMillis());

        // Wi-Fi on the active network lets the job go ahead with its check, unlike the Ethernet
        // test below.
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        AutoCheckService job = Robolectric.buildService(AutoCheckService.class).create().get();
        // true from onStartJob means the work goes on in the background; the loop runs the main
        // looper and sleeps until the shadow reports that jobFinished was called.
        assertTrue(job.onStartJob(null));
        while (!Shadows.shadowOf(job).getIsJobFinished()) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }

        // The server's round, 6 hours: the next check comes within a day.
        long next = jobs.getPendingJob(103996).getMinLatencyMillis();
        // A 5 s tolerance, because computeDelayMillis reads the clock again later than the job
        // did.
        assertTrue(Math.abs(next - IconAutoCheckManager.INSTANCE.computeDelayMillis(6, 0)) < 5000);
    }

    @Test(timeout = 30000)
    public void aJobWithoutWifiOrCellularStillSchedulesTheNextCheck() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities ethernet = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(ethernet).addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET);
        Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ethernet);
        AutoCheckService job = Robolectric.buildService(AutoCheckService.class).create().get();

        // false: the job ends at once, yet the next check is still scheduled, with exactly the
        // delay that computeDelayMillis(null, null) returns.
        assertFalse(job.onStartJob(null));

        JobInfo next = app.getSystemService(JobScheduler.class).getPendingJob(103996);
        assertEquals(IconAutoCheckManager.INSTANCE.computeDelayMillis(null, null), next.getMinLatencyMillis());
    }

    /**
     * A fresh service for each call, built through Robolectric so onCreate has run; onHandleIntent
     * is then called directly on the test thread.
     */
    private void handle(Intent intent) {
        LaunchIconService service = Robolectric.buildService(LaunchIconService.class).create().get();
        service.onHandleIntent(intent);
    }

    private void awaitUpdate(String pkg) throws InterruptedException {
        while (true) {
            // Lets the clock move too: the controller's retries are delayed messages.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            synchronized (updated) {
                for (ArrayList<String> packages : updated) {
                    if (packages.contains(pkg)) {
                        return;
                    }
                }
            }
            Thread.sleep(50);
        }
    }

    /**
     * queryVersionMaps fills the map passed in; ArrayMap.get gives null for a package it did not
     * add.
     */
    private Integer status(String pkg) {
        ArrayMap<String, Integer> status = new ArrayMap<>();
        IconRepository.Companion.getInstance(app).queryVersionMaps(new ArrayList<>(Collections.singletonList(pkg)), null, status);
        return status.get(pkg);
    }

    /** A pack zip as the server keeps it: the package folder with one icon. */
    private void pack(String pkg, int version) throws Exception {
        // pack("com.test.alpha", 3) writes icon-com.test.alpha-3.zip with one entry under the
        // package folder, so unzipping into the icons root yields com.test.alpha/icon.png with the
        // text "icon of version 3".
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(packDir, "icon-" + pkg + "-" + version + ".zip")))) {
            zip.putNextEntry(new ZipEntry(pkg + "/icon.png"));
            zip.write(("icon of version " + version).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Depth first: children are deleted before their folder, since File.delete fails on a
     * non-empty directory. listFiles is null for a plain or missing file, which ends the
     * recursion, and the result of delete is ignored.
     */
    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
