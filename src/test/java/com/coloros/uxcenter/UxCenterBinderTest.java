/*
 * Drives the download centre through the binder that UxCenterProvider hands out from a
 * content-provider call. Each request parcel is written by hand, with the interface token and a
 * numeric transaction code. A local MockWebServer answers a version path by echoing the request
 * body, and serves a small zip either at once or throttled so that tasks stay in progress. setUp
 * clears extra singletons on top of CentreTestEnv and fetches the binder. Tests then configure a
 * module and enqueue or control tasks, checking results through the DAO, the resource provider,
 * broadcasts, alarms and files.
 */
package com.coloros.uxcenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.IBinder;
import android.os.Parcel;
import android.provider.Settings;

import com.coloros.uxcenter.autoAlarm.AutoCheckVersionService;
import com.coloros.uxcenter.data.download.DownloadDao;
import com.coloros.uxcenter.data.download.DownloadDatabase;
import com.coloros.uxcenter.data.download.DownloadInfoEntity;
import com.coloros.uxcenter.download2.UxCenterManager;
import com.coloros.uxcenter.download2.UxInnerManager;
import com.coloros.uxcenter.provider.UxCenterProvider;
import com.coloros.uxcenter.resource.ResourceManager;
import com.coloros.uxcenter.utils.UxLogger;
import com.coloros.uxlinehelper.entity.UxDownloadConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

/** The download centre as a client app uses it: the binder from UxCenterProvider, by transaction code. */
@RunWith(RobolectricTestRunner.class)
public class UxCenterBinderTest {
    private static final String DESCRIPTOR = "com.coloros.uxcenter.IUxCenterService";
    private static final String CENTRE_AUTHORITY = "com.coloros.uxcenter.provider";
    private static final String PKG = "com.uxcenter.testclient";
    private static final String MODULE = "fonts";
    /**
     * Unzipped resources land under this per-package root, which lies outside the temporary
     * folder.
     */
    private static final File UX_ROOT = new File("/data/oppo/uxres/" + PKG);

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private CentreTestEnv env;
    private MockWebServer server;
    private IBinder binder;
    private DownloadDao dao;
    /**
     * Built once per test; its length and MD5 go into every download request, so the served bytes
     * and the request always agree.
     */
    private byte[] zip;

