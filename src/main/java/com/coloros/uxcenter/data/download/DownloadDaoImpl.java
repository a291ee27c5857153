/*
 * Reads and writes download task rows through the ContentResolver, always addressing the URI that
 * buildUri forms from the package name and module. Each query converts its cursor with
 * CursorConverter, then closes the cursor, because the converter does not close it. Writes select
 * rows by the taskID column. Some writes then send a change notification on the same URI, so
 * observers registered there refresh. The Context kept from construction is used for every call;
 * DownloadDatabase passes the application context.
 */
package com.coloros.uxcenter.data.download;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;


import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.coloros.uxcenter.data.CursorConverter;

import java.util.ArrayList;
import java.util.List;

public final class DownloadDaoImpl implements DownloadDao {
    /**
     * Used only to reach the ContentResolver. The application context supplied by DownloadDatabase
     * keeps no short-lived component alive.
     */
    final Context context;

    DownloadDaoImpl(Context context) {
        this.context = context;
    }

    @SuppressLint({"WrongConstant"})
    private void notifyChange(String packageName, String module) {
        // Notifies observers of the package/module URI; a null observer means none is excluded.
        // The lint suppression covers the raw flags value.
        this.context.getContentResolver().notifyChange(CursorConverter.instance.buildUri(packageName, module), null, 32769);
    }

    /**
     * Matches on the resource column through a bound selection argument, not on the md5 column.
     * Returns the first matching row, or null when nothing matches or conversion failed.
     */
    @Override
    public DownloadInfoEntity queryByMd5(String packageName, String module, String resource) {
        Intrinsics.checkParameterIsNotNull(packageName, "packageName");
        Intrinsics.checkParameterIsNotNull(module, "module");
        Intrinsics.checkParameterIsNotNull(resource, "resource");
        Uri buildUri = CursorConverter.instance.buildUri(packageName, module);
        Cursor query = this.context.getContentResolver().query(buildUri, null, "resource = ?", new String[]{resource}, null);
        List<DownloadInfoEntity> downloadInfoList = CursorConverter.instance.toDownloadInfoList(query);
        if (query != null) {
            query.close();
        }
        if (downloadInfoList == null || downloadInfoList.isEmpty()) {
            return null;
        }
        // Any further matching rows are ignored.
        return downloadInfoList.get(0);
    }

    @Override
    public DownloadInfoEntity queryById(String packageName, String module, long taskId) {
        Intrinsics.checkParameterIsNotNull(packageName, "packageName");
        Intrinsics.checkParameterIsNotNull(module, "module");
        // taskId is a long, so concatenation gives a plain numeric literal, for example "taskID =
        // 42".
        Cursor query = this.context.getContentResolver().query(CursorConverter.instance.buildUri(packageName, module), null, "taskID = " + taskId, null, null);
        List<DownloadInfoEntity> downloadInfoList = CursorConverter.instance.toDownloadInfoList(query);
        if (query != null) {
            query.close();
        }
        if (downloadInfoList == null || downloadInfoList.isEmpty()) {
            return null;
        }
        return downloadInfoList.get(0);
    }

    @Override
    public List<DownloadInfoEntity> queryByIds(String packageName, String module, List<Long> list) {
        Intrinsics.checkParameterIsNotNull(packageName, "packageName");
        Intrinsics.checkParameterIsNotNull(module, "module");
        Intrinsics.checkParameterIsNotNull(list, "_ids");
        // No ids means no rows: a null selection would return every row of the module.
        if (list.isEmpty()) {
            return new ArrayList<>();
        }
        String selection = null;
        // One id uses equality and several use IN; for example [5] gives "taskID = 5" and [5, 9]
        // gives "taskID IN (5 , 9)".
        if (list.size() == 1) {
            selection = "taskID = " + ((Number) CollectionsKt.first(list)).longValue();
        } else if (list.size() > 1) {
            selection = "taskID IN " + CursorConverter.instance.toListString(list);
        }
        Cursor query = this.context.getContentResolver().query(CursorConverter.instance.buildUri(packageName, module), null, selection, null, null);
        List<DownloadInfoEntity> downloadInfoList = CursorConverter.instance.toDownloadInfoList(query);
        if (query != null) {
            query.close();
        }
        // May be empty; rows after a conversion failure are missing.
        return downloadInfoList;
    }

