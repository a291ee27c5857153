/*
 * Provides one process-wide DownloadDatabase that owns the single DownloadDaoImpl. getDatabase
 * creates it lazily with double-checked locking on the class object. The application context of
 * the first caller is kept, and contexts passed by later callers are ignored.
 */
package com.coloros.uxcenter.data.download;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;


import android.content.Context;

public final class DownloadDatabase {
    public static final Companion Companion = new Companion(null);
    /**
     * volatile makes a fully constructed instance visible to threads that read it outside the
     * lock.
     */
    private static volatile DownloadDatabase instance;
    private final DownloadDao downloadDao;

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final DownloadDatabase getDatabase(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            // The unlocked check avoids taking the lock once the instance exists. The second check
            // inside the lock stops two racing threads from both constructing it.
            if (instance == null) {
                synchronized (DownloadDatabase.class) {
                    if (instance == null) {
                        // Storing the application context, not the caller's context, keeps no
                        // short-lived component alive through the singleton.
                        Context applicationContext = context.getApplicationContext();
                        Intrinsics.checkExpressionValueIsNotNull(applicationContext, "context.applicationContext");
                        instance = new DownloadDatabase(applicationContext, (DefaultConstructorMarker) null);
                    }
                }
            }
            DownloadDatabase downloadDatabase = instance;
            return downloadDatabase;
        }

        private Companion() {
        }
    }

    private DownloadDatabase(Context context) {
        this.downloadDao = new DownloadDaoImpl(context);
    }

    public DownloadDatabase(Context context, DefaultConstructorMarker marker) {
        this(context);
    }

    public final DownloadDao getDownloadDao() {
        return this.downloadDao;
    }
}
