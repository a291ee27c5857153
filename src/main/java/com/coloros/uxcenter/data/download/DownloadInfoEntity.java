/*
 * Holds one download task row as an immutable value object. CursorConverter builds it from
 * provider rows, and toContentValues turns it back into columns for DownloadDaoImpl's insert2.
 * Construction throws on a null resource, url, downloadFile, unzipDir, packageName or module; md5
 * and otherParam may be null. equals and hashCode cover all eighteen fields in the same order, so
 * two entities are equal only if every stored column matches. downloadStatus, reason,
 * lastModifyTime and enablePartialDownload have no getter; they are read only by toContentValues,
 * toString, equals and hashCode.
 */
package com.coloros.uxcenter.data.download;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;


import android.content.ContentValues;

public final class DownloadInfoEntity {
    /**
     * Read from the downloadID column and kept separate from rowId.
     */
    private final long downloadId;
    private final int downloadStatus;
    /**
     * Stored in the localPath column.
     */
    private final String downloadFile;
    /**
     * Stored in the downloadByte column.
     */
    private final long downloadedByte;
    /**
     * Stored as the int 1 or 0; CursorConverter reads only 1 as true.
     */
    private final boolean enablePartialDownload;
    private final int reason;
    /**
     * Read from the taskID column and printed as _id in toString. It is never written by
     * toContentValues.
     */
    private final long rowId;
    private final long totalByte;
    /**
     * Kept as text in the provider and converted with String.valueOf and Float.parseFloat.
     */
    private final float version;
    private final String md5;
    private final String otherParam;
    private final long lastModifyTime;
    private final String module;
    private final String packageName;
    private final String resource;
    private final int taskStatus;
    private final String unzipDir;
    private final String url;

    /**
     * The parameter order matches the column order CursorConverter reads. The six null checks
     * throw before any field is assigned.
     */
    public DownloadInfoEntity(long rowId, String resource, int downloadStatus, int taskStatus, float version, int reason, String url, String downloadFile, String unzipDir, long downloadedByte, long totalByte, long lastModifyTime, boolean enablePartialDownload, String packageName, String module, long downloadId, String md5, String otherParam) {
        Intrinsics.checkParameterIsNotNull(resource, "resource");
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(downloadFile, "downloadFile");
        Intrinsics.checkParameterIsNotNull(unzipDir, "unzipDir");
        Intrinsics.checkParameterIsNotNull(packageName, "packageName");
        Intrinsics.checkParameterIsNotNull(module, "module");
        this.rowId = rowId;
        this.resource = resource;
        this.downloadStatus = downloadStatus;
        this.taskStatus = taskStatus;
        this.version = version;
        this.reason = reason;
        this.url = url;
        this.downloadFile = downloadFile;
        this.unzipDir = unzipDir;
        this.downloadedByte = downloadedByte;
        this.totalByte = totalByte;
        this.lastModifyTime = lastModifyTime;
        this.enablePartialDownload = enablePartialDownload;
        this.packageName = packageName;
        this.module = module;
        this.downloadId = downloadId;
        this.md5 = md5;
        this.otherParam = otherParam;
    }

    public final long getRowId() {
        return this.rowId;
    }

    public final String getResource() {
        return this.resource;
    }

    public final int getTaskStatus() {
        return this.taskStatus;
    }