    @Override
    public Long queryDownloadId(String packageName, String module, long taskId) {
        Intrinsics.checkParameterIsNotNull(packageName, "packageName");
        Intrinsics.checkParameterIsNotNull(module, "module");
        // Projects only downloadID, so its value is at column index 0.
        Cursor query = this.context.getContentResolver().query(CursorConverter.instance.buildUri(packageName, module), new String[]{"downloadID"}, "taskID = " + taskId, null, null);
        // Returns null both when the provider gives no cursor and when no row has this taskID; the
        // cursor is closed on every path.
        if (query == null || query.getCount() < 1) {
            if (query != null) {
                query.close();
            }
            return null;
        }
        query.moveToFirst();
        long downloadId = query.getLong(0);
        query.close();
        return Long.valueOf(downloadId);
    }

    @Override
    public List<DownloadInfoEntity> queryByStatus(String packageName, String module, int downloadStatus) {
        Intrinsics.checkParameterIsNotNull(packageName, "packageName");
        Intrinsics.checkParameterIsNotNull(module, "module");
        // The status is concatenated as an int literal, for example "download_status = 2".
        Cursor query = this.context.getContentResolver().query(CursorConverter.instance.buildUri(packageName, module), null, "download_status = " + downloadStatus, null, null);
        List<DownloadInfoEntity> downloadInfoList = CursorConverter.instance.toDownloadInfoList(query);
        if (query != null) {
            query.close();
        }
        return downloadInfoList;
    }

    @Override
    public List<DownloadInfoEntity> queryByTaskStatus(String packageName, String module, int taskStatus) {
        // Passes the status as a bound string argument rather than concatenating it.
        Cursor query = this.context.getContentResolver().query(CursorConverter.instance.buildUri(packageName, module), null, "task_status = ?", new String[]{String.valueOf(taskStatus)}, null);
        List<DownloadInfoEntity> downloadInfoList = CursorConverter.instance.toDownloadInfoList(query);
        if (query != null) {
            query.close();
        }
        return downloadInfoList;
    }

    @Override
    public long insert2(DownloadInfoEntity downloadInfoEntity, boolean notify) {
        Intrinsics.checkParameterIsNotNull(downloadInfoEntity, "downloadInfo");
        long id = 0;
        // toContentValues has no taskID, so the provider assigns the row id.
        Uri insert = this.context.getContentResolver().insert(CursorConverter.instance.buildUri(downloadInfoEntity.getPackageName(), downloadInfoEntity.getModule()), downloadInfoEntity.toContentValues());
        // The notification is sent whenever notify is true, even if the insert returned no URI.
        if (notify) {
            notifyChange(downloadInfoEntity.getPackageName(), downloadInfoEntity.getModule());
        }
        if (insert != null && insert.getLastPathSegment() != null) {
            String lastPathSegment = insert.getLastPathSegment();
            if (lastPathSegment == null) {
                Intrinsics.throwNpe();
            }
            // The new id is the numeric last path segment of the returned URI, for example a URI
            // ending in "/17" gives 17. A non-numeric segment throws NumberFormatException, which
            // is not caught here. The result stays 0 when no URI came back.
            id = Long.parseLong(lastPathSegment);
        }
        return id;
    }

    @Override
    public boolean update2(String packageName, String module, long taskId, String url, float version, int downloadStatus, long downloadId, Long totalByte, String downloadFile, String unzipDir, long lastModifyTime, int reason, String md5, String otherParam) {
        Intrinsics.checkParameterIsNotNull(packageName, "packageName");
        Intrinsics.checkParameterIsNotNull(module, "module");
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(downloadFile, "downloadFile");
        Intrinsics.checkParameterIsNotNull(unzipDir, "unzipDir");
        ContentValues contentValues = new ContentValues();
        contentValues.put("url", url);
        // Stored as text so that CursorConverter's Float.parseFloat can read it back, for example
        // 1.5f is written as "1.5".
        contentValues.put("version", String.valueOf(version));
        contentValues.put("download_status", downloadStatus);
        contentValues.put("downloadID", downloadId);
        // Leaving totalByte out when it is null keeps the stored value unchanged.
        if (totalByte != null) {
            contentValues.put("totalByte", totalByte.longValue());
        }
        contentValues.put("localPath", downloadFile);
        contentValues.put("unzip_dir", unzipDir);
        contentValues.put("lastModifyTime", lastModifyTime);
        contentValues.put("reason", reason);
        if (md5 != null) {
            contentValues.put("md5", md5);
        } else {
            // An explicit null clears any md5 stored earlier, unlike totalByte, which is left as
            // it was.
            contentValues.putNull("md5");
        }
        if (otherParam != null) {
            contentValues.put("other_param", otherParam);
        } else {
            contentValues.putNull("other_param");
        }
        int update = this.context.getContentResolver().update(CursorConverter.instance.buildUri(packageName, module), contentValues, "taskID = " + taskId, null);
        // Notifies only when at least one row changed, and returns that same result.
        if (update > 0) {
            notifyChange(packageName, module);
        }
        return update > 0;
    }

