/*
 * Application entry point that stores the application context in a process-wide not-null holder
 * and then runs startup work, part of it in onCreate and the rest in a background task held
 * through a weak reference. A settings observer on one system setting refreshes the log status
 * when that setting changes, and onTerminate unregisters it. onCreate also registers a receiver
 * for the user-unlocked broadcast.
 */
package com.coloros.uxdesign;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;

import com.coloros.uxdesign.appname.AppNameController;
import com.coloros.uxdesign.common.UxLogger;
import com.coloros.uxdesign.icon.config.UxIconFeature;
import com.coloros.uxdesign.icon.cache.LaunchIconController;
import com.coloros.uxdesign.language.autocheck.LanguageAutoCheckManager;
import com.coloros.uxdesign.personal.UserUnLockedReceiver;
import com.coloros.uxdesign.personal.util.PhoneParamsUtils;
import com.heytap.openid.sdk.HeytapIDSDK;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.Delegates;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

public final class MyApplication extends Application {

    /**
     * Exposes the stored context; init must run before getInstance, because reading a not-null
     * delegate before it is set throws IllegalStateException.
     */
    public static final class MyApplicationCompanion {

        // Property metadata used by the delegate backing "instance"
        static final KProperty[] delegates = {
                (KProperty) Reflection.mutableProperty1(new MutablePropertyReference1Impl(
                        Reflection.getOrCreateKotlinClass(MyApplicationCompanion.class), "instance",
                        "getInstance()Landroid/content/Context;"))
        };

        private MyApplicationCompanion() {
        }

        public MyApplicationCompanion(DefaultConstructorMarker marker) {
            this();
        }

        public final Context getInstance() {
            return loadInstance();
        }

        private void saveInstance(Context instance) {
            // delegates[0] is the property metadata the delegate needs, together with its owner
            // object, for both set and get.
            MyApplication.getInstanceDelegate().setValue(MyApplication.Companion, delegates[0], instance);
        }

        private Context loadInstance() {
            return (Context) MyApplication.getInstanceDelegate().getValue(MyApplication.Companion, delegates[0]);
        }

        public static void init(MyApplicationCompanion companion, Context instance) {
            companion.saveInstance(instance);
        }
    }

    public static final MyApplicationCompanion Companion = new MyApplicationCompanion(null);

    // Not-null delegate holding the application context
    private static final ReadWriteProperty<Object, Context> instanceDelegate = Delegates.INSTANCE.notNull();

    private static ReadWriteProperty<Object, Context> getInstanceDelegate() {
        return instanceDelegate;
    }

    private final UserUnLockedReceiver userUnlockedReceiver = new UserUnLockedReceiver();

    public final UserUnLockedReceiver getUserUnlockedReceiver() {
        return userUnlockedReceiver;
    }

    public static final class SettingsObserver extends ContentObserver {
        /**
         * A single shared observer, so the object registered in InitTask is the same one
         * onTerminate unregisters.
         */
        public static final SettingsObserver instance = new SettingsObserver();

        private SettingsObserver() {
            // With a null Handler, onChange is delivered without being posted to a looper thread.
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            UxLogger.Companion.updatePanicLogStatus();
        }
    }

    private final Uri logSwitchUri = Settings.System.getUriFor("log_switch_type");


    private final SettingsObserver settingsObserver = SettingsObserver.instance;

    @Override
    public void onCreate() {
        super.onCreate();
        HeytapIDSDK.init((Context) this);

        // Stored before the rest of startup so that code running afterward, including the
        // background task, can read it through Companion.getInstance.
        MyApplicationCompanion.init(Companion, this);
        AppNameController.INSTANCE.scheduleReload();

        // The weak reference keeps the task from holding the application alive while its work runs
        // off the main thread.
        new MyApplication.InitTask().execute(new WeakReference<>(this));

        PhoneParamsUtils.INSTANCE.initScreenParam((Context) this);

        registerReceiver(this.userUnlockedReceiver, new IntentFilter("android.intent.action.USER_UNLOCKED"));
    }

    private static final class InitTask extends AsyncTask<WeakReference<MyApplication>, Object, Unit> {

        protected void runInit(WeakReference<MyApplication>... params) {
            // get() returns null if the application has been collected, and that case takes the
            // error-logging branch below.
            MyApplication application = params[0].get();

            if (application != null) {
                UxIconFeature.toggle.syncWithFeatureManager();

                // With notifyForDescendants false, only changes to log_switch_type itself trigger
                // updatePanicLogStatus.
                application.getContentResolver().registerContentObserver(application.logSwitchUri, false, application.settingsObserver);
                LaunchIconController.Companion.getInstance().checkBrokenPackages();

                LanguageAutoCheckManager.INSTANCE.scheduleCheck(application, 3600000L, false);

                UxLogger.Companion.logDebug("MyApplication", "InitTask: finish");
            }
            else {
                UxLogger.Companion.logError("MyApplication", "InitTask: Application has been released");
            }
        }

        @Override
        public Unit doInBackground(WeakReference<MyApplication>... params) {
            // Runs on the AsyncTask background thread; the Unit result carries no data.
            runInit(params);
            return Unit.INSTANCE;
        }

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        UxLogger.Companion.logDebug("MyApplication", "MyApplication::onTerminate");
        // Undoes the registration made in InitTask, using the same shared observer instance.
        getContentResolver().unregisterContentObserver(this.settingsObserver);
    }


}
