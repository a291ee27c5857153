package com.coloros.uxdesign.language;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.provider.Settings;

import com.coloros.uxdesign.server.PackServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Shared set-up of the language tests: a pack server, the host setting, the network. */
final class LanguageTestSupport {
    static final File LANGUAGE_DIR = new File("/data/oppo/language");

    private LanguageTestSupport() {
    }

    /** A zip in dir holding the given entries ("path", "content" pairs). */
    static File zip(File dir, String name, String... entries) throws IOException {
        File zip = new File(dir, name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes("UTF-8"));
                out.closeEntry();
            }
        }
        return zip;
    }

    /** Starts a server on packDir and points the app-feature host key at it. */
    static PackServer serve(File packDir) throws Exception {
        PackServer server = new PackServer(packDir);
        Application app = RuntimeEnvironment.getApplication();
        Settings.Global.putString(app.getContentResolver(), "com.coloros.uxdesign.language.host",
                server.getUrl());
        // The repository is a process-wide singleton: give it this test's application.
        DataRepository repository = DataRepository.Companion.getInstance();
        set(repository, "mContext", app);
        set(repository, "cacheDir", app.getExternalCacheDir().getAbsolutePath());
        return server;
    }

    /** The active network is of this transport (-1: no network). */
    static void network(int transport) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication()
                .getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = null;
        if (transport >= 0) {
            caps = ShadowNetworkCapabilities.newInstance();
            shadowOf(caps).addTransportType(transport);
        }
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