    public final float getVersion() {
        return this.version;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getDownloadFile() {
        return this.downloadFile;
    }

    public final String getUnzipDir() {
        return this.unzipDir;
    }

    public final long getDownloadedByte() {
        return this.downloadedByte;
    }

    // Uses defaults for the arguments flagged in mask: task status, downloaded bytes and total bytes.
    public DownloadInfoEntity(long rowId, String resource, int downloadStatus, int taskStatus, float version, int reason, String url, String downloadFile, String unzipDir, long downloadedByte, long totalByte, long lastModifyTime, boolean enablePartialDownload, String packageName, String module, long downloadId, String md5, String otherParam, int mask, DefaultConstructorMarker marker) {
        // Each mask bit matches a parameter position: bit 3 (8) is taskStatus, bit 9 (512) is
        // downloadedByte and bit 10 (1024) is totalByte. For example, mask 1032 (8 | 1024) gives
        // taskStatus 0 and totalByte -1 but keeps the passed downloadedByte. The marker argument
        // is never read.
        this(rowId, resource, downloadStatus, (mask & 8) != 0 ? 0 : taskStatus, version, reason, url, downloadFile, unzipDir, (mask & 512) != 0 ? 0 : downloadedByte, (mask & 1024) != 0 ? -1 : totalByte, lastModifyTime, enablePartialDownload, packageName, module, downloadId, md5, otherParam);
    }

    public final long getTotalByte() {
        return this.totalByte;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final String getModule() {
        return this.module;
    }

    public final long getDownloadId() {
        return this.downloadId;
    }

    public final String getMd5() {
        return this.md5;
    }

    public final String getOtherParam() {
        return this.otherParam;
    }

    /**
     * Writes every field except rowId, so an insert leaves the row id to the provider. The boolean
     * becomes 1 or 0, and a null md5 or otherParam is stored as SQL NULL.
     */
    public final ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("download_status", this.downloadStatus);
        contentValues.put("resource", this.resource);
        contentValues.put("task_status", this.taskStatus);
        contentValues.put("version", String.valueOf(this.version));
        contentValues.put("reason", this.reason);
        contentValues.put("url", this.url);
        contentValues.put("localPath", this.downloadFile);
        contentValues.put("unzip_dir", this.unzipDir);
        contentValues.put("downloadByte", this.downloadedByte);
        contentValues.put("totalByte", this.totalByte);
        contentValues.put("lastModifyTime", this.lastModifyTime);
        contentValues.put("enablePartialDownload", this.enablePartialDownload ? 1 : 0);
        contentValues.put("packageName", this.packageName);
        contentValues.put("module", this.module);
        contentValues.put("downloadID", this.downloadId);
        contentValues.put("md5", this.md5);
        contentValues.put("other_param", this.otherParam);
        return contentValues;
    }

    @Override
    public String toString() {
        return "DownloadInfoEntity(_id=" + this.rowId + ", resource=" + this.resource + ", downloadStatus=" + this.downloadStatus + ", taskStatus=" + this.taskStatus + ", version=" + this.version + ", reason=" + this.reason + ", url=" + this.url + ", downloadFile=" + this.downloadFile + ", unzipDir=" + this.unzipDir + ", downloadedByte=" + this.downloadedByte + ", totalByte=" + this.totalByte + ", lastModifyTime=" + this.lastModifyTime + ", enablePartialDownload=" + this.enablePartialDownload + ", packageName=" + this.packageName + ", module=" + this.module + ", downloadId=" + this.downloadId + ", md5=" + this.md5 + ", otherParam=" + this.otherParam + ")";
    }

    /**
     * Folds the fields in the same order equals checks them, multiplying by 31 at each step. Each
     * long contributes the xor of its high and low 32 bits, the float its floatToIntBits value,
     * and a null string contributes 0.
     */
    @Override
    public int hashCode() {
        long value = this.rowId;
        // For example, rowId 5 contributes (int) (5 ^ 0) = 5 before the first multiplication by
        // 31.
        int result = (((((((int) (value ^ (value >>> 32))) * 31 + (this.resource != null ? this.resource.hashCode() : 0)) * 31 + this.downloadStatus) * 31 + this.taskStatus) * 31 + Float.floatToIntBits(this.version)) * 31 + this.reason) * 31;
        result = (result + (this.url != null ? this.url.hashCode() : 0)) * 31;
        result = (result + (this.downloadFile != null ? this.downloadFile.hashCode() : 0)) * 31;
        result = (result + (this.unzipDir != null ? this.unzipDir.hashCode() : 0)) * 31;
        value = this.downloadedByte;
        result = (result + ((int) (value ^ (value >>> 32)))) * 31;
        value = this.totalByte;
        result = (result + ((int) (value ^ (value >>> 32)))) * 31;
        value = this.lastModifyTime;
        result = (result + ((int) (value ^ (value >>> 32)))) * 31;
        result = (result + (this.enablePartialDownload ? 1 : 0)) * 31;
        result = (result + (this.packageName != null ? this.packageName.hashCode() : 0)) * 31;
        result = (result + (this.module != null ? this.module.hashCode() : 0)) * 31;
        value = this.downloadId;
        result = (result + ((int) (value ^ (value >>> 32)))) * 31;
        result = (result + (this.md5 != null ? this.md5.hashCode() : 0)) * 31;
        return result + (this.otherParam != null ? this.otherParam.hashCode() : 0);
    }

    @Override
    public boolean equals(Object obj) {
        // The same reference returns true at once; otherwise the nested checks fall through to
        // false at the first field that differs.
        if (this != obj) {
            if (obj instanceof DownloadInfoEntity) {
                // The ternary compared with null is simply the test that the row ids are equal.
                if ((this.rowId == ((DownloadInfoEntity)obj).rowId ? 1 : null) != null) {
                    // Intrinsics.areEqual treats two nulls as equal, so null string fields compare
                    // without throwing.
                    if (Intrinsics.areEqual(this.resource, ((DownloadInfoEntity)obj).resource)) {
                        if (this.downloadStatus == ((DownloadInfoEntity)obj).downloadStatus) {
                            if (this.taskStatus == ((DownloadInfoEntity)obj).taskStatus) {
                                // Float.compare treats NaN as equal to NaN and tells 0.0 from
                                // -0.0, which matches the floatToIntBits used in hashCode.
                                if ((Float.compare(this.version, ((DownloadInfoEntity)obj).version) == 0 ? 1 : null) != null) {
                                    if (this.reason == ((DownloadInfoEntity)obj).reason) {
                                        if (Intrinsics.areEqual(this.url, ((DownloadInfoEntity)obj).url)) {
                                            if (Intrinsics.areEqual(this.downloadFile, ((DownloadInfoEntity)obj).downloadFile)) {
                                                if (Intrinsics.areEqual(this.unzipDir, ((DownloadInfoEntity)obj).unzipDir)) {
                                                    if ((this.downloadedByte == ((DownloadInfoEntity)obj).downloadedByte ? 1 : null) != null) {
                                                        if ((this.totalByte == ((DownloadInfoEntity)obj).totalByte ? 1 : null) != null) {
                                                            if ((this.lastModifyTime == ((DownloadInfoEntity)obj).lastModifyTime ? 1 : null) != null) {
                                                                if ((this.enablePartialDownload == ((DownloadInfoEntity)obj).enablePartialDownload ? 1 : null) != null) {
                                                                    if (Intrinsics.areEqual(this.packageName, ((DownloadInfoEntity)obj).packageName)) {
                                                                        if (Intrinsics.areEqual(this.module, ((DownloadInfoEntity)obj).module)) {
                                                                            if ((this.downloadId == ((DownloadInfoEntity)obj).downloadId ? 1 : null) != null) {
                                                                                if (Intrinsics.areEqual(this.md5, ((DownloadInfoEntity)obj).md5)) {
                                                                                    if (Intrinsics.areEqual(this.otherParam, ((DownloadInfoEntity)obj).otherParam)) {
                                                                                        return true;
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return false;
        }
        return true;
    }
}
