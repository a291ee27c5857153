/*
 * Keeps one row per package name in the icon table, holding a version, a status and a temp
 * version, and offers lookups and updates over it through one shared instance. Callers get that
 * instance from Companion.getInstance, which builds the database helper once. Every instance
 * method is synchronized, so the read-then-insert steps in the query methods do not interleave
 * between threads. Each database method opens the writable database itself and closes it in its
 * own finally block. Lookups of unknown packages insert zeroed rows (version 0, status 0) before
 * reporting them.
 */
package com.coloros.uxdesign.icon.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.coloros.uxdesign.common.UxLogger;
import com.coloros.uxdesign.icon.entity.IconInfoEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class IconRepository {
    public static final RepositoryCompanion Companion;
    /**
     * Volatile so that the unlocked read in getInstance sees either null or a fully built
     * repository with its helper set.
     */
    private static volatile IconRepository instance;
    /**
     * Set only by getInstance, right after construction; every method treats a null helper as no
     * database and skips the SQL.
     */
    private IconDbHelper dbHelper;

    public static final class RepositoryCompanion {
        private RepositoryCompanion() {
        }

        public RepositoryCompanion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Double-checked locking: the first read skips the lock once the instance exists, and the
         * second check inside the lock stops two threads that both saw null from building two
         * repositories. Only the first caller's context is used, and only its application context
         * is kept, so the singleton does not hold on to a shorter-lived context such as an
         * Activity.
         */
        public final IconRepository getInstance(Context context) {
            if (IconRepository.instance == null) {
                synchronized (this) {
                    if (IconRepository.instance == null) {
                        IconRepository repository = new IconRepository();
                        // The helper is assigned before the volatile write below, so no thread can
                        // see a published repository whose helper is still null.
                        repository.dbHelper = new IconDbHelper(context.getApplicationContext());
                        IconRepository.instance = repository;
                    }
                }
            }
            return IconRepository.instance;
        }
    }

    static {
        RepositoryCompanion companion = new RepositoryCompanion(null);
        Companion = companion;
    }

    /** Returns the stored row for the package, inserting a zeroed row if none exists yet. */
    public final synchronized IconInfoEntity queryIconInfo(String packageName) {
        // A null or empty name returns null without touching the database.
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        SQLiteDatabase writableDatabase = this.dbHelper != null ? this.dbHelper.getWritableDatabase() : null;
        // Selects all columns of the row whose package_name equals the argument; the package
        // column is the primary key, so at most one row matches and only the first is read.
        Cursor query = writableDatabase != null ? writableDatabase.query(IconTable.INSTANCE.getTableName(), new String[]{"*"}, IconTable.INSTANCE.getPackageColumn() + " = ?", new String[]{packageName}, null, null, null) : null;
        try {
            // With no cursor or no matching row, a new row is inserted with version 0 and status
            // 0; unlike insertIcons, temp_version is not set here.
            if (query == null || !query.moveToFirst()) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(IconTable.INSTANCE.getPackageColumn(), packageName);
                contentValues.put(IconTable.INSTANCE.getStatusColumn(), Integer.valueOf(0));
                contentValues.put(IconTable.INSTANCE.getVersionColumn(), Integer.valueOf(0));
                Long rowId = writableDatabase != null ? Long.valueOf(writableDatabase.insert(IconTable.INSTANCE.getTableName(), null, contentValues)) : null;
                // insert returns -1 on failure, and a missing helper leaves rowId null; both cases
                // are logged and fall through to the null return at the end.
                if (rowId == null || rowId.longValue() <= 0) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(Thread.currentThread());
                    stringBuilder.append(":queryVersionFromPackageName: error:");
                    stringBuilder.append(packageName);
                    UxLogger.Companion.logError("IconSQListFactory", stringBuilder.toString());
                } else {
                    return new IconInfoEntity(packageName, 0, 0);
                }
            } else {
                // Reads version, then status, in the order the IconInfoEntity constructor takes
                // them here and in queryIconInfoList.
                return new IconInfoEntity(packageName, query.getInt(query.getColumnIndex(IconTable.INSTANCE.getVersionColumn())), query.getInt(query.getColumnIndex(IconTable.INSTANCE.getStatusColumn())));
            }
        } catch (Exception e) {
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append(Thread.currentThread());
            stringBuilder2.append(":queryVersionFromPackageName: error:");
            stringBuilder2.append(e.getMessage());
            stringBuilder2.append(",package : ");
            stringBuilder2.append(packageName);
            stringBuilder2.append(" .");
            UxLogger.Companion.logError("IconSQListFactory", stringBuilder2.toString());
        } finally {
            // The finally block runs on every path, including the returns inside the try block, so
            // the cursor and database are always closed before the method leaves.
            if (query != null) {
                query.close();
            }
            if (writableDatabase != null) {
                writableDatabase.close();
            }
        }
        return null;
    }

    /**
     * Returns the rows for all given packages, inserting zeroed rows for the missing ones;
     * null if not every package could be resolved.
     */
    public final synchronized List<IconInfoEntity> queryIconInfoList(List<String> list) {
        // A null or empty list returns null; this also guarantees the IN list built below is never
        // empty.
        if (list == null || list.isEmpty()) {
            return null;
        }
        UxLogger.Companion.logDebug("IconSQListFactory", Thread.currentThread() + ":queryVersionFromPackageName: " + list.size());
        // Works on a copy, so removing found names below does not change the caller's list.
        ArrayList<String> packageNames = new ArrayList<>((Collection<String>) list);
        // The input size is kept so the result can be checked for completeness at the end.
        int size = packageNames.size();
        ArrayList<IconInfoEntity> result = new ArrayList<>();
        SQLiteDatabase writableDatabase = this.dbHelper != null ? this.dbHelper.getWritableDatabase() : null;
        StringBuilder builder = new StringBuilder();
        // Builds the IN list: appendEscapedSQLString wraps each name in single quotes and doubles
        // any quote inside it, so [a, b'c] becomes 'a','b''c', before the trailing comma is
        // removed. A null element becomes the text null through String.valueOf.
        for (String packageName : packageNames) {
            DatabaseUtils.appendEscapedSQLString(builder, String.valueOf(packageName));
            builder.append(",");
        }
        // Drops the trailing comma; the list is non-empty here, so at least one quoted name
        // remains.
        builder.deleteCharAt(builder.length() - 1);
        Cursor cursor = writableDatabase != null ? writableDatabase.rawQuery("select * from " + IconTable.INSTANCE.getTableName() + " where " + IconTable.INSTANCE.getPackageColumn() + " IN(" + builder + ")", null) : null;
        try {
            // Collects every matched row as an entity with its stored version and status;
            // temp_version is not read here.
            if (writableDatabase != null && writableDatabase.isOpen() && cursor != null && cursor.moveToFirst()) {
                do {
                    String packageName = cursor.getString(cursor.getColumnIndex(IconTable.INSTANCE.getPackageColumn()));
                    int version = cursor.getInt(cursor.getColumnIndex(IconTable.INSTANCE.getVersionColumn()));
                    int status = cursor.getInt(cursor.getColumnIndex(IconTable.INSTANCE.getStatusColumn()));
                    result.add(new IconInfoEntity(packageName, version, status));
                } while (cursor.moveToNext());
            }
            UxLogger.Companion.logDebug("IconSQListFactory", Thread.currentThread() + ":queryVersionFromPackageName: resultSize1:" + result.size());
            // Removes each found name from the copy so only the names with no stored row are left,
            // e.g. input [a, b, c] with rows for a and c leaves [b].
            for (IconInfoEntity entity : result) {
                packageNames.remove(entity.getPackageName());
            }
            UxLogger.Companion.logDebug("IconSQListFactory", Thread.currentThread() + ":queryVersionFromPackageName: resultSize2:" + packageNames.size());
            // The leftover names get zeroed rows in one transaction, and entities for them are
            // appended only if every insert succeeded. When all names were found the list is
            // empty, insertIcons returns false, and nothing is appended.
            if (insertIcons(packageNames)) {
                for (String packageName : packageNames) {
                    result.add(new IconInfoEntity(packageName, 0, 0));
                }
            }
            // Returns the list only when it holds one entity per input name. For example, [a, b,
            // c] with a and c found and b inserted gives 3 and the list is returned. With [a, a]
            // and a stored, one row is read and one a is left over; its insert collides with the
            // primary key, so insertIcons fails, the count is 1, and null is returned.
            return result.size() == size ? result : null;
        } catch (Exception e) {
            // Any exception during reading or inserting also gives null.
            UxLogger.Companion.logError("IconSQListFactory", Thread.currentThread() + ":queryVersionFromPackageName error:" + e.getMessage());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (writableDatabase != null) {
                writableDatabase.close();
            }
        }
    }

    /** Inserts zeroed rows for all given packages in one transaction. */
    public final synchronized boolean insertIcons(List<String> list) {
        // A null or empty list returns false with no transaction; queryIconInfoList relies on this
        // to skip appending when nothing is missing.
        if (list == null || list.isEmpty()) {
            return false;
        }
        SQLiteDatabase writableDatabase = this.dbHelper != null ? this.dbHelper.getWritableDatabase() : null;
        if (writableDatabase != null) {
            // All inserts run in one transaction. Rows are committed only if
            // setTransactionSuccessful is reached; an early return or an exception leaves it
            // unmarked, so endTransaction rolls back every row this call inserted.
            writableDatabase.beginTransaction();
        }
        try {
            Iterator<String> it = list.iterator();
            while (it.hasNext()) {
                String packageName = it.next();
                ContentValues contentValues = new ContentValues();
                contentValues.put(IconTable.INSTANCE.getPackageColumn(), packageName);
                contentValues.put(IconTable.INSTANCE.getVersionColumn(), Integer.valueOf(0));
                contentValues.put(IconTable.INSTANCE.getStatusColumn(), Integer.valueOf(0));
                // Unlike the single insert in queryIconInfo, this also stores temp_version as 0.
                contentValues.put(IconTable.INSTANCE.getTempVersionColumn(), Integer.valueOf(0));
                Long rowId = writableDatabase != null ? Long.valueOf(writableDatabase.insert(IconTable.INSTANCE.getTableName(), null, contentValues)) : null;
                // insert returns -1 when a row cannot be added, for example a package that is
                // already stored under the primary key; the first such failure stops the loop and
                // returns false.
                if (rowId != null && rowId.longValue() <= 0) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(Thread.currentThread());
                    stringBuilder.append(":insertIconByPackage: insert error:");
                    stringBuilder.append(packageName);
                    UxLogger.Companion.logError("IconSQListFactory", stringBuilder.toString());
                    return false;
                }
            }
            if (writableDatabase != null) {
                writableDatabase.setTransactionSuccessful();
            }
            return true;
        } catch (Exception e) {
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append(Thread.currentThread());
            stringBuilder2.append(":insertIconByPackage: error:");
            stringBuilder2.append(e.getMessage());
            UxLogger.Companion.logError("IconSQListFactory", stringBuilder2.toString());
            return false;
        } finally {
            if (writableDatabase != null) {
                // endTransaction runs before close, which commits or rolls back the open
                // transaction first.
                writableDatabase.endTransaction();
            }
            if (writableDatabase != null) {
                writableDatabase.close();
            }
        }
    }

    // Default-argument variant: bit 2 of the mask leaves the status map out.
    public static boolean queryVersionMaps$default(IconRepository iconRepository, ArrayList packageNames, ArrayMap tempVersions, ArrayMap statuses, int mask, Object marker) {
        if ((mask & 4) != 0) {
            statuses = null;
        }
        return iconRepository.queryVersionMaps(packageNames, tempVersions, statuses);
    }

    /** Fills the given maps with the temp version and status of each stored package. */
    public final synchronized boolean queryVersionMaps(ArrayList<String> packageNames, ArrayMap<String, Integer> tempVersions, ArrayMap<String, Integer> statuses) {
        // There must be at least one name and at least one map to fill; otherwise the method
        // returns false without querying.
        if (packageNames.isEmpty() || (tempVersions == null && statuses == null)) {
            return false;
        }
        UxLogger.Companion.logInfo("IconSQListFactory", Thread.currentThread() + ":updateTempVersion: " + packageNames.size());
        Cursor cursor = null;
        SQLiteDatabase writableDatabase = this.dbHelper != null ? this.dbHelper.getWritableDatabase() : null;
        StringBuilder builder = new StringBuilder();
        // Builds the same quoted, comma-separated IN list as queryIconInfoList.
        for (String packageName : packageNames) {
            DatabaseUtils.appendEscapedSQLString(builder, String.valueOf(packageName));
            builder.append(",");
        }
        builder.deleteCharAt(builder.length() - 1);
        if (writableDatabase != null) {
            cursor = writableDatabase.rawQuery("select * from " + IconTable.INSTANCE.getTableName() + " where " + IconTable.INSTANCE.getPackageColumn() + " IN(" + builder + ")", null);
        }
        try {
            if (writableDatabase != null && writableDatabase.isOpen() && cursor != null && cursor.moveToFirst()) {
                do {
                    String packageName = cursor.getString(cursor.getColumnIndex(IconTable.INSTANCE.getPackageColumn()));
                    int tempVersion = cursor.getInt(cursor.getColumnIndex(IconTable.INSTANCE.getTempVersionColumn()));
                    int status = cursor.getInt(cursor.getColumnIndex(IconTable.INSTANCE.getStatusColumn()));
                    // Each given map receives one entry per stored package, overwriting any entry
                    // the caller already had under that name; packages with no row leave the maps
                    // untouched.
                    if (tempVersions != null) {
                        tempVersions.put(packageName, tempVersion);
                    }
                    if (statuses != null) {
                        statuses.put(packageName, status);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // An exception while reading returns false, although the maps may already hold some of
            // the entries.
            UxLogger.Companion.logError("IconSQListFactory", Thread.currentThread() + ":updateTempVersion: error:" + e.getMessage());
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (writableDatabase != null) {
                writableDatabase.close();
            }
        }
        // Also returns true when no package matched, so true does not mean the maps gained
        // entries.
        return true;
    }

    /**
     * Updates the status, and optionally the version and temp_version, of an existing row; it
     * never inserts, so an unknown package updates zero rows and returns false.
     */
    public final synchronized boolean updateStatusOrVersion(String packageName, int version, int status, boolean resetTempVersion) {
        // An empty name or a negative status returns false without any write.
        if (!TextUtils.isEmpty(packageName) && status >= 0) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(Thread.currentThread());
            stringBuilder.append(":updateStatusOrVersion: ");
            stringBuilder.append(packageName);
            stringBuilder.append(" ,version:");
            stringBuilder.append(version);
            stringBuilder.append(",status:");
            stringBuilder.append(status);
            UxLogger.Companion.logInfo("IconSQListFactory", stringBuilder.toString());
            SQLiteDatabase sQLiteDatabase;
            Integer num = null;
            if (this.dbHelper != null) {
                sQLiteDatabase = this.dbHelper.getWritableDatabase();
            } else {
                sQLiteDatabase = null;
            }

            ContentValues contentValues = new ContentValues();
            // A negative version keeps the stored version, e.g. version -1 with status 2 changes
            // only the status.
            if (version >= 0) {
                contentValues.put(IconTable.INSTANCE.getVersionColumn(), Integer.valueOf(version));
            }

            contentValues.put(IconTable.INSTANCE.getStatusColumn(), Integer.valueOf(status));
            // temp_version is reset to 0 when status 1 comes with a positive version, or when
            // resetTempVersion is set. For example, (pkg, 3, 1, false) writes version 3, status 1
            // and temp_version 0, while (pkg, 3, 2, false) leaves temp_version as stored.
            if ((status == 1 && version > 0) || resetTempVersion) {
                contentValues.put(IconTable.INSTANCE.getTempVersionColumn(), Integer.valueOf(0));
            }
            try {
                if (sQLiteDatabase != null) {
                    num = sQLiteDatabase.update(IconTable.INSTANCE.getTableName(), contentValues, IconTable.INSTANCE.getPackageColumn() + " = ?", new String[]{packageName});
                }
                // A null count means no helper and no update, and is reported as success; a count
                // of 0 means no row has this package, which is logged and returns false.
                if (num == null || num.intValue() > 0) {
                    return true;
                }
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append(Thread.currentThread());
                stringBuilder2.append(":updateStatusOrVersion: error:");
                stringBuilder2.append(packageName);
                stringBuilder2.append(" ,version:");
                stringBuilder2.append(version);
                stringBuilder2.append(",status:");
                stringBuilder2.append(status);
                UxLogger.Companion.logError("IconSQListFactory", stringBuilder2.toString());
            } catch (Exception e) {
                StringBuilder stringBuilder3 = new StringBuilder();
                stringBuilder3.append(Thread.currentThread());
                stringBuilder3.append(":updateStatusOrVersion: error:");
                stringBuilder3.append(e.getMessage());
                UxLogger.Companion.logError("IconSQListFactory", stringBuilder3.toString());
                return false;
            } finally {
                if (sQLiteDatabase != null) {
                    sQLiteDatabase.close();
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Writes only the temp_version of an existing row, and it never inserts one.
     */
    public final synchronized boolean updateTempVersion(String packageName, int tempVersion) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        // A negative tempVersion returns false without writing.
        if (tempVersion >= 0) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(Thread.currentThread());
            stringBuilder.append(":updateTempVersion: ");
            stringBuilder.append(packageName);
            stringBuilder.append(",tempVersion:");
            stringBuilder.append(tempVersion);
            UxLogger.Companion.logInfo("IconSQListFactory", stringBuilder.toString());
            Integer num = null;
            SQLiteDatabase writableDatabase = this.dbHelper != null ? this.dbHelper.getWritableDatabase() : null;
            ContentValues contentValues = new ContentValues();
            if (tempVersion >= 0) {
                contentValues.put(IconTable.INSTANCE.getTempVersionColumn(), Integer.valueOf(tempVersion));
            }

            try {
                if (writableDatabase != null) {
                    num = writableDatabase.update(IconTable.INSTANCE.getTableName(), contentValues, IconTable.INSTANCE.getPackageColumn() + " = ?", new String[]{packageName});
                }
                // Same rule as updateStatusOrVersion: no helper counts as success, and zero
                // updated rows (package not stored) logs and returns false.
                if (num == null || num.intValue() > 0) {
                    return true;
                }
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append(Thread.currentThread());
                stringBuilder2.append(":updateTempVersion: error: ");
                stringBuilder2.append(packageName);
                stringBuilder2.append(",tempVersion:");
                stringBuilder2.append(tempVersion);
                UxLogger.Companion.logError("IconSQListFactory", stringBuilder2.toString());
            } catch (Exception e) {
                StringBuilder stringBuilder3 = new StringBuilder();
                stringBuilder3.append(Thread.currentThread());
                stringBuilder3.append(":updateTempVersion: error:");
                stringBuilder3.append(e.getMessage());
                UxLogger.Companion.logError("IconSQListFactory", stringBuilder3.toString());
                return false;
            } finally {
                if (writableDatabase != null) {
                    writableDatabase.close();
                }
            }
            return false;
        }
        return false;
    }
}