    @Before
    public void setUp() throws Exception {
        env = new CentreTestEnv();
        // Three more singletons on the binder path are cleared, so no instance from an earlier
        // test keeps its context or its tasks.
        CentreTestEnv.clear(UxCenterClient.class, "sInstance");
        CentreTestEnv.clear(UxCenterManager.class, "instance");
        CentreTestEnv.clear(UxInnerManager.class, "instance");
        Robolectric.buildContentProvider(UxCenterProvider.class).create(CENTRE_AUTHORITY);
        zip = zipOf("a/b.txt", "hello", "c.txt", "x");
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                switch (request.getPath()) {
                    case "/version":
                        // The version reply embeds the request body, so tests can check which body
                        // the centre sent.
                        return new MockResponse().setBody("{\"version\":2,\"got\":" + request.getBody().readUtf8() + "}");
                    case "/res.zip":
                        return new MockResponse().setBody(new Buffer().write(zip));
                    case "/slow.zip":
                        // At 8 bytes per second the zip takes well over a second to arrive, so
                        // pause, resume and delete act on an unfinished task.
                        return new MockResponse().setBody(new Buffer().write(zip)).throttleBody(8, 1, TimeUnit.SECONDS);
                    default:
                        return new MockResponse().setResponseCode(404);
                }
            }
        });
        // Port 0 picks a free port, and server.url builds every test URL with it.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        {
            // The binder is fetched once per test through the provider's call method, as a client
            // would, and read from the response_binder key.
            android.os.Bundle answer = env.app.getContentResolver().call(
                    Uri.parse("content://" + CENTRE_AUTHORITY), "find_uxcenter_binder", null, null);
            binder = answer.getBinder("response_binder");
        }
        dao = DownloadDatabase.Companion.getDatabase(env.app).getDownloadDao();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // Deleted here because the root is a fixed path that TemporaryFolder does not clean.
        deleteTree(UX_ROOT);
    }

    // ---- client side of the binder -------------------------------------------------------------

    private Parcel call(int code, Parcel data) throws Exception {
        // Sends with flags 0, a two-way call, and asserts that transact returned true.
        // readException rethrows any failure the service wrote into the reply. The data parcel is
        // recycled here, so callers must not reuse it, and they must recycle the returned reply
        // themselves.
        Parcel reply = Parcel.obtain();
        assertTrue(binder.transact(code, data, reply, 0));
        reply.setDataPosition(0);
        reply.readException();
        data.recycle();
        return reply;
    }

    private Parcel request(String... strings) {
        Parcel data = Parcel.obtain();
        // The interface token comes first, then the strings in argument order; with no arguments,
        // only the token is written.
        data.writeInterfaceToken(DESCRIPTOR);
        for (String s : strings) {
            data.writeString(s);
        }
        return data;
    }

    private void configure(boolean dataFlow, int power, boolean noCharge) throws Exception {
        // Transaction 1 takes the package, the module, an int 1 (as AIDL stubs write before a
        // non-null value), the download directory and the config built from this method's three
        // arguments.
        Parcel data = request(PKG, MODULE);
        data.writeInt(1);
        data.writeString(tmp.getRoot().getPath());
        data.writeParcelable(new UxDownloadConfig(dataFlow, power, noCharge), 0);
        call(1, data).recycle();
        // The config row is written on the centre's own thread.
        env.await(() -> ResourceManager.Companion.getInstance(env.app).getResourceDao()
                .queryResource(PKG, MODULE) != null);
    }

    private UxVersionRequestEntity versionRequest() {
        // The request carries a custom header and a JSON body, and the mock server echoes that
        // body back inside its version answer.
        return new UxVersionRequestEntity(server.url("/version").toString(),
                Collections.singletonMap("X-Client", PKG), "{\"v\":1}");
    }

    private UxDownloadRequestEntity resource(String name, String path) throws Exception {
        // The declared size and MD5 are those of the test zip, so a complete download matches
        // them. The name is passed twice, and the enqueue test finds the files under the module
        // folder by that name.
        return new UxDownloadRequestEntity(name, server.url(path).toString(), 1.0f, zip.length, md5(zip), name, null);
    }

    private long enqueue(UxDownloadRequestEntity entity) throws Exception {
        Parcel data = request(PKG, MODULE);
        data.writeInt(1);
        entity.writeToParcel(data, 0);
        // Transaction 6 answers with a long task id. The rules test expects -1 when the module
        // config refuses the download.
        Parcel reply = call(6, data);
        long id = reply.readLong();
        reply.recycle();
        return id;
    }

    private void taskCall(int code, long id) throws Exception {
        Parcel data = request(PKG, MODULE);
        // The single id follows the package and module; the test uses codes 8, 9 and 10 with this
        // layout.
        data.writeLong(id);
        call(code, data).recycle();
    }

    private void deleteSeveral(long... ids) throws Exception {
        Parcel data = request(PKG, MODULE);
        // All ids go as one long array, so unknown ids can sit next to real ones in the same call.
        data.writeLongArray(ids);
        call(11, data).recycle();
    }

    private int downloadStatus(long id) {
        Uri uri = Uri.parse("content://" + CentreTestEnv.RESOURCE_AUTHORITY + "/DownloadInfo/" + PKG + "/" + MODULE);
        // Reads through the resource provider with a selection on taskID, so a missing row fails
        // at moveToFirst instead of yielding a status.
        try (Cursor c = env.app.getContentResolver().query(uri, new String[]{"download_status"}, "taskID = " + id, null, null)) {
            assertTrue(c.moveToFirst());
            return c.getInt(0);
        }
    }

    // ---- jobs ---------------------------------------------------------------------------------

    @Test
    public void configureThenQueryTheVersionSynchronously() throws Exception {
        configure(true, 10, true);

        // Transaction 5 takes only the token, the presence int and the version request. Its reply
        // starts with a presence int 1 before the response entity.
        Parcel data = request();
        data.writeInt(1);
        versionRequest().writeToParcel(data, 0);
        Parcel reply = call(5, data);
        assertEquals(1, reply.readInt());
        UxVersionResponseEntity answer = UxVersionResponseEntity.CREATOR.createFromParcel(reply);

        assertTrue(answer.isSuccess());
        // The data is the server's body, which embeds the JSON sent by versionRequest.
        assertEquals("{\"version\":2,\"got\":{\"v\":1}}", answer.getData());
        RecordedRequest sent = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals(PKG, sent.getHeader("X-Client"));
        // The directory given to configure is stored as the module's download directory.
        assertEquals(tmp.getRoot().getPath(), ResourceManager.Companion.getInstance(env.app).getResourceDao()
                .queryResource(PKG, MODULE).getDownloadDir());
    }

    @Test
    public void asynchronousCheckAnswersWithANewVersionBroadcast() throws Exception {
        // Unlike the other requests, an int 1 sits between the token and the package. The
        // broadcast later reports check_version_type 1, where the alarm-driven check in the
        // polling test reports 0.
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeInt(1);
        data.writeString(PKG);
        data.writeString(MODULE);
        data.writeInt(1);
        versionRequest().writeToParcel(data, 0);
        call(4, data).recycle();

        Intent intent = env.awaitBroadcast(i -> "com.coloros.uxCenter.NEW_VERSION".equals(i.getAction()));
        // The broadcast is addressed to the client's package only.
        assertEquals(PKG, intent.getPackage());
        assertTrue(intent.getBooleanExtra("check_version_status", false));
        assertEquals(1, intent.getIntExtra("check_version_type", -1));
        assertEquals(MODULE, intent.getStringExtra("check_version_module"));
        assertEquals("{\"version\":2,\"got\":{\"v\":1}}", intent.getStringExtra("check_version_response"));
    }

    @Test
    public void enqueuedDownloadIsUnzippedThenReported() throws Exception {
        configure(true, 10, true);

        long id = enqueue(resource("pack", "/res.zip"));

        assertTrue(id > 0);
        Intent intent = env.awaitBroadcast(i -> "com.coloros.uxCenter.DOWNLOAD_STATUS".equals(i.getAction()));
        assertEquals(PKG, intent.getPackage());
        assertEquals(id, intent.getLongExtra("task_id", -1));
        assertTrue(intent.getBooleanExtra("status", false));
        // Files are unpacked under the root, then the module, then the resource name, with the
        // zip's inner folders kept.
        File unzipped = new File(UX_ROOT, MODULE + "/pack");
        assertEquals("hello", new String(Files.readAllBytes(new File(unzipped, "a/b.txt").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(unzipped, "c.txt").exists());
        assertFalse(new File(unzipped, "a/b_temp.txt").exists());
        // The downloaded zip, named by its MD5 in the download folder, is gone once unzipping has
        // finished.
        assertFalse(new File(tmp.getRoot(), md5(zip) + ".zip").exists());
        // Task status 0 is also what the recovery test waits for on a finished task.
        assertEquals(0, dao.queryById(PKG, MODULE, id).getTaskStatus());
    }

    @Test
    public void pauseResumeAndDeleteATask() throws Exception {
        configure(true, 10, true);
        long id = enqueue(resource("slow", "/slow.zip"));
        // The download file path is read up front, because the row is gone after the delete.
        File zipFile = new File(dao.queryById(PKG, MODULE, id).getDownloadFile());

        // The status is read through the provider straight after each call, so each of these
        // transactions updates the row before it replies.
        taskCall(8, id);
        assertEquals(3, downloadStatus(id));
        taskCall(9, id);
        assertEquals(2, downloadStatus(id));
        taskCall(10, id);

        assertNull(dao.queryById(PKG, MODULE, id));
        // The row is already gone when the call returns, but file removal is awaited rather than
        // asserted at once.
        env.await(() -> !zipFile.exists());
    }

    @Test
    public void deletingSeveralTasksLeavesTheOthersAndIgnoresUnknownIds() throws Exception {
        configure(true, 10, true);
        long first = enqueue(resource("one", "/slow.zip"));
        long second = enqueue(resource("two", "/slow.zip"));

        // An id that no task has is ignored without error and touches neither task.
        deleteSeveral(999L);
        assertNotNull(dao.queryById(PKG, MODULE, first));
        assertNotNull(dao.queryById(PKG, MODULE, second));

        // A real id next to an unknown one removes only the real task.
        deleteSeveral(first, 999L);
        assertNull(dao.queryById(PKG, MODULE, first));
        assertNotNull(dao.queryById(PKG, MODULE, second));
    }

    @Test
    public void pollingArmsTheAlarmWhoseServiceChecksAgainAndRearms() throws Exception {
        AlarmManager alarms = (AlarmManager) env.app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager shadowAlarms = shadowOf(alarms);
        // Transaction 2 takes the package and module, the period in milliseconds, the presence int
        // and then the version request.
        Parcel data = request(PKG, MODULE);
        data.writeLong(60_000L);
        data.writeInt(1);
        versionRequest().writeToParcel(data, 0);
        call(2, data).recycle();

        // peekNextScheduledAlarm returns the earliest alarm without removing it.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowAlarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        // The alarm's PendingIntent targets AutoCheckVersionService and carries the same period as
        // the request.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AutoCheckVersionService.class.getName(), fired.getComponent().getClassName());
        assertEquals(60_000L, fired.getLongExtra("period", 0));
        // Waits until the module's resource row exists before the alarm is fired.
        env.await(() -> ResourceManager.Companion.getInstance(env.app).getResourceDao()
                .queryResource(PKG, MODULE) != null);

        // Firing removes the alarm, so the empty list shows that nothing has been rearmed yet.
        shadowAlarms.fireAlarm(alarm);
        assertTrue(shadowAlarms.getScheduledAlarms().isEmpty());
        // The service is started by hand with the alarm's saved intent, standing in for the start
        // the fired alarm would cause.
        Robolectric.buildService(AutoCheckVersionService.class, fired).create().startCommand(0, 1);
        Intent version = env.awaitBroadcast(i -> "com.coloros.uxCenter.NEW_VERSION".equals(i.getAction()));
        assertEquals(0, version.getIntExtra("check_version_type", -1));
        // After its check, the service schedules a further alarm.
        env.await(() -> !shadowAlarms.getScheduledAlarms().isEmpty());

        // Transaction 3 with only the package and module leaves no alarm scheduled.
        call(3, request(PKG, MODULE)).recycle();
        assertTrue(shadowAlarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void logSwitchFollowsThePanicPropertyWhenTheSettingChanges() throws Exception {
        // With the panic property false, debug output under the module's log tag must not appear.
        ShadowSystemProperties.override("persist.sys.assert.panic", "false");
        UxInnerManager.Companion.getInstance(env.app);
        UxLogger.instance.debug("T", "hidden");
        assertTrue(ShadowLog.getLogsForTag("UxCenterModule").isEmpty());

        ShadowSystemProperties.override("persist.sys.assert.panic", "true");
        // The new property value is expected to take effect only after the setting changes. The
        // condition logs afresh on each pass, because the reaction can arrive later on the looper.
        Settings.System.putInt(env.app.getContentResolver(), "log_switch_type", 1);
        env.await(() -> {
            UxLogger.instance.debug("T", "shown");
            return !ShadowLog.getLogsForTag("UxCenterModule").isEmpty();
        });
        // Both values are put back so later tests do not inherit logging switched on.
        ShadowSystemProperties.override("persist.sys.assert.panic", "false");
        Settings.System.putInt(env.app.getContentResolver(), "log_switch_type", 0);
    }

    // ---- rules the jobs rest on -------------------------------------------------------------------

    @Test
    public void downloadIsRefusedByTheModuleConfig() throws Exception {
        // Each block changes one condition away from the Wi-Fi, 80 percent, charging defaults and
        // then reconfigures the module. While that condition fails, enqueue must answer -1.
        env.setTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        // With data flow off, the cellular transport refuses the download.
        configure(false, 10, true);
        assertEquals(-1, enqueue(resource("cellular", "/slow.zip")));

        env.setTransport(NetworkCapabilities.TRANSPORT_WIFI);
        // A threshold of 90 is above the 80 percent battery, so the task is refused.
        configure(true, 90, true);
        assertEquals(-1, enqueue(resource("battery", "/slow.zip")));

        BatteryManager battery = (BatteryManager) env.app.getSystemService(Context.BATTERY_SERVICE);
        // With the no-charge flag false, both the not-charging and the discharging states are
        // refused.
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS, BatteryManager.BATTERY_STATUS_NOT_CHARGING);
        configure(true, 10, false);
        assertEquals(-1, enqueue(resource("charging", "/slow.zip")));
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(-1, enqueue(resource("unplugged", "/slow.zip")));

        // Back at the defaults, the same kind of request gets a real id.
        configure(true, 10, true);
        assertTrue(enqueue(resource("allowed", "/slow.zip")) > 0);
    }

    @Test
    public void aResourceAlreadyDownloadedAndUnzippedIsReportedWithoutDownloadingAgain() throws Exception {
        configure(true, 10, true);
        // The finished zip is named by its MD5 in the download directory, the same name the
        // enqueue test expects the centre to remove after unzipping.
        File done = new File(tmp.getRoot(), md5(zip) + ".zip");
        Files.write(done.toPath(), zip);
        // As a finished download leaves it: unzipDir stored resolved, the request gives it relative.
        long stored = dao.insert2(new DownloadInfoEntity(0L, "pack", 5, 0, 1f, 1000, server.url("/res.zip").toString(),
                done.getPath(), new File(UX_ROOT, MODULE + "/pack").getPath(), zip.length, zip.length, 1L, true, PKG, MODULE,
                1L, md5(zip), null), false);

        // The enqueue returns the stored row's id, and a request count of 0 shows the file was not
        // fetched again.
        assertEquals(stored, enqueue(resource("pack", "/res.zip")));
        Intent status = env.awaitBroadcast(i -> "com.coloros.uxCenter.DOWNLOAD_STATUS".equals(i.getAction()));
        assertEquals(stored, status.getLongExtra("task_id", -1));
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void recoveryUnzipsInterruptedUnzipsRestartsUnstartedDownloadsAndLeavesRunningOnes() throws Exception {
        configure(true, 10, true);
        File done = new File(tmp.getRoot(), "done.zip");
        Files.write(done.toPath(), zip);
        File partial = new File(tmp.getRoot(), "partial.zip");
        // The partial file holds only the first 10 bytes of the zip.
        Files.write(partial.toPath(), Arrays.copyOf(zip, 10));
        String unzipDir = new File(UX_ROOT, MODULE + "/recovered").getPath();
        // Three rows are set up: r1 with the complete zip, r2 with the 10-byte partial file, and
        // r3 with the server URL and no bytes yet. They differ in the two status values after the
        // name.
        long unzipping = dao.insert2(new DownloadInfoEntity(0L, "r1", 5, 2, 1f, 1000, "u", done.getPath(), unzipDir,
                zip.length, zip.length, 1L, true, PKG, MODULE, 1L, md5(zip), null), false);
        dao.insert2(new DownloadInfoEntity(0L, "r2", 2, 0, 1f, 1000, "u", partial.getPath(), unzipDir + "2",
                10L, zip.length, 1L, true, PKG, MODULE, 2L, md5(zip), null), false);

        // Enqueued, then the process died before the download started: its unzipDir stored resolved.
        long unstarted = dao.insert2(new DownloadInfoEntity(0L, "r3", 1, 0, 1f, 1000, server.url("/res.zip").toString(),
                partial.getPath(), new File(UX_ROOT, MODULE + "/fresh").getPath(), 0L, zip.length, 1L, true, PKG, MODULE, 3L,
                md5(zip), null), false);

        // Runs the recovery check for this module with a 60-second period.
        UxInnerManager.Companion.getInstance(env.app).checkBrokenPackages(PKG, MODULE, 60_000L);

        // r1 reaches task status 0, and its files then appear under its unzipDir.
        env.await(() -> dao.queryById(PKG, MODULE, unzipping).getTaskStatus() == 0);
        assertTrue(new File(unzipDir, "a/b.txt").exists());
        // r2's partial file is left in place.
        assertTrue(partial.exists());
        Intent status = env.awaitBroadcast(i -> "com.coloros.uxCenter.DOWNLOAD_STATUS".equals(i.getAction()));
        // The status broadcast awaited is r3's, which is downloaded from the server and unzipped
        // under the fresh folder.
        assertEquals(unstarted, status.getLongExtra("task_id", -1));
        assertEquals(5, downloadStatus(unstarted));
        assertTrue(new File(UX_ROOT, MODULE + "/fresh/a/b.txt").exists());

        // The next alarm finds nothing left to download.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) env.app.getSystemService(Context.ALARM_SERVICE));
        // After the alarm fires, a second check schedules a new alarm. r3 keeps status 5 and the
        // request count stays at 1, so nothing is fetched again.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        UxInnerManager.Companion.getInstance(env.app).checkBrokenPackages(PKG, MODULE, 60_000L);
        env.await(() -> !alarms.getScheduledAlarms().isEmpty());
        assertEquals(5, downloadStatus(unstarted));
        assertEquals(1, server.getRequestCount());
    }

    // ---- helpers ----------------------------------------------------------------------------------

    private static byte[] zipOf(String... namesAndTexts) throws Exception {
        // Arguments alternate between an entry name and its text, so the count is expected to be
        // even.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        // Read after the stream is closed, so the zip's central directory is included.
        return bytes.toByteArray();
    }

    private static String md5(byte[] data) throws Exception {
        // BigInteger with signum 1 reads the digest as positive, and %032x pads with leading zeros
        // to 32 hex digits, so a digest that starts with zero bytes keeps its full length.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    private static void deleteTree(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion;
        // delete on a missing path just returns false.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
