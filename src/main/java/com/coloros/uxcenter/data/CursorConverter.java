/*
 * Converts content-provider cursors into lists of resource and download records, builds the
 * per-package, per-module download URI, and formats id lists for SQL IN clauses. Each converter
 * looks up every column by name in the cursor's column array, so the projection's column order
 * does not matter. A failure while reading rows is caught and logged, and the rows already
 * converted are returned. DownloadDaoImpl uses buildUri as the target of every provider call and
 * closes each cursor itself after converting it.
 */
package com.coloros.uxcenter.data;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;


import com.coloros.uxcenter.data.download.DownloadInfoEntity;
import com.coloros.uxcenter.resource.ResourceInfo;

import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class CursorConverter {
    /**
     * Shared stateless instance; the private constructor keeps it the only one.
     */
    public static final CursorConverter instance = new CursorConverter();

    private CursorConverter() {
    }

    /**
     * Always returns a new list, empty when the cursor is null or has no rows. The cursor is left
     * open and positioned after its last row, so the caller must close it.
     */
    public final List<ResourceInfo> toResourceInfoList(Cursor cursor) {
        ArrayList arrayList = new ArrayList();
        if (cursor != null) {
            // The ternary compared with null is simply the test count >= 1.
            if ((cursor.getCount() >= 1 ? 1 : null) != null) {
                // Column names are read once, then each value is found by searching this array by
                // name on every row.
                String[] columnNames = cursor.getColumnNames();
                try {
                    // moveToFirst runs before the do-while so the first row is read before
                    // moveToNext advances.
                    cursor.moveToFirst();
                    do {
                        Intrinsics.checkExpressionValueIsNotNull(columnNames, "columnNames");
                        ResourceInfo resourceInfo = new ResourceInfo(cursor.getString(ArraysKt.indexOf(columnNames, "packageName")), cursor.getString(ArraysKt.indexOf(columnNames, "module")));
                        String string = cursor.getString(ArraysKt.indexOf(columnNames, "resourceDirectory"));
                        // A null resource directory throws here; the catch below then drops this
                        // row and every later row.
                        Intrinsics.checkExpressionValueIsNotNull(string, "cursor.getString(columnN\u2026able.RESOURCE_DIRECTORY))");
                        resourceInfo.setResourceDirectory(string);
                        resourceInfo.setDownloadConfig(cursor.getString(ArraysKt.indexOf(columnNames, "download_config")));
                        resourceInfo.setDownloadDir(cursor.getString(ArraysKt.indexOf(columnNames, "download_dir")));
                        resourceInfo.setAutoCheckEntity(cursor.getString(ArraysKt.indexOf(columnNames, "auto_check_entity")));
                        arrayList.add(resourceInfo);
                    } while (cursor.moveToNext());
                } catch (Exception e) {
                    // Only logs; the rows added before the failure stay in the returned list.
                    Log.i("ClassConvert", "convert cursor to ResourceInfoEntity failed, due to :" + e);
                }
            }
        }
        return arrayList;
    }

    /**
     * Same contract as toResourceInfoList: never null, cursor left open. version is stored as text
     * and parsed with Float.parseFloat, so a null or non-numeric value throws and ends conversion.
     * enablePartialDownload is true only for the stored int 1. The entity constructor also throws
     * on a null resource, url, localPath, unzip_dir, packageName or module.
     */
    public final List<DownloadInfoEntity> toDownloadInfoList(Cursor cursor) {
        ArrayList arrayList = new ArrayList();
        if (cursor != null) {
            if ((cursor.getCount() >= 1 ? 1 : null) != null) {
                String[] columnNames = cursor.getColumnNames();
                try {
                    cursor.moveToFirst();
                    do {
                        Intrinsics.checkExpressionValueIsNotNull(columnNames, "columnNames");
                        arrayList.add(new DownloadInfoEntity(cursor.getLong(ArraysKt.indexOf(columnNames, "taskID")),  cursor.getString(ArraysKt.indexOf(columnNames, "resource")), cursor.getInt(ArraysKt.indexOf(columnNames, "download_status")),  cursor.getInt(ArraysKt.indexOf(columnNames, "task_status")), Float.parseFloat(cursor.getString(ArraysKt.indexOf(columnNames, "version"))), cursor.getInt(ArraysKt.indexOf(columnNames, "reason")), cursor.getString(ArraysKt.indexOf(columnNames, "url")), cursor.getString(ArraysKt.indexOf(columnNames, "localPath")), cursor.getString(ArraysKt.indexOf(columnNames, "unzip_dir")), cursor.getLong(ArraysKt.indexOf(columnNames, "downloadByte")), cursor.getLong(ArraysKt.indexOf(columnNames, "totalByte")), cursor.getLong(ArraysKt.indexOf(columnNames, "lastModifyTime")), cursor.getInt(ArraysKt.indexOf(columnNames, "enablePartialDownload")) == 1, cursor.getString(ArraysKt.indexOf(columnNames, "packageName")), cursor.getString(ArraysKt.indexOf(columnNames, "module")), cursor.getLong(ArraysKt.indexOf(columnNames, "downloadID")), cursor.getString(ArraysKt.indexOf(columnNames, "md5")), cursor.getString(ArraysKt.indexOf(columnNames, "other_param"))));
                    } while (cursor.moveToNext());
                } catch (Exception e) {
                    Log.i("ClassConvert", "cursor convert to DownloadInfoEntity failed, due to :" + e);
                }
            }
        }
        return arrayList;
    }

    /**
     * Appends the two segments to the download-info base URI; for example packageName "a.b" and
     * module "m" give the base followed by "/a.b/m".
     */
    public final Uri buildUri(String packageName, String module) {
        Intrinsics.checkParameterIsNotNull(packageName, "packageName");
        Intrinsics.checkParameterIsNotNull(module, "module");
        return Uri.parse(DataConstants.Companion.getDownloadInfoUri() + "/" + packageName + "/" + module);
    }

    // Formats the list as the body of an SQL IN clause, e.g. "(1 , 2)".
    public final <T> String toListString(List<? extends T> list) {
        Intrinsics.checkParameterIsNotNull(list, "dataList");
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("(");
            // Elements are joined with " , " and the last one is followed by ")", using each
            // element's toString; for example [3, 7] becomes "(3 , 7)". An empty list never enters
            // the loop and yields just "(".
            int size = list.size();
            for (int i = 0; i < size; i++) {
                if (i == list.size() - 1) {
                    stringBuilder.append(((T) list.get(i)) + ")");
                } else {
                    stringBuilder.append(((T) list.get(i)) + " , ");
                }
            }
            String result = stringBuilder.toString();
            Intrinsics.checkExpressionValueIsNotNull(result, "strBuilder.toString()");
            return result;
        } catch (Exception ignored) {
            // Any exception while building yields an empty string.
            return "";
        }
    }
}
