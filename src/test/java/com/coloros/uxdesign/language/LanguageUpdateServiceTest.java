/*
 * Exercises the bound language update service through raw binder transactions, as a remote client
 * would. Set-up serves four packs, loads the language list and patch info into the shared
 * repository, then deletes one pack so that language stays listed but cannot download. The tests
 * check success with both overlay requests, the error type for a missing pack and for an entry
 * escaping the language directory, and a list answer that has no file host.
 */
package com.coloros.uxdesign.language;

import static com.coloros.uxdesign.language.LanguageTestSupport.LANGUAGE_DIR;
import static com.coloros.uxdesign.language.LanguageTestSupport.await;
import static com.coloros.uxdesign.language.LanguageTestSupport.zip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.om.OplusOverlayManager;
import android.os.IBinder;
import android.os.Parcel;
import android.provider.Settings;

import com.coloros.uxdesign.language.service.DataCallback;
import com.coloros.uxdesign.language.service.LanguageUpdateService;
import com.coloros.uxdesign.server.PackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class LanguageUpdateServiceTest {
    /**
     * Written first into every request parcel; the stub checks it against its own descriptor
     * before reading the arguments.
     */
    private static final String DESCRIPTOR = "com.coloros.uxdesign.language.service.ILanguageUpdate";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private PackServer server;
    private IBinder binder;
    private final Callback callback = new Callback();

    /** A client's callback, reached through the binder like a remote one. */
    static final class Callback extends DataCallback.DataCallbackStub {
        /**
         * Both fields are set on whichever thread delivers the callback and are polled by await on
         * the test thread, hence volatile.
         */
        volatile String success;
        volatile Integer error;

        @Override
        public void onSuccess(String data) {
            success = data;
        }

        @Override
        public void onError(int type) {
            error = type;
        }

        @Override
        public IBinder asBinder() {
            // Returning the stub itself lets writeStrongBinder pass the local object, which the
            // service then calls like any remote callback.
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        File packs = tmp.newFolder("packs");
        zip(packs, "lang-fr_FR-1.zip", "fr_FR/overlay.apk", "fr");
        zip(packs, "lang-de_DE-1.zip", "de_DE/overlay.apk", "de");
        // This entry's path begins with .., so unpacking it under the language directory would
        // place it outside that directory.
        zip(packs, "lang-it_IT-1.zip", "../it_IT/overlay.apk", "escapes the language dir");
        zip(packs, "patch-3.zip", "patch/overlay.apk", "patch");
        java.nio.file.Files.write(new File(packs, "patch-3.codes").toPath(), "fr-FR".getBytes());
        server = LanguageTestSupport.serve(packs);
        // Both fetches run while every pack is still served. Deleting the de_DE zip afterwards
        // keeps de_DE in the cached list but makes its download fail.
        DataRepository.Companion.getInstance().getLanguageListInfo();
        DataRepository.Companion.getInstance().checkPatchInfo();
        new File(packs, "lang-de_DE-1.zip").delete();
        OplusOverlayManager.REQUESTS.clear();

        binder = Robolectric.buildService(LanguageUpdateService.class).create().get().onBind(new Intent());
        Parcel data = token();
        data.writeStrongBinder(callback);
        // Code 1 registers the callback binder before any test starts an update, so results can
        // reach it.
        transact(1, data);
    }

    @After
    public void tearDown() {
        server.close();
        LanguageTestSupport.deleteRecursively(LANGUAGE_DIR);
    }

    private static Parcel token() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        return data;
    }

    private Parcel transact(int code, Parcel data) throws Exception {
        Parcel reply = Parcel.obtain();
        assertTrue(binder.transact(code, data, reply, 0));
        // The reply is rewound before readException, which rethrows an exception the service wrote
        // or else steps past the header that precedes the results.
        reply.setDataPosition(0);
        reply.readException();
        return reply;
    }

    private void startUpdate(String language) throws Exception {
        Parcel data = token();
        data.writeString(language);
        transact(3, data);
    }

    @Test
    public void startUpdateInstallsLanguageAndPatchThenCallsBackSuccess() throws Exception {
        Parcel needs = token();
        needs.writeString("fr_FR");
        // Code 4 answers 1 for fr_FR, and code 5 returns every listed language joined by
        // semicolons, including the de_DE whose pack is gone.
        assertEquals(1, transact(4, needs).readInt());
        assertEquals("de_DE;fr_FR;it_IT", transact(5, token()).readString());

        startUpdate("fr_FR");

        await(() -> callback.success != null || callback.error != null);
        // Success carries an empty string, and the language overlay is requested before the patch
        // overlay.
        assertEquals("", callback.success);
        assertTrue(OplusOverlayManager.REQUESTS.get(0).startsWith("/data/oppo/language/fr_FR/overlay.apk|"));
        assertTrue(OplusOverlayManager.REQUESTS.get(1).startsWith("/data/oppo/language/patch/overlay.apk|"));
    }

    @Test
    public void startUpdateReportsTheStepThatFailed() throws Exception {
        startUpdate("de_DE"); // listed, but its pack is gone from the server
        await(() -> callback.error != null);
        // A missing pack reports error type 2 and an escaping entry type 4. The field is cleared
        // in between so the second wait cannot see the first error.
        assertEquals(Integer.valueOf(2), callback.error);

        callback.error = null;
        startUpdate("it_IT"); // its pack has an entry outside the language directory
        await(() -> callback.error != null);
        assertEquals(Integer.valueOf(4), callback.error);
    }

    @Test
    public void aLanguageListAnsweredWithoutFileHostIsSavedAndItsPackInstalls() throws Exception {
        zip(new File(tmp.getRoot(), "packs"), "lang-es_ES-1.zip", "es_ES/overlay.apk", "es");
        // No fileHost object in the answer: the child's downloadUrl is already a full address.
        MockWebServer bare = new MockWebServer();
        // The single es_ES child's downloadUrl points at the pack server, which is still running,
        // so the download works after this mock server is shut down.
        bare.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":{\"list\":[{\"aid\":\"single-language\","
                + "\"children\":[{\"languageCode\":\"es_ES\",\"downloadUrl\":\"" + server.getUrl()
                + "/packs/lang-es_ES-1.zip\"}]}]}}"));
        bare.start();
        Settings.Global.putString(LanguageTestSupport.context().getContentResolver(),
                "com.coloros.uxdesign.language.host", "http://" + bare.getHostName() + ":" + bare.getPort());
        try {
            DataRepository.Companion.getInstance().getLanguageListInfo();
        } finally {
            bare.shutdown();
        }

        // The mock answer replaced the earlier list, so only es_ES is listed now.
        assertEquals("es_ES", transact(5, token()).readString());
        startUpdate("es_ES");
        await(() -> callback.success != null || callback.error != null);
        assertEquals("", callback.success);
    }
}
