/*
 * Tests the app name updater against real files under a common data directory. addOverlay drops a
 * stub APK into the resource directory and registers package-archive info for the path its copy
 * will take in appNameChange. A DATARES_UPDATE broadcast with the matching code copies the file
 * and asks the overlay manager to enable it, which lands in the static REQUESTS list. An
 * OVERLAY_CHANGED for the target followed by screen off then raises the theme change count by one.
 * setUp runs AsyncTask inline, marks the screen interactive and empties REQUESTS, and tearDown
 * deletes both directories so one run leaves no files for the next.
 */
package com.coloros.uxdesign.appname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.om.OplusOverlayManager;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;

import com.heytap.compat.config.ConfigurationHelper;
import com.heytap.compat.content.res.ThemeFlagHelper;
import com.heytap.compat.util.LocaleHelper;
import com.oplus.uxsupportlib.util.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

/** The updater works in /data/oppo/common, as on the device (needs a writable /data, as CI has). */
@RunWith(RobolectricTestRunner.class)
public class AppNameControllerTest {
    private static final File COMMON = new File("/data/oppo/common");

    private Application app;
    private File sauDir;
    private File targetDir;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        sauDir = new File(COMMON, "sau_res/res/sys_uxdesign_appname/resource");
        // mkdirs returns false when the directory already exists, so isDirectory is checked first;
        // on hosts without a writable root the assertion fails the test early.
        assertTrue("needs a writable " + COMMON, sauDir.isDirectory() || sauDir.mkdirs());
        targetDir = new File(COMMON, "appNameChange");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(true);
        // REQUESTS is static and shared by all tests, so it is emptied before each one.
        OplusOverlayManager.REQUESTS.clear();
    }

    @After
    public void tearDown() {
        FileUtils.companion.deleteRecursively(COMMON + "/sau_res");
        FileUtils.companion.deleteRecursively(targetDir.getPath());
    }

    /** Puts an overlay APK for the target package in the resource directory. */
    private void addOverlay(String name, String target) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(sauDir, name))) {
            // One byte is enough, because the archive info comes from the shadow rather than from
            // parsing the file.
            out.write(1);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = "overlay." + target;
        info.overlayTarget = target;
        // The info is keyed on the copy's path in targetDir, not the source path, so the lookup
        // succeeds only once the file has been copied there.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(new File(targetDir, name).getPath(), info);
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sauUpdateEnablesOverlayAndBumpsCounterOnScreenOff() throws Exception {
        addOverlay("names.apk", "com.example.target");
        // The count is read first so the assertion checks an increment of one rather than an
        // absolute value.
        int before = ThemeFlagHelper.getThemeChangeCount(ConfigurationHelper.getConfiguration());

        broadcast(new Intent("com.coloros.sau.DATARES_UPDATE")
                .putExtra("code", "sys_uxdesign_appname").putExtra("version", 2));

        String apk = new File(targetDir, "names.apk").getPath();
        assertTrue(new File(apk).exists());
        assertEquals(1, OplusOverlayManager.REQUESTS.size());
        // Each request is recorded as the copied APK path, a "|", and the current language.
        assertEquals(apk + "|" + LocaleHelper.getCurrentLanguage(), OplusOverlayManager.REQUESTS.get(0));

        broadcast(new Intent("android.intent.action.OVERLAY_CHANGED",
                Uri.parse("package:com.example.target")));
        // The counter rises only at screen off, after the overlay change for the target has been
        // seen.
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));

        assertEquals(before + 1, ThemeFlagHelper.getThemeChangeCount(ConfigurationHelper.getConfiguration()));
    }

    /**
     * The delayed reload copies only when the copy holds fewer files than the resource directory;
     * with as many files it leaves the copy alone.
     */
    @Test
    public void reloadCopiesOnlyWhenCopyHasFewerFiles() throws Exception {
        // syncSauResources is private, so it is reached by reflection and made accessible.
        Method sync = AppNameController.class.getDeclaredMethod("syncSauResources");
        sync.setAccessible(true);
        addOverlay("a.apk", "com.example.a");
        targetDir.mkdirs();
        // The copy now holds one file and the resource directory holds one, so the counts are
        // equal and the first sync must copy nothing and enable nothing.
        new File(targetDir, "old.apk").createNewFile();

        sync.invoke(AppNameController.INSTANCE);
        assertFalse(new File(targetDir, "a.apk").exists());
        assertTrue(OplusOverlayManager.REQUESTS.isEmpty());

        // Two source files against one in the copy means fewer in the copy, so the sync copies
        // both and enables both, giving two requests.
        addOverlay("b.apk", "com.example.b");
        sync.invoke(AppNameController.INSTANCE);
        assertTrue(new File(targetDir, "a.apk").exists());
        assertTrue(new File(targetDir, "b.apk").exists());
        assertEquals(2, OplusOverlayManager.REQUESTS.size());
    }
}
