/*
 * Opens the language update activity under Robolectric against a local pack server and checks its
 * preference screen. The patch entry and language list fill in from the server, and tapping a
 * language leads to an overlay install request. Starting offline shows the no-network layout,
 * mobile data puts a size reminder before the patch download, and a truncated patch archive ends
 * in the failure text. Server and network are set before open(), and asynchronous results are
 * awaited by polling the main looper.
 */
package com.coloros.uxdesign.language;

import static com.coloros.uxdesign.language.LanguageTestSupport.await;
import static com.coloros.uxdesign.language.LanguageTestSupport.network;
import static com.coloros.uxdesign.language.LanguageTestSupport.zip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.om.OplusOverlayManager;
import android.net.NetworkCapabilities;
import android.provider.Settings;
import android.view.View;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import com.calvofen.support.preference.ColorPreference;
import com.coloros.uxdesign.R;
import com.coloros.uxdesign.language.ui.LanguageUpdateActivity;
import com.coloros.uxdesign.server.PackServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LanguageUpdateScreenTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private PackServer server;
    private ActivityController<LanguageUpdateActivity> controller;

    @After
    public void tearDown() {
        // Both stay null in a test that fails early or, like the offline one, never starts a
        // server.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (server != null) {
            server.close();
        }
        // The language directory is an absolute path outside the temporary folder, so installed
        // packs would otherwise survive into the next test.
        LanguageTestSupport.deleteRecursively(LanguageTestSupport.LANGUAGE_DIR);
    }

    private PreferenceFragmentCompat open() {
        // setup() takes the activity through create, start, resume and visible, so the fragment
        // and its views exist when this returns.
        controller = Robolectric.buildActivity(LanguageUpdateActivity.class).setup();
        return (PreferenceFragmentCompat) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
    }

    private PackServer serverWithPatchAndLanguage() throws Exception {
        File packs = tmp.newFolder("packs");
        // Both overlays hold text rather than APK bytes; these tests follow listing, download and
        // the install request only.
        zip(packs, "patch-3.zip", "patch/overlay.apk", "not an apk");
        zip(packs, "lang-fr_FR-1.zip", "fr_FR/overlay.apk", "not an apk");
        return LanguageTestSupport.serve(packs);
    }

    @Test
    public void opensAndShowsTheServersPatchAndLanguageList() throws Exception {
        server = serverWithPatchAndLanguage();
        network(NetworkCapabilities.TRANSPORT_WIFI);

        PreferenceFragmentCompat fragment = open();

        ColorPreference patch = fragment.findPreference("key_patch_pack");
        PreferenceCategory list = fragment.findPreference("key_language_list");
        String updateNow = fragment.getString(R.string.update_now);
        // String.valueOf turns an unset assignment into "null" instead of throwing, so polling can
        // begin before the server answers. Only the fr_FR zip is a language, which gives the count
        // of 1.
        await(() -> updateNow.equals(String.valueOf(patch.getAssignment()))
                && list.getPreferenceCount() == 1);
        assertEquals("fr_FR", list.getPreference(0).getKey());
    }

    @Test
    public void clickingAListedLanguageInstallsItsPackAndEnablesTheOverlay() throws Exception {
        server = serverWithPatchAndLanguage();
        network(NetworkCapabilities.TRANSPORT_WIFI);
        PreferenceFragmentCompat fragment = open();
        PreferenceCategory list = fragment.findPreference("key_language_list");
        await(() -> list.getPreferenceCount() == 1);
        // REQUESTS is a static list shared across tests, so it is emptied after loading to count
        // only what the click causes.
        OplusOverlayManager.REQUESTS.clear();

        list.getPreference(0).performClick();

        await(() -> !OplusOverlayManager.REQUESTS.isEmpty());
        // Each request string begins with the overlay's installed path followed by a | separator,
        // so the pack was unpacked under the language directory by its entry path.
        assertTrue(OplusOverlayManager.REQUESTS.get(0).startsWith("/data/oppo/language/fr_FR/overlay.apk|"));
    }

    @Test
    public void offlineShowsTheNoNetworkLayout() {
        // -1 leaves the active network without capabilities; no pack server is started for this
        // test.
        network(-1);

        PreferenceFragmentCompat fragment = open();

        View root = fragment.requireView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.no_network_layout).getVisibility());
        assertEquals(View.GONE, root.findViewById(android.R.id.list_container).getVisibility());
    }

    @Test
    public void patchOnMobileDataFirstShowsTheSizeReminder() throws Exception {
        server = serverWithPatchAndLanguage();
        network(NetworkCapabilities.TRANSPORT_CELLULAR);
        PreferenceFragmentCompat fragment = open();
        ColorPreference patch = fragment.findPreference("key_patch_pack");
        String updateNow = fragment.getString(R.string.update_now);
        await(() -> updateNow.equals(String.valueOf(patch.getAssignment())));

        // On cellular the click stops at the reminder dialog. The assignment keeps its update-now
        // text and no patch.zip appears in the external cache, so nothing has been downloaded yet.
        patch.performClick();

        Dialog reminder = ShadowDialog.getLatestDialog();
        assertTrue(reminder.isShowing());
        assertEquals(updateNow, String.valueOf(patch.getAssignment()));
        assertFalse(new File(fragment.requireContext().getExternalCacheDir(), "patch.zip").exists());
    }

    @Test
    public void aCorruptPatchArchiveShowsFailureAndIsNotCountedAsInstalled() throws Exception {
        File packs = tmp.newFolder("packs");
        // The single entry's 47-byte local header is 30 fixed bytes plus the 17-character name
        // patch/overlay.apk. Keeping 50 bytes leaves 3 bytes of deflated data and no central
        // directory.
        File patch = zip(packs, "patch-3.zip", "patch/overlay.apk", "not an apk");
        // Truncated inside the entry's data (its local header is 47 bytes): the unzip fails.
        Files.write(patch.toPath(), Arrays.copyOf(Files.readAllBytes(patch.toPath()), 50));
        server = LanguageTestSupport.serve(packs);
        network(NetworkCapabilities.TRANSPORT_WIFI);
        PreferenceFragmentCompat fragment = open();
        ColorPreference preference = fragment.findPreference("key_patch_pack");
        String updateNow = fragment.getString(R.string.update_now);
        String failed = fragment.getString(R.string.download_failed);
        String done = fragment.getString(R.string.download_done);
        await(() -> updateNow.equals(String.valueOf(preference.getAssignment())));

        preference.performClick();

        // Waiting for either end text lets a wrong success also stop the wait; the next line then
        // requires the failure text.
        await(() -> failed.equals(String.valueOf(preference.getAssignment()))
                || done.equals(String.valueOf(preference.getAssignment())));
        assertEquals(failed, String.valueOf(preference.getAssignment()));
        // The patch version setting stays at its default 0, so the broken archive was not recorded
        // as installed.
        assertEquals(0, Settings.System.getInt(fragment.requireContext().getContentResolver(),
                "language_update_patch_version", 0));
    }
}