    @Override
    public void updateStatus(String packageName, String module, long taskId, int downloadStatus) {
        Intrinsics.checkParameterIsNotNull(packageName, "packageName");
        Intrinsics.checkParameterIsNotNull(module, "module");
        ContentValues contentValues = new ContentValues();
        contentValues.put("download_status", downloadStatus);
        this.context.getContentResolver().update(CursorConverter.instance.buildUri(packageName, module), contentValues, "taskID = " + taskId, null);
        // Notifies even when no row matched the taskId.
        notifyChange(packageName, module);
    }

    @Override
    public void updateTaskStatus(String packageName, String module, long taskId, int taskStatus) {
        Intrinsics.checkParameterIsNotNull(packageName, "packageName");
        Intrinsics.checkParameterIsNotNull(module, "module");
        ContentValues contentValues = new ContentValues();
        contentValues.put("task_status", taskStatus);
        // Sends no change notification, unlike updateStatus and updateProgress.
        this.context.getContentResolver().update(CursorConverter.instance.buildUri(packageName, module), contentValues, "taskID = " + taskId, null);
    }

    @Override
    public void updateProgress(String packageName, String module, long taskId, int downloadStatus, long downloadedByte, Long totalByte) {
        Intrinsics.checkParameterIsNotNull(packageName, "packageName");
        Intrinsics.checkParameterIsNotNull(module, "module");
        ContentValues contentValues = new ContentValues();
        contentValues.put("download_status", downloadStatus);
        contentValues.put("downloadByte", downloadedByte);
        if (totalByte != null) {
            contentValues.put("totalByte", totalByte.longValue());
        }
        this.context.getContentResolver().update(CursorConverter.instance.buildUri(packageName, module), contentValues, "taskID = " + taskId, null);
        // Each progress write notifies observers, so updates fire as often as this method is
        // called.
        notifyChange(packageName, module);
    }

    @Override
    public void deleteByIds(String packageName, String module, List<Long> list) {
        Intrinsics.checkParameterIsNotNull(packageName, "packageName");
        Intrinsics.checkParameterIsNotNull(module, "module");
        Intrinsics.checkParameterIsNotNull(list, "_id");
        // No ids means no rows: a null selection would delete every row of the module.
        if (list.isEmpty()) {
            return;
        }
        String selection = null;
        if (list.size() == 1) {
            selection = "taskID = " + ((Number) CollectionsKt.first(list)).longValue();
        } else if (list.size() > 1) {
            selection = "taskID IN " + CursorConverter.instance.toListString(list);
        }
        // The number of deleted rows is not checked, and the notification below is sent
        // regardless.
        this.context.getContentResolver().delete(CursorConverter.instance.buildUri(packageName, module), selection, null);
        notifyChange(packageName, module);
    }

    @Override
    public void delete2(String packageName, String module, long taskId) {
        Intrinsics.checkParameterIsNotNull(packageName, "packageName");
        Intrinsics.checkParameterIsNotNull(module, "module");
        this.context.getContentResolver().delete(CursorConverter.instance.buildUri(packageName, module), "taskID = " + taskId, null);
        notifyChange(packageName, module);
    }

    // Resets the download id of every task of the module to 0.
    @Override
    public void deleteAll(String packageName, String module) {
        Intrinsics.checkParameterIsNotNull(packageName, "packageName");
        Intrinsics.checkParameterIsNotNull(module, "module");
        ContentValues contentValues = new ContentValues();
        contentValues.put("downloadID", 0L);
        // The null selection applies the update to every row under this URI. No row is removed,
        // and no change notification is sent.
        this.context.getContentResolver().update(CursorConverter.instance.buildUri(packageName, module), contentValues, null, null);
    }
}
