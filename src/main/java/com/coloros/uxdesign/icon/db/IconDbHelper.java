/*
 * Opens the icon.db SQLite database at schema version 2 through SQLiteOpenHelper. On first open it
 * creates the icon table from IconTable; when an older database is opened, it adds the
 * temp_version column.
 */
package com.coloros.uxdesign.icon.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.coloros.uxdesign.common.UxLogger;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class IconDbHelper extends SQLiteOpenHelper {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public IconDbHelper(Context context) {
        // The version 2 passed here is what the framework compares with the version stored in the
        // file to decide between onCreate and onUpgrade.
        super(context, "icon.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        UxLogger.Companion.logInfo("IconSQListOpenHelper", "onCreate:dbVersion = 2");
        // A fresh database gets the full four-column table at once, so the ALTER in onUpgrade only
        // runs on files made at version 1.
        IconTable.INSTANCE.createTable(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        UxLogger.UxLoggerCompanion companion = UxLogger.Companion;
        UxLogger.Companion.logInfo("IconSQListOpenHelper", "onUpgrade:oldVersion = " + oldVersion + ", newVersion = " + newVersion);
        // Version 2 added the temp_version column.
        if (oldVersion < 2) {
            // Builds, for example, "Alter table icon add column temp_version INTEGER"; rows that
            // already exist get NULL in the new column.
            String sql = "Alter table " + IconTable.INSTANCE.getTableName() + " add column " + IconTable.INSTANCE.getTempVersionColumn() + " INTEGER";
            UxLogger.Companion.logInfo("IconSQListOpenHelper", "onUpgrade: " + sql);
            sqLiteDatabase.execSQL(sql);
        }
    }
}
