/*
 * Creates the ResourceInfo table if it is absent; repeat calls leave an existing table as it is.
 */
package com.coloros.uxcenter.resource;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The ResourceInfo table: one row per package/module, columns as CursorConverter reads them.
 */
public final class ResourceTableHelper {
    public static final ResourceTableHelper instance = new ResourceTableHelper();

    private ResourceTableHelper() {
    }

    public void createTable(SQLiteDatabase db) {
        // No unique constraint covers packageName and module, so one row per pair depends on
        // ResourceDaoImpl updating before it inserts.
        db.execSQL("CREATE TABLE IF NOT EXISTS ResourceInfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "packageName TEXT, module TEXT, resourceDirectory TEXT, download_config TEXT, "
                + "download_dir TEXT, auto_check_entity TEXT)");
    }
}
