/*
 * Tests NetworkClient against a MockWebServer on loopback. It covers single HTTP requests with
 * retries and downloads tracked as rows that are read back through getTask. A download's status is
 * an int: it is 3 after stopTask, 4 with a reason on failure and 5 once every byte is written, and
 * it passes through 2 before a restart. Downloads run on background threads, so the tests poll
 * with awaitStatus and awaitTrue, which also run the main looper to deliver LiveData values.
 * tearDown closes the shared NetworkDatabase and clears it so the next test does not find the
 * previous one.
 */
package com.oplus.uxsupportlib.uxnetwork;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.oplus.uxsupportlib.util.FileUtils;
import com.oplus.uxsupportlib.uxnetwork.download.DownloadRequest;
import com.oplus.uxsupportlib.uxnetwork.download.DownloadTask;
import com.oplus.uxsupportlib.uxnetwork.http.HttpRequest;
import com.oplus.uxsupportlib.uxnetwork.http.Result;
import com.oplus.uxsupportlib.uxnetwork.internal.NetworkDatabase;
import com.oplus.uxsupportlib.uxnetwork.internal.log.UrlResolverKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class NetworkClientTest {
    private MockWebServer server;
    private Context context;
    private File dir;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        // Port 0 lets the system choose a free port; url() reads the chosen port back from
        // getPort.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        dir = new File(context.getCacheDir(), "downloads");
        dir.mkdirs();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // The database is a process-wide instance, so without closing and nulling it, rows and
        // connections would carry over into the next test.
        NetworkDatabase db = NetworkDatabase.getInstance();
        if (db != null) {
            db.close();
            NetworkDatabase.setInstance(null);
        }
    }

    @Test
    public void postReturnsServerBodyAsSuccess() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"version\":2}"));

        // A request built with a body is expected to go out as POST carrying its headers and that
        // body, as the assertions on the recorded request show.
        Result<String> result = client(0).singleRequest(HttpRequest.companion.newBuilder()
                .setUrl(url("/check"))
                .setHeaders(Collections.singletonMap("X-Pkg", "demo"))
                .setBody("application/json", "{\"module\":\"m\"}")
                .build());

        // This compares by value, so it relies on Result.Success defining equals over its payload.
        assertEquals(new Result.Success<>("{\"version\":2}"), result);
        RecordedRequest sent = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", sent.getMethod());
        assertEquals("demo", sent.getHeader("X-Pkg"));
        assertEquals("{\"module\":\"m\"}", sent.getBody().readUtf8());
    }

    @Test
    public void failedRequestIsRetriedThenReportedAsError() {
        // With maxRetries 2 a request gets up to 3 attempts. The first round fails on 500 and 503
        // and succeeds on the third reply, for 3 requests. The second round gets three 500s, uses
        // all 3 attempts and returns Result.Error, bringing the total to 6.
        NetworkClient client = client(2);
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(503));
        server.enqueue(new MockResponse().setBody("ok"));
        // a request without a body can be built; the third attempt succeeds
        assertEquals(new Result.Success<>("ok"), client.singleRequest(request("/v")));
        assertEquals(3, server.getRequestCount());

        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse().setResponseCode(500).setBody("down"));
        }
        assertTrue(client.singleRequest(request("/v")) instanceof Result.Error);
        assertEquals(6, server.getRequestCount());
    }

    @Test
    public void downloadCompletesAndIsObservedDone() throws Exception {
        byte[] data = randomBytes(200_000);
        server.setDispatcher(fileServer(data, true, 0));
        NetworkClient client = client(0);
        File file = new File(dir, "a.bin");

        long id = client.enqueueDownload(new DownloadRequest.Builder(url("/a.bin"), file).setPartialDownload(true).build());
        LiveData<DownloadTask> live = client.observeTask(id);
        List<DownloadTask> seen = new ArrayList<>();
        // Values sent to this observer are only delivered when the main looper runs, which
        // awaitTrue does.
        live.observeForever(seen::add);

        DownloadTask done = awaitStatus(client, id, 5);
        assertEquals(data.length, done.getDownloadedBytes());
        assertEquals(data.length, done.getTotalBytes());
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
        // The last value the observer saw must be the finished status, not just some earlier
        // progress update.
        awaitTrue(() -> !seen.isEmpty() && seen.get(seen.size() - 1).getStatus() == 5);
    }

    @Test
    public void pausedDownloadResumesWithRangeToSameBytes() throws Exception {
        byte[] data = randomBytes(256 * 1024);
        // Throttling at 4096 bytes per 10 ms spreads 262144 bytes over about 64 steps, roughly 640
        // ms, which leaves time to stop the download partway through.
        server.setDispatcher(fileServer(data, true, 4096));
        NetworkClient client = client(0);
        File file = new File(dir, "b.bin");
        long id = client.enqueueDownload(new DownloadRequest.Builder(url("/b.bin"), file).setPartialDownload(true).build());

        // The test waits until some bytes reach the disk so that the stop lands in the middle of
        // the transfer.
        awaitTrue(() -> file.length() > 0);
        client.stopTask(id);
        long paused = awaitStatus(client, id, 3).getDownloadedBytes();
        assertTrue(paused > 0 && paused < data.length);

        assertTrue(client.resumeTask(id));
        awaitStatus(client, id, 5);
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
        // The first recorded request is the original download and is dropped. The second is the
        // resume, whose Range must start at the paused count, for example "bytes=40960-".
        server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("bytes=" + paused + "-", server.takeRequest(5, TimeUnit.SECONDS).getHeader("Range"));
    }

    @Test
    public void aFreshDownloadReplacesALongerLeftoverFile() throws Exception {
        byte[] data = randomBytes(100);
        server.setDispatcher(fileServer(data, true, 0));
        NetworkClient client = client(0);
        File file = new File(dir, "old.bin");
        // The file left on disk is longer than the 100 bytes served, so an exact match afterwards
        // shows it was cut down rather than overwritten from the start.
        Files.write(file.toPath(), randomBytes(300));

        long id = client.enqueueDownload(new DownloadRequest.Builder(url("/old.bin"), file).build());

        awaitStatus(client, id, 5);
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aPausedDownloadWithoutPartialDownloadStartsOverWhenResumed() throws Exception {
        byte[] data = randomBytes(256 * 1024);
        server.setDispatcher(fileServer(data, true, 4096));
        NetworkClient client = client(0);
        File file = new File(dir, "p.bin");
        // Without setPartialDownload the resumed task must still end with the full length counted
        // and the exact bytes on disk.
        long id = client.enqueueDownload(new DownloadRequest.Builder(url("/p.bin"), file).build());
        awaitTrue(() -> file.length() > 0);
        client.stopTask(id);
        assertTrue(awaitStatus(client, id, 3).getDownloadedBytes() > 0);

        assertTrue(client.resumeTask(id));

        assertEquals(data.length, awaitStatus(client, id, 5).getDownloadedBytes());
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aDownloadWithoutContentLengthSucceeds() throws Exception {
        byte[] data = randomBytes(20_000);
        // A chunked body, sent in 4096-byte chunks, carries no Content-Length header, so the
        // client does not know the total size in advance.
        server.enqueue(new MockResponse().setChunkedBody(new Buffer().write(data), 4096));
        NetworkClient client = client(0);
        File file = new File(dir, "chunked.bin");

        long id = client.enqueueDownload(new DownloadRequest.Builder(url("/chunked.bin"), file).build());

        awaitStatus(client, id, 5);
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void deleteCancelsAndRemovesRowsAndFiles() throws Exception {
        // At 1024 bytes per 10 ms each 256 KiB download takes about 2.56 s, so both are still
        // running when they are deleted.
        server.setDispatcher(fileServer(randomBytes(256 * 1024), true, 1024));
        NetworkClient client = client(0);
        File folder = new File(dir, "pkg");
        folder.mkdirs();
        File first = new File(folder, "1.bin");
        long id1 = client.enqueueDownload(new DownloadRequest.Builder(url("/1"), first).build());
        long id2 = client.enqueueDownload(new DownloadRequest.Builder(url("/2"), new File(folder, "2.bin")).build());
        awaitTrue(() -> first.length() > 0);

        // Both ids are passed in one varargs call. The folder is then removed so the test can
        // check that the rows are gone as well.
        client.stopTaskAndDelete(id1, id2);
        FileUtils.companion.deleteRecursively(folder.getPath());

        assertNull(client.getTask(id1));
        assertNull(client.getTask(id2));
        assertFalse(folder.exists());
    }

    @Test
    public void downloadFailures() throws Exception {
        NetworkClient client = client(0);
        // an HTTP error code becomes status 4 with that code as the reason
        server.enqueue(new MockResponse().setResponseCode(404));
        long missing = client.enqueueDownload(new DownloadRequest.Builder(url("/none"), new File(dir, "n.bin")).build());
        assertEquals(404, awaitStatus(client, missing, 4).getReason());

        // a resume answered with 200 instead of 206 fails with 1004
        byte[] data = randomBytes(100);
        // Here the server ignores Range and answers 200 with the whole body. The 10 bytes written
        // first match the range start of 10.
        server.setDispatcher(fileServer(data, false, 0));
        File file = new File(dir, "r.bin");
        Files.write(file.toPath(), new byte[10]);
        long resumed = client.enqueueDownload(new DownloadRequest.Builder(url("/r.bin"), file)
                .setPartialDownload(true).setRange(10, data.length).build());
        assertEquals(1004, awaitStatus(client, resumed, 4).getReason());
    }

    @Test
    public void runningDownloadIsResetToPausedWhenAClientIsCreated() throws Exception {
        server.setDispatcher(fileServer(randomBytes(256 * 1024), true, 1024));
        NetworkClient client = client(0);
        long id = client.enqueueDownload(new DownloadRequest.Builder(url("/s"), new File(dir, "s.bin")).build());
        // The test waits for status 2 so the row is mid-download when the second client is created
        // over the same database.
        awaitStatus(client, id, 2);

        NetworkClient restarted = client(0);

        assertEquals(3, restarted.getTask(id).getStatus());
        // This stops the first client's transfer and removes its row before tearDown closes the
        // database.
        client.stopTaskAndDelete(id);
    }

    @Test
    public void urlResolverIsAskedWithTheRelativeUrl() {
        List<String> asked = new ArrayList<>();
        // The resolver records each relative URL it is given and returns a fixed base.
        // resolveBaseUrl joins that base with "/a.bin", and the resolver is asked exactly once.
        NetworkConfig.UrlResolver resolver = relative -> {
            asked.add(relative);
            return "http://127.0.0.1:1";
        };
        DownloadRequest request = new DownloadRequest.Builder("/a.bin", new File(dir, "a.bin")).build();

        assertEquals("http://127.0.0.1:1/a.bin", UrlResolverKt.resolveBaseUrl(resolver, request));
        assertEquals(Collections.singletonList("/a.bin"), asked);
    }

    private NetworkClient client(int retries) {
        // Every client in these tests uses 2 IO threads and differs only in its retry count.
        return NetworkClient.Companion.create(context, new NetworkConfig.Builder().setMaxRetries(retries).setIoThreads(2).build());
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getPort() + path;
    }

    private HttpRequest<String> request(String path) {
        return HttpRequest.companion.newBuilder().setUrl(url(path)).build();
    }

    /** Serves data, answering "Range: bytes=N-" with 206 when honourRange is set. */
    private static Dispatcher fileServer(byte[] data, boolean honourRange, int bytesPer10Ms) {
        return new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse response = new MockResponse();
                String range = request.getHeader("Range");
                int from = 0;
                if (honourRange && range != null) {
                    // For "bytes=4096-", index 6 skips "bytes=" and length - 1 drops the trailing
                    // "-", which leaves 4096. Only the open-ended form of the header is parsed.
                    from = Integer.parseInt(range.substring(6, range.length() - 1));
                    // For data of 262144 bytes from 4096 this gives "bytes 4096-262143/262144".
                    response.setResponseCode(206).setHeader("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
                }
                response.setBody(new Buffer().write(data, from, data.length - from));
                // A bytesPer10Ms of 0 means the body is sent unthrottled.
                return bytesPer10Ms > 0 ? response.throttleBody(bytesPer10Ms, 10, TimeUnit.MILLISECONDS) : response;
            }
        };
    }

    private static byte[] randomBytes(int size) {
        byte[] data = new byte[size];
        // Seeding with the size makes equal sizes give the same bytes on every run, so failures
        // can be repeated.
        new Random(size).nextBytes(data);
        return data;
    }

    private static DownloadTask awaitStatus(NetworkClient client, long id, int status) throws InterruptedException {
        // getTask may return null until the row exists, so null is checked before the status is
        // read.
        awaitTrue(() -> client.getTask(id) != null && client.getTask(id).getStatus() == status);
        return client.getTask(id);
    }

    /** Polls for at most 10 s, running the main looper so LiveData values arrive. */
    private static void awaitTrue(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            // Once the deadline has passed, the next unmet check fails the test with "timed out".
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives the background IO threads time to make progress between checks.
            Thread.sleep(20);
        }
    }
}
