/*
 * Receives icon update requests for apps through two entry points. Started intents are queued by
 * IntentService and handed to onHandleIntent on its worker thread. Bound clients send Messenger
 * messages, which reach a Handler on the thread that created the service. Both paths read
 * IconPreferences and forward package names to LaunchIconController only when either the
 * permission flag or the no-alert flag is set. Started intents can also trigger a broken-package
 * check or switch the scheduled auto check on or off through IconAutoCheckManager.
 */
package com.coloros.uxdesign.icon.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.coloros.uxdesign.MyApplication;
import com.coloros.uxdesign.common.UxLogger;
import com.coloros.uxdesign.icon.autocheck.IconAutoCheckManager;
import com.coloros.uxdesign.icon.config.IconPreferences;
import com.coloros.uxdesign.icon.cache.LaunchIconController;

import java.util.ArrayList;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public final class LaunchIconService extends IntentService {

    /**
     * The only instance of Companion, whose constructor is private.
     */
    public static final Companion Companion = new Companion();

    private static final String TAG = "LaunchIconService";

    /**
     * A Handler created without a Looper binds to the thread that builds the service, normally the
     * main thread. Bound-client requests therefore bypass the IntentService worker, apply the same
     * permission check, and only start the async queries. A null message, or any other what value,
     * is ignored.
     */
    private final Messenger messenger = new Messenger(new Handler() {

        @Override
        public void handleMessage(Message message) {
            Integer what = message != null ? message.what : null;
            // 1000: single package name, 1001: list of package names
            if (what != null && what == 1000) {
                String pkgName = message.getData().getString("android.intent.extra.PACKAGE_NAME");
                if (isIconUpdateAllowed()) {
                    updateIcon(pkgName);
                }
            } else if (what != null && what == 1001) {
                ArrayList<String> pkgNames = message.getData().getStringArrayList("android.intent.extra.PACKAGES");
                if (isIconUpdateAllowed()) {
                    updateIcons(pkgNames);
                }
            }
        }
    });

    /**
     * An IntentService must always have a constructor that calls the super constructor. The
     * string supplied to the super constructor is used to give a name to the IntentService's
     * background thread.
     */
    public LaunchIconService() {
        super("LaunchIconService");
    }

    /**
     * True when either stored flag is set; with both flags false, every update request is dropped
     * silently.
     */
    private boolean isIconUpdateAllowed() {
        return IconPreferences.factory.get(getBaseContext()).getBoolean("key_has_permission") ||
                IconPreferences.factory.get(getBaseContext()).getBoolean("key_not_alert");
    }

    /**
     * Hands a single package name, which may be null on the Messenger path, to the shared
     * controller instance.
     */
    private void updateIcon(String pkgName) {
        LaunchIconController launchIconController = LaunchIconController.Companion.getInstance();
        launchIconController.queryAndDownloadAsync(pkgName);
    }

    private void updateIcons(ArrayList<String> pkgNames) {
        LaunchIconController launchIconController = LaunchIconController.Companion.getInstance();
        launchIconController.queryAndDownloadAsync(pkgNames);
    }

    /**
     * Passes the START_NOT_STICKY constant in place of the incoming flags and returns whatever
     * IntentService reports; the lint suppression covers that constant.
     */
    @Override
    @SuppressLint("WrongConstant")
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, Service.START_NOT_STICKY, startId);
    }

    /**
     * Bound clients get the Messenger's binder, so their requests take the Handler path and never
     * reach onHandleIntent.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String pkgName = (intent == null || intent.getExtras() == null) ? null :
                intent.getExtras().getString("android.intent.extra.PACKAGE_NAME");
        ArrayList<String> pkgNames = (intent == null || intent.getExtras() == null) ? null :
                intent.getExtras().getStringArrayList("android.intent.extra.PACKAGES");
        // Each extra is null only when the intent or its extras are missing; getBoolean returns
        // false for an absent key, so otherwise the three flags are non-null.
        Boolean checkIcon = intent == null || intent.getExtras() == null ? null :
                intent.getExtras().getBoolean("com.coloros.uxdesign.icon.extra.CheckIcon");
        Boolean artOn = intent == null || intent.getExtras() == null ? null :
                intent.getExtras().getBoolean("com.coloros.uxdesign.icon.extra.ArtOn");
        Boolean artOff = intent == null || intent.getExtras() == null ? null :
                intent.getExtras().getBoolean("com.coloros.uxdesign.icon.extra.ArtOff");
        // Only the first matching branch runs, in this order: single package, package list, check,
        // art on, art off; an intent carrying both a package name and ArtOn only updates that
        // package.
        if (pkgName != null) {
            if (IconPreferences.factory.get(getBaseContext()).getBoolean("key_has_permission") ||
                    IconPreferences.factory.get(getBaseContext()).getBoolean("key_not_alert")) {
                updateIcon(pkgName);
            }
        } else if (pkgNames != null) {
            if (IconPreferences.factory.get(getBaseContext()).getBoolean("key_has_permission") ||
                    IconPreferences.factory.get(getBaseContext()).getBoolean("key_not_alert")) {
                updateIcons(pkgNames);
            }
        } else if (checkIcon != null && checkIcon.booleanValue() == true) {
            UxLogger.Companion.logInfo(TAG, "checkIcons");
            LaunchIconController launchIconController = LaunchIconController.Companion.getInstance();
            launchIconController.checkBrokenPackages();
        } else if (artOn != null && artOn.booleanValue() == true) {
            // Stores the permission flag first, so later update requests pass the preference
            // check, then schedules the auto check with 0L as its second argument.
            IconPreferences.factory.get(getBaseContext()).putBoolean("key_has_permission", true);
            IconAutoCheckManager.INSTANCE.scheduleCheck(MyApplication.Companion.getInstance(), 0L);
        } else if (artOff != null && artOff.booleanValue() == true) {
            // Only cancels the scheduled check; key_has_permission stays true, so update requests
            // are still served.
            IconAutoCheckManager.INSTANCE.cancelCheck(MyApplication.Companion.getInstance());
        }

    }

    @Override
    public void onDestroy() {
        UxLogger.Companion.logInfo(TAG, "LaunchIconService onDestroy");
        super.onDestroy();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
