/*
 * Persists download records in the DownloadInfo table of a Room database, reading columns into
 * DownloadInfo objects by name and writing them back by bind position. Writes go through a
 * precompiled insert, a shared update statement, or SQL assembled per call when the number of
 * allowed statuses or ids varies. Each write runs in its own transaction, which commits only when
 * the statement returns normally. Reads open a cursor, copy the first row or every row into new
 * DownloadInfo objects and close the cursor before returning, while observeById keeps its query
 * bound so it can rerun whenever the table changes.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.download;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public final class DownloadDaoImpl implements Dao {
    private final RoomDatabase database;
    /**
     * Binds a DownloadInfo into the nine-column insert; the bind positions must follow the column
     * order written in createQuery.
     */
    private final EntityInsertionAdapter<DownloadInfo> insertionAdapter;
    /**
     * One compiled UPDATE reused across calls through acquire and release, so updateProgress does
     * not recompile its SQL each time.
     */
    private final SharedSQLiteStatement updateStatement;

    public DownloadDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = (EntityInsertionAdapter) (new EntityInsertionAdapter<DownloadInfo>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, DownloadInfo downloadInfo) {
                // A rowId of 0 becomes NULL through nullif in the query, which leaves the _id
                // value of a new record to the database.
                statement.bindLong(1, downloadInfo.getRowId());
                statement.bindLong(2, (long) downloadInfo.getStatus());
                if (downloadInfo.getUrl() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, downloadInfo.getUrl());
                }

                if (downloadInfo.getLocalPath() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, downloadInfo.getLocalPath());
                }

                if (downloadInfo.getFileName() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, downloadInfo.getFileName());
                }

                statement.bindLong(6, downloadInfo.getDownloadedBytes());
                statement.bindLong(7, downloadInfo.getTotalBytes());
                statement.bindLong(8, downloadInfo.getLastModifyTime());
                // The boolean is stored as 1 or 0; the readers turn any nonzero value back into
                // true.
                statement.bindLong(9, (long) (downloadInfo.getEnablePartialDownload() ? 1 : 0));
            }

            @Override
            public String createQuery() {
                // OR ABORT makes a constraint conflict fail the statement with an exception
                // instead of replacing the existing row.
                return "INSERT OR ABORT INTO `DownloadInfo` (`_id`,`status`,`url`,`localPath`,`fileName`,`downloadedByte`,`totalByte`,`lastModifyTime`,`enablePartialDownload`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }
        });
        this.updateStatement = (SharedSQLiteStatement) (new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE DownloadInfo SET status = ?, downloadedByte = ?, totalByte = ?, lastModifyTime = ? WHERE _id = ?";
            }
        });
    }

    @Override
    public long insert(DownloadInfo downloadInfo2) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        long rowId;
        try {
            // insertAndReturnId yields the new row's SQLite row id; if the insert throws,
            // setTransactionSuccessful is skipped and endTransaction rolls the write back.
            rowId = this.insertionAdapter.insertAndReturnId(downloadInfo2);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        return rowId;
    }

    @Override
    public int updateProgress(long id, int status, long downloadedBytes, long totalBytes, long lastModifyTime) {
        this.database.assertNotSuspendingTransaction();
        // acquire hands out the shared compiled statement, and it must be released after use so
        // later calls can reuse it. The binds must match the placeholders in order: status,
        // downloadedByte, totalByte, lastModifyTime, then _id.
        SupportSQLiteStatement statement = this.updateStatement.acquire();
        statement.bindLong(1, (long) status);
        statement.bindLong(2, downloadedBytes);
        statement.bindLong(3, totalBytes);
        statement.bindLong(4, lastModifyTime);
        statement.bindLong(5, id);
        this.database.beginTransaction();

        int affectedRows;
        try {
            // setTransactionSuccessful is reached only if executeUpdateDelete returns normally;
            // endTransaction runs in every case.
            affectedRows = statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateStatement.release(statement);
        }

        // The count is 0 when no row has the given id, so callers can tell a missing record from
        // an applied update.
        return affectedRows;
    }

    @Override
    public DownloadInfo getById(long idValue) {
        // The pooled query with one bind slot must be released after the cursor is closed, which
        // the finally block does even when reading fails.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM DownloadInfo WHERE _id = ?", 1);
        query.bindLong(1, idValue);
        this.database.assertNotSuspendingTransaction();
        // Passing false skips copying the cursor, so rows are read directly from the database
        // cursor.
        Cursor cursor = DBUtil.query(this.database, query, false, null);

        DownloadInfo result;
        try {
            // Indices are looked up by column name, so the SELECT * column order does not matter;
            // a missing column throws before any row is read.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            int localPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localPath");
            int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
            int downloadedByteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadedByte");
            int totalByteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "totalByte");
            int lastModifyTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastModifyTime");
            int enablePartialDownloadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "enablePartialDownload");
            // Only the first row is read; when no row has this id the result is null rather than
            // an exception.
            if (cursor.moveToFirst()) {
                long rowId = cursor.getLong(idIndex);
                int status = cursor.getInt(statusIndex);
                String url = cursor.getString(urlIndex);
                String localPath = cursor.getString(localPathIndex);
                String fileName = cursor.getString(fileNameIndex);
                long downloadedBytes = cursor.getLong(downloadedByteIndex);
                long totalBytes = cursor.getLong(totalByteIndex);
                long lastModifyTime = cursor.getLong(lastModifyTimeIndex);
                boolean enablePartialDownload;
                if (cursor.getInt(enablePartialDownloadIndex) != 0) {
                    enablePartialDownload = true;
                } else {
                    enablePartialDownload = false;
                }

                DownloadInfo downloadInfo = new DownloadInfo(
                        rowId, status, url, localPath, fileName, downloadedBytes, totalBytes, lastModifyTime, enablePartialDownload);
                result = downloadInfo;
            } else {
                result = null;
            }
        } finally {
            cursor.close();
            query.release();
        }

        return result;
    }

    @Override
    public List<DownloadInfo> getAll() {
        // There are no bind arguments, so the pooled query is acquired with zero slots.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM DownloadInfo", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);

        List result;
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            int localPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localPath");
            int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
            int downloadedByteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadedByte");
            int totalByteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "totalByte");
            int lastModifyTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastModifyTime");
            int enablePartialDownloadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "enablePartialDownload");
            // The list is presized to the row count; an empty table yields an empty list, never
            // null.
            ArrayList list = new ArrayList(cursor.getCount());

            // moveToNext starts before the first row, so every row is visited once in cursor
            // order.
            while (cursor.moveToNext()) {
                long rowId = cursor.getLong(idIndex);
                int status = cursor.getInt(statusIndex);
                String url = cursor.getString(urlIndex);
                String localPath = cursor.getString(localPathIndex);
                String fileName = cursor.getString(fileNameIndex);
                long downloadedBytes = cursor.getLong(downloadedByteIndex);
                long totalBytes = cursor.getLong(totalByteIndex);
                long lastModifyTime = cursor.getLong(lastModifyTimeIndex);
                boolean enablePartialDownload;
                if (cursor.getInt(enablePartialDownloadIndex) != 0) {
                    enablePartialDownload = true;
                } else {
                    enablePartialDownload = false;
                }

                DownloadInfo downloadInfo = new DownloadInfo(rowId, status, url, localPath, fileName, downloadedBytes, totalBytes, lastModifyTime, enablePartialDownload);
                list.add(downloadInfo);
            }

            result = list;
        } finally {
            cursor.close();
            query.release();
        }

        return result;
    }

    @Override
    public LiveData<DownloadInfo> observeById(long idValue) {
        // This query is bound once and kept by the Callable below, which reruns it on each
        // invalidation instead of rebuilding it.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM DownloadInfo WHERE _id = ?", 1);
        query.bindLong(1, idValue);
        // The LiveData recomputes whenever the DownloadInfo table is invalidated while it has
        // active observers; false means the callable runs outside a transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"DownloadInfo"}, false, (Callable) (new Callable() {
            @Override
            public Object call() {
                return this.queryDownloadInfo();
            }

            @Override
            protected void finalize() {
                // The query is released only when the Callable is garbage collected, because each
                // rerun still needs it bound; releasing it after each call would return it to the
                // pool while later reruns use it.
                query.release();
            }

            public DownloadInfo queryDownloadInfo() {
                // Unlike getById, the query is not released in this finally block; only the cursor
                // is closed, once per rerun.
                Cursor cursor = DBUtil.query(DownloadDaoImpl.this.database, query, false, null);

                DownloadInfo result;
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
                    int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                    int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url");
                    int localPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localPath");
                    int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
                    int downloadedByteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadedByte");
                    int totalByteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "totalByte");
                    int lastModifyTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastModifyTime");
                    int enablePartialDownloadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "enablePartialDownload");
                    if (cursor.moveToFirst()) {
                        long rowId = cursor.getLong(idIndex);
                        int status = cursor.getInt(statusIndex);
                        String url = cursor.getString(urlIndex);
                        String localPath = cursor.getString(localPathIndex);
                        String fileName = cursor.getString(fileNameIndex);
                        long downloadedBytes = cursor.getLong(downloadedByteIndex);
                        long totalBytes = cursor.getLong(totalByteIndex);
                        long lastModifyTime = cursor.getLong(lastModifyTimeIndex);
                        boolean enablePartialDownload;
                        if (cursor.getInt(enablePartialDownloadIndex) != 0) {
                            enablePartialDownload = true;
                        } else {
                            enablePartialDownload = false;
                        }

                        DownloadInfo downloadInfo = new DownloadInfo(
                                rowId, status, url, localPath, fileName, downloadedBytes, totalBytes, lastModifyTime, enablePartialDownload);
                        result = downloadInfo;
                    } else {
                        // A missing or deleted row makes the LiveData emit null.
                        result = null;
                    }
                } finally {
                    cursor.close();
                }

                return result;
            }
        }));
    }

    @Override
    public int updateProgressIfStatusIn(long id, int status, long downloadedBytes, long totalBytes, long lastModifyTime, int[] expectedStatus) {
        this.database.assertNotSuspendingTransaction();
        // The SQL is built per call because the IN list needs one placeholder per expected status;
        // for expectedStatus {1, 2} it ends in AND status IN (?,?), and those values bind at
        // positions 6 and 7.
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("UPDATE DownloadInfo SET status = ");
        builder.append("?");
        builder.append(", downloadedByte = ");
        builder.append("?");
        builder.append(", totalByte = ");
        builder.append("?");
        builder.append(", lastModifyTime = ");
        builder.append("?");
        builder.append(" WHERE _id = ");
        builder.append("?");
        builder.append(" AND status IN (");
        StringUtil.appendPlaceholders(builder, expectedStatus.length);
        builder.append(")");
        String sql = builder.toString();
        // A fresh statement is compiled on each call rather than reused, because its text changes
        // with the array length.
        SupportSQLiteStatement statement = this.database.compileStatement(sql);
        statement.bindLong(1, (long) status);
        statement.bindLong(2, downloadedBytes);
        statement.bindLong(3, totalBytes);
        statement.bindLong(4, lastModifyTime);
        statement.bindLong(5, id);
        int count = expectedStatus.length;

        for (int index = 0; index < count; ++index) {
            int expected = expectedStatus[index];
            // Positions 1 to 5 are taken by the SET values and _id, so the expected statuses start
            // at 6.
            statement.bindLong(6 + index, (long) expected);
        }

        this.database.beginTransaction();
        int affectedRows;
        try {
            // The row is updated only if its current status is in the list, so a result of 0 means
            // either no such id or a status outside the list.
            affectedRows = statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        return affectedRows;
    }

    @Override
    public int updateStatusIfIn(long id, int status, long lastModifyTime, int[] expectedStatus) {
        this.database.assertNotSuspendingTransaction();
        // Built the same way as updateProgressIfStatusIn, but only status and lastModifyTime
        // change; the progress columns keep their stored values.
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("UPDATE DownloadInfo SET status = ");
        builder.append("?");
        builder.append(", lastModifyTime = ");
        builder.append("?");
        builder.append(" WHERE _id = ");
        builder.append("?");
        builder.append(" AND status IN (");
        StringUtil.appendPlaceholders(builder, expectedStatus.length);
        builder.append(")");
        String sql = builder.toString();
        SupportSQLiteStatement statement = this.database.compileStatement(sql);
        statement.bindLong(1, (long) status);
        statement.bindLong(2, lastModifyTime);
        statement.bindLong(3, id);
        int count = expectedStatus.length;

        for (int index = 0; index < count; ++index) {
            int expected = expectedStatus[index];
            // Three fixed arguments come first, so the expected statuses bind from position 4; for
            // {3} the statement has four placeholders.
            statement.bindLong(4 + index, (long) expected);
        }

        this.database.beginTransaction();
        int affectedRows;
        try {
            affectedRows = statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        return affectedRows;
    }

    @Override
    public int updateStatusIfInOrError(long id, int status, long lastModifyTime, int[] expectedStatus) {
        this.database.assertNotSuspendingTransaction();
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("UPDATE DownloadInfo SET status = ");
        builder.append("?");
        builder.append(", lastModifyTime = ");
        builder.append("?");
        builder.append(" WHERE _id = ");
        builder.append("?");
        // A row whose current status lies between 100 and 600 inclusive matches whatever
        // expectedStatus holds. For example, a stored 404 is updated even when expectedStatus is
        // {1}, while a stored 1 needs 1 in the array.
        builder.append(" AND ((status >= 100 AND status <= 600) OR status IN (");
        StringUtil.appendPlaceholders(builder, expectedStatus.length);
        builder.append("))");
        String sql = builder.toString();
        SupportSQLiteStatement statement = this.database.compileStatement(sql);
        statement.bindLong(1, (long) status);
        statement.bindLong(2, lastModifyTime);
        statement.bindLong(3, id);
        int count = expectedStatus.length;

        for (int index = 0; index < count; ++index) {
            int expected = expectedStatus[index];
            statement.bindLong(4 + index, (long) expected);
        }

        this.database.beginTransaction();
        int affectedRows;
        try {
            affectedRows = statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        return affectedRows;
    }

    @Override
    public int deleteByIds(List<Long> ids) {
        this.database.assertNotSuspendingTransaction();
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("DELETE FROM DownloadInfo WHERE _id IN (");
        // There is one placeholder per list element, so three ids give IN (?,?,?); a duplicate id
        // is bound twice, but its row is deleted once.
        StringUtil.appendPlaceholders(builder, ids.size());
        builder.append(")");
        String sql = builder.toString();
        SupportSQLiteStatement statement = this.database.compileStatement(sql);
        int argIndex = 1;

        Iterator iterator;
        for (iterator = ids.iterator(); iterator.hasNext(); ++argIndex) {
            Long id = (Long) iterator.next();
            // A null element binds NULL, which matches no _id under SQL IN comparison, so it
            // deletes nothing.
            if (id == null) {
                statement.bindNull(argIndex);
            } else {
                statement.bindLong(argIndex, id.longValue());
            }
        }

        this.database.beginTransaction();
        int affectedRows;
        try {
            affectedRows = statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        // The result counts rows actually removed, so ids that are absent add nothing.
        return affectedRows;
    }
}
