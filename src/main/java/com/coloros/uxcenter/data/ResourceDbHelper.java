/*
 * Opens the SQLCipher database file "ResourceInfo.db" at schema version 1. When the file is first
 * created, table creation is delegated to ResourceTableHelper.
 */
package com.coloros.uxcenter.data;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;


import android.content.Context;

import com.coloros.uxcenter.resource.ResourceTableHelper;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public final class ResourceDbHelper extends SQLiteOpenHelper {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Nothing else runs here, so a version change leaves the existing tables unchanged.
        Intrinsics.checkParameterIsNotNull(db, "db");
    }

    public ResourceDbHelper(Context context) {
        super(context, "ResourceInfo.db", null, 1);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Intrinsics.checkParameterIsNotNull(db, "db");
        // Runs only when the database file does not yet exist.
        ResourceTableHelper.instance.createTable(db);
    }
}
