/*
 * Names, checks and creates the per-package/module download tables in an SQLCipher database.
 * ensureTable creates a table under the quoted name and confirms it under the raw one.
 */
package com.coloros.uxcenter.data.download;

import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * One download table per package/module, named DownloadInfo_<pkg>_<module>. getTableName returns
 * the name quoted as an SQL identifier, since package names contain dots.
 */
public final class DownloadTableHelper {
    public static final DownloadTableHelper INSTANCE = new DownloadTableHelper();

    private DownloadTableHelper() {
    }

    public String getTableName(String packageName, String module) {
        // Any double quote inside the name is doubled, so com.a.b with module m gives
        // "DownloadInfo_com.a.b_m".
        return "\"" + rawName(packageName, module).replace("\"", "\"\"") + "\"";
    }

    public boolean tableExists(SQLiteDatabase db, String packageName, String module) {
        // sqlite_master holds the unquoted name, so the raw name is bound here rather than
        // getTableName's result.
        Cursor cursor = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{rawName(packageName, module)});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            // The cursor is closed in finally so it is released even when reading it throws.
            cursor.close();
        }
    }

    /**
     * Creates the table when missing; true when it exists afterwards.
     */
    public boolean ensureTable(SQLiteDatabase db, String packageName, String module) {
        // IF NOT EXISTS makes repeat calls harmless and leaves an existing table's columns
        // unchanged.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + getTableName(packageName, module) + " ("
                + "taskID INTEGER PRIMARY KEY AUTOINCREMENT, resource TEXT, download_status INTEGER, "
                + "task_status INTEGER, version TEXT, reason INTEGER, url TEXT, localPath TEXT, "
                + "unzip_dir TEXT, downloadByte INTEGER, totalByte INTEGER, lastModifyTime INTEGER, "
                + "enablePartialDownload INTEGER, packageName TEXT, module TEXT, downloadID INTEGER, "
                + "md5 TEXT, other_param TEXT)");
        return tableExists(db, packageName, module);
    }

    private static String rawName(String packageName, String module) {
        // No separator is escaped, so a_b with c and a with b_c both give DownloadInfo_a_b_c.
        return "DownloadInfo_" + packageName + "_" + module;
    }
}
