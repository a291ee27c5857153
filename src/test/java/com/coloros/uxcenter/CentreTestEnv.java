/*
 * Gives each download-centre test a clean starting point. It clears three static singletons,
 * creates the resource provider under its authority with the app as the calling package, and sets
 * the battery to 80 percent and charging on Wi-Fi. Tests can then change the battery or the
 * transport. They can also poll the main looper, with a 20-second limit, for a condition or for a
 * sent broadcast.
 */
package com.coloros.uxcenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.BatteryManager;
import android.os.Looper;

import com.coloros.uxcenter.provider.ResourceInfoProvider;
import com.coloros.uxcenter.data.download.DownloadDatabase;
import com.coloros.uxcenter.download2.UxRequestCache;
import com.coloros.uxcenter.resource.ResourceManager;

import java.lang.reflect.Field;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** Test environment of the download centre: its storage provider, fresh singletons, device state. */
final class CentreTestEnv {
    static final String RESOURCE_AUTHORITY = "com.coloros.uxdesign.provider.resourceinfoprovider";

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so tests can switch its calling package and check what another package may do.
     */
    final ResourceInfoProvider resourceProvider;

    CentreTestEnv() throws Exception {
        // The centre keeps process-wide singletons bound to the first context; each test gets its own.
        clear(UxRequestCache.class, "instance");
        clear(DownloadDatabase.class, "instance");
        clear(ResourceManager.class, "instance");
        // Clearing the singletons first means the provider and anything it builds during creation
        // start from this test's application.
        resourceProvider = Robolectric.buildContentProvider(ResourceInfoProvider.class).create(RESOURCE_AUTHORITY).get();
        // The centre writes its tables as the app itself.
        shadowOf(resourceProvider).setCallingPackage(app.getPackageName());
        setBattery(80);
        setTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    void setBattery(int capacity) {
        BatteryManager battery = (BatteryManager) app.getSystemService(Context.BATTERY_SERVICE);
        // The status is set to charging on every call, so a test that needs another status sets it
        // on the shadow after calling setBattery.
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, capacity);
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
    }

    void setTransport(int transport) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each call makes new capabilities with a single transport, which replace the active
        // network's earlier ones rather than being added to them.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(transport);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** Runs the main looper until a broadcast matching the filter was sent, or fails after 20 s. */
    Intent awaitBroadcast(Predicate<Intent> filter) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            // Idling runs posted work first, so broadcasts sent from main-looper tasks are seen in
            // the same pass. The sleep gives background threads time between checks.
            shadowOf(Looper.getMainLooper()).idle();
            // Every broadcast sent so far is searched, so one sent earlier in the same test can
            // also match.
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                if (filter.test(intent)) {
                    return intent;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no broadcast; sent: " + shadowOf(app).getBroadcastIntents());
    }

    /** Runs the main looper until the condition holds, or fails after 20 s. */
    void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        // The condition is checked before any idle, so a condition that is already true returns at
        // once without running the looper.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static void clear(Class<?> owner, String field) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        // Both arguments are null: the field must be static, and it is reset to null.
        f.set(null, null);
    }
}
