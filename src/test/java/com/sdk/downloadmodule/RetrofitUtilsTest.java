/*
 * Tests RetrofitUtils against a MockWebServer whose dispatcher routes by path: /check answers with
 * JSON, /a.zip with 3 bytes, /b.zip with 2 bytes, and any other path with 404. checkVersion is
 * checked as a JSON POST whose answer is parsed into CheckInfo. startDownload saves each map entry
 * in a folder as its md5 plus ".zip" and reports success or failure under the entry's key, then
 * reports the job id as finished. startDownloadWrap fetches one file and reports under an empty
 * tag. RecordingListener collects these callbacks so the tests can wait on them.
 */
package com.sdk.downloadmodule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sdk.downloadmodule.info.CheckInfo;
import com.sdk.downloadmodule.info.DownloadInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RetrofitUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                switch (request.getPath()) {
                    case "/check":
                        return new MockResponse().setBody("{\"offset\":5,\"round\":2}");
                    case "/a.zip":
                        return new MockResponse().setBody(new Buffer().write(new byte[]{1, 2, 3}));
                    case "/b.zip":
                        return new MockResponse().setBody(new Buffer().write(new byte[]{4, 5}));
                    default:
                        return new MockResponse().setResponseCode(404);
                }
            }
        });
        // The dispatcher is set before start, so the very first request already goes through it.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void checkVersionPostsJsonAndParsesTheAnswer() throws Exception {
        // The arguments are the headers, the URL, the class to parse into and the raw JSON body.
        CheckInfo info = RetrofitUtils.INSTANCE.checkVersion(Collections.singletonMap("k", "v"),
                server.url("/check").toString(), CheckInfo.class, "{\"q\":1}");

        assertEquals(Integer.valueOf(5), info.getOffset());
        assertEquals(Integer.valueOf(2), info.getRound());
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertEquals("v", request.getHeader("k"));
        assertTrue(request.getHeader("Content-Type").startsWith("application/json"));
        assertEquals("{\"q\":1}", request.getBody().readUtf8());
    }

    @Test
    public void startDownloadSavesEachFileAsMd5ZipThenFinishesTheJobEvenWithAFailedFile() throws Exception {
        File dir = tmp.newFolder();
        Map<String, DownloadInfo> map = new LinkedHashMap<>();
        map.put("pkgA", new DownloadInfo(server.url("/a.zip").toString(), "md5a"));
        map.put("pkgB", new DownloadInfo(server.url("/b.zip").toString(), "md5b"));
        map.put("pkgC", new DownloadInfo(server.url("/none.zip").toString(), "md5c"));
        RecordingListener listener = new RecordingListener();

        // The returned job id must be the one later passed to onDownloadFinished.
        int job = RetrofitUtils.INSTANCE.startDownload(map, dir.getPath(), 1L, listener);

        assertTrue(listener.finished.await(20, TimeUnit.SECONDS));
        assertTrue(listener.finishedJobs.contains(job));
        // The test polls for both successes after the finish latch opens, so it does not assume
        // success callbacks arrive before onDownloadFinished.
        long end = System.currentTimeMillis() + 5000;
        while (listener.successes.size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(listener.successes.containsAll(Arrays.asList("pkgA", "pkgB")));
        // pkgC's 404 gives exactly one failure, and the job is still reported as finished.
        assertEquals(Collections.singletonList("pkgC"), listener.failures);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(dir, "md5a.zip").toPath()));
        assertArrayEquals(new byte[]{4, 5}, Files.readAllBytes(new File(dir, "md5b.zip").toPath()));
    }

    @Test
    public void startDownloadRefusesAnMd5ThatLeavesTheFolder() throws Exception {
        File dir = tmp.newFolder("inside");
        Map<String, DownloadInfo> map = new LinkedHashMap<>();
        // An md5 of "../escaped" would place the file at dir/../escaped.zip. The test expects a
        // failure under the key "evil" and no file in the parent folder.
        map.put("evil", new DownloadInfo(server.url("/a.zip").toString(), "../escaped"));
        RecordingListener listener = new RecordingListener();

        RetrofitUtils.INSTANCE.startDownload(map, dir.getPath(), 1L, listener);

        assertTrue(listener.failed.await(10, TimeUnit.SECONDS));
        assertEquals(Collections.singletonList("evil"), listener.failures);
        assertFalse(new File(dir.getParentFile(), "escaped.zip").exists());
    }

    @Test
    public void startDownloadReportsAFileThatCannotBeWrittenAsFailed() throws Exception {
        File dir = tmp.newFolder();
        // A directory already sitting at the target path makes the file impossible to write. The
        // test expects a failure for pkgA, no successes, and the job still finished.
        assertTrue(new File(dir, "md5a.zip").mkdir());
        RecordingListener listener = new RecordingListener();

        int job = RetrofitUtils.INSTANCE.startDownload(Collections.singletonMap("pkgA",
                new DownloadInfo(server.url("/a.zip").toString(), "md5a")), dir.getPath(), 1L, listener);

        assertTrue(listener.finished.await(10, TimeUnit.SECONDS));
        assertEquals(Collections.singletonList(job), listener.finishedJobs);
        assertEquals(Collections.singletonList("pkgA"), listener.failures);
        assertTrue(listener.successes.isEmpty());
    }

    @Test
    public void startDownloadWrapWritesOneFileOrReportsTheFailure() throws Exception {
        File file = new File(tmp.getRoot(), "one.zip");
        RecordingListener ok = new RecordingListener();
        RetrofitUtils.INSTANCE.startDownloadWrap(server.url("/b.zip").toString(), file.getPath(), ok);
        assertTrue(ok.finished.await(10, TimeUnit.SECONDS));
        // For this method the tag is "" and the finished job is 0, as these assertions record.
        assertEquals(Collections.singletonList(""), ok.successes);
        assertEquals(Collections.singletonList(0), ok.finishedJobs);
        assertArrayEquals(new byte[]{4, 5}, Files.readAllBytes(file.toPath()));

        RecordingListener missing = new RecordingListener();
        // The same path is reused; the 404 must give one failure under "" and no success.
        RetrofitUtils.INSTANCE.startDownloadWrap(server.url("/none.zip").toString(), file.getPath(), missing);
        assertTrue(missing.failed.await(10, TimeUnit.SECONDS));
        assertEquals(Collections.singletonList(""), missing.failures);
        assertTrue(missing.successes.isEmpty());
    }

    private static final class RecordingListener implements DownloadListener {
        /**
         * These are thread-safe lists because callbacks append to them while the test thread reads
         * them.
         */
        final List<String> successes = new CopyOnWriteArrayList<>();
        final List<String> failures = new CopyOnWriteArrayList<>();
        final List<Integer> finishedJobs = new CopyOnWriteArrayList<>();
        /**
         * Each latch has a count of 1, so it opens on the first finish or failure and ignores
         * later calls.
         */
        final CountDownLatch finished = new CountDownLatch(1);
        final CountDownLatch failed = new CountDownLatch(1);

        @Override
        public void onDownloadFailed(String tag) {
            failures.add(tag);
            failed.countDown();
        }

        @Override
        public void onDownloadSuccess(String tag) {
            successes.add(tag);
        }

        @Override
        public void onDownloadFinished(int job) {
            finishedJobs.add(job);
            finished.countDown();
        }

        @Override
        public void onDownloadingPercent(int percent) {
        }

        @Override
        public void onDownloadingSize(long size) {
        }
    }
}
