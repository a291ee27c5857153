/*
 * Holds the icon table's name, column names and CREATE statement as static strings, and runs that
 * statement on request. IconDbHelper and IconRepository read every table and column name through
 * INSTANCE, so their SQL follows the schema defined here.
 */
package com.coloros.uxdesign.icon.db;

import android.database.sqlite.SQLiteDatabase;

public final class IconTable {
    public static final IconTable INSTANCE;
    private static String createTableSql;
    private static String packageColumn = "package_name";
    private static String statusColumn = "status";
    private static String tableName = "icon";
    private static String tempVersionColumn = "temp_version";
    private static String versionColumn = "version";

    static {
        IconTable iconTable = new IconTable();
        INSTANCE = iconTable;
        // The column initializers above run before this static block, so the statement is built
        // from those names. package_name is the primary key, so each package has one row and a
        // second insert of the same name fails.
        createTableSql = ("CREATE TABLE " + tableName + " (" + packageColumn + " TEXT PRIMARY KEY, " + versionColumn + " INTEGER," + statusColumn + " INTEGER," + tempVersionColumn + " INTEGER)");
    }

    private IconTable() {
    }

    public final String getTableName() {
        return tableName;
    }

    public final String getPackageColumn() {
        return packageColumn;
    }

    public final String getStatusColumn() {
        return statusColumn;
    }

    public final String getVersionColumn() {
        return versionColumn;
    }

    public final String getTempVersionColumn() {
        return tempVersionColumn;
    }

    public final void createTable(SQLiteDatabase database) {
        // A null database makes this a no-op.
        if (database != null) {
            database.execSQL(createTableSql);
        }
    }
}
