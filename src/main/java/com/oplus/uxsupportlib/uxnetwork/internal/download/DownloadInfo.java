/*
 * Holds one immutable download record as stored in the DownloadInfo table and converts it to the
 * public DownloadTask form. The companion translates the stored status into a task status and an
 * error code, and throws for a status it cannot place. Changes are made by building new instances
 * through copy, and value equality over all nine fields lets records read at different times be
 * compared.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.download;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.oplus.uxsupportlib.uxnetwork.internal.log.UrlResolverKt;
import com.oplus.uxsupportlib.uxnetwork.download.DownloadTask;

/**
 * 下载信息
 */
public final class DownloadInfo {
    public static final Companion companion = new Companion(null);

    /**
     * Row key; a value of 0 lets the database assign the key on insert, because the DAO binds it
     * through nullif.
     */
    private final long rowId;

    /**
     * 下载状态
     */
    private final int status;

    /**
     * 下载地址
     */
    private final String url;

    /**
     * Local Path
     */
    private final String localPath;

    /**
     * File name
     */
    private final String fileName;

    /**
     * byte count downloaded
     */
    private final long downloadedBytes;

    /**
     * total byte count to download.
     */
    private final long totalBytes;

    /**
     * Last write time
     */
    private final long lastModifyTime;

    /**
     * 是否支持断点续传
     */
    private final boolean enablePartialDownload;

    /**
     * 下载信息实体
     *
     * @param rowId                 ID
     * @param status                下载状态
     * @param url                   url
     * @param localPath             filePath
     * @param fileName              fileName
     * @param downloadedBytes       downloadedBytes
     * @param totalBytes            totalBytes
     * @param lastModifyTime        lastModifyTime
     * @param enablePartialDownload enablePartialDownload
     */
    public DownloadInfo(final long rowId, final int status,
                         final String url, final String localPath, final String fileName,
                         final long downloadedBytes, final long totalBytes, final long lastModifyTime, final boolean enablePartialDownload) {
        // The three strings must be non-null; checkParameterIsNotNull throws for a null argument,
        // so every record carries url, localPath and fileName.
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(localPath, "localPath");
        Intrinsics.checkParameterIsNotNull(fileName, "fileName");

        this.rowId = rowId;
        this.status = status;
        this.url = url;
        this.localPath = localPath;
        this.fileName = fileName;
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;
        this.lastModifyTime = lastModifyTime;
        this.enablePartialDownload = enablePartialDownload;
    }

    public final long getRowId() {
        return this.rowId;
    }

    public final int getStatus() {
        return this.status;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getLocalPath() {
        return this.localPath;
    }

    public final String getFileName() {
        return this.fileName;
    }

    public final long getDownloadedBytes() {
        return this.downloadedBytes;
    }

    public final long getTotalBytes() {
        return this.totalBytes;
    }

    public final long getLastModifyTime() {
        return this.lastModifyTime;
    }

    public final boolean getEnablePartialDownload() {
        return this.enablePartialDownload;
    }

    /**
     * 将当前对象转换为DownloadTask
     */
    public final DownloadTask toDownloadTask() {
        // The same stored status feeds both helpers. For a stored 1002 the task status is 4 and
        // the error code stays 1002, while a status that is neither mapped nor an error makes this
        // call throw IllegalStateException.
        int status = companion.toDownloadStatus(this.status);
        int errorCode = companion.normalizeErrorCode(this.status);

        // The DownloadTask gets the mapped status and error code in place of the raw stored
        // status; every other field is passed through unchanged.
        return new DownloadTask(this.rowId,
                status,
                errorCode,
                this.url,
                this.localPath,
                this.fileName,
                this.downloadedBytes,
                this.totalBytes,
                this.lastModifyTime,
                this.enablePartialDownload);
    }

    /**
     * Bridge that fills omitted copy arguments: each set bit in mask takes that field from
     * downloadInfo instead of the argument, from bit 1 for rowId up to bit 256 for
     * enablePartialDownload. For mask 34 (2 + 32) the copy keeps the original status and
     * downloadedBytes and takes every other field from the arguments; the last parameter is not
     * read.
     */
    public static DownloadInfo copy(final DownloadInfo downloadInfo,
                                     final long rowId,
                                     final int status,
                                     final String url,
                                     final String localPath,
                                     final String fileName,
                                     final long downloadedBytes,
                                     final long totalBytes,
                                     final long lastModifyTime,
                                     final boolean enablePartialDownload,
                                     final int mask,
                                     final Object ignored) {
        // Delegates to the instance copy, so the same non-null checks apply to whichever strings
        // are chosen.
        return downloadInfo.copy((mask & 1) != 0 ? downloadInfo.rowId : rowId,
                (mask & 2) != 0 ? downloadInfo.status : status,
                (mask & 4) != 0 ? downloadInfo.url : url,
                (mask & 8) != 0 ? downloadInfo.localPath : localPath,
                (mask & 16) != 0 ? downloadInfo.fileName : fileName,
                (mask & 32) != 0 ? downloadInfo.downloadedBytes : downloadedBytes,
                (mask & 64) != 0 ? downloadInfo.totalBytes : totalBytes,
                (mask & 128) != 0 ? downloadInfo.lastModifyTime : lastModifyTime,
                (mask & 256) != 0 ? downloadInfo.enablePartialDownload : enablePartialDownload);
    }

    /**
     * Builds a new instance and leaves this one unchanged; the string arguments pass through checkParameterIsNotNull
     * here and again in the constructor.
     */
    public final DownloadInfo copy(final long rowId,
                                    final int status,
                                    final String url,
                                    final String localPath,
                                    final String fileName,
                                    final long downloadedBytes,
                                    final long totalBytes,
                                    final long lastModifyTime,
                                    final boolean enablePartialDownload) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(localPath, "localPath");
        Intrinsics.checkParameterIsNotNull(fileName, "fileName");
        return new DownloadInfo(
                rowId,
                status,
                url,
                localPath,
                fileName,
                downloadedBytes,
                totalBytes,
                lastModifyTime,
                enablePartialDownload);
    }

    @Override
    public boolean equals(final Object other) {
        // The same reference is equal at once; otherwise all nine fields must match, with the
        // three strings compared through areEqual.
        if (this != other) {
            if (other instanceof DownloadInfo) {
                DownloadInfo that = (DownloadInfo) other;
                boolean isEqual;
                if (this.rowId == that.rowId &&
                        this.status == that.status &&
                        Intrinsics.areEqual(this.url, that.url) &&
                        Intrinsics.areEqual(this.localPath, that.localPath) &&
                        Intrinsics.areEqual(this.fileName, that.fileName) &&
                        this.downloadedBytes == that.downloadedBytes &&
                        this.totalBytes == that.totalBytes &&
                        this.lastModifyTime == that.lastModifyTime &&
                        this.enablePartialDownload == that.enablePartialDownload) {
                    isEqual = true;
                } else {
                    isEqual = false;
                }
                return isEqual;
            }

            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31, so records that are equal
        // field by field get the same hash; a null string contributes 0.
        int result = (Long.valueOf(this.rowId).hashCode() * 31 + this.status) * 31;
        String text = this.url;
        int fieldHash;
        if (text != null) {
            fieldHash = text.hashCode();
        } else {
            fieldHash = 0;
        }

        result = (result + fieldHash) * 31;
        text = this.localPath;
        if (text != null) {
            fieldHash = text.hashCode();
        } else {
            fieldHash = 0;
        }

        result = (result + fieldHash) * 31;
        text = this.fileName;
        if (text != null) {
            fieldHash = text.hashCode();
        } else {
            fieldHash = 0;
        }

        // Booleans count as 1 or 0, and longs use Long.hashCode, which mixes the upper and lower
        // 32 bits.
        result = ((((result + fieldHash) * 31 + Long.valueOf(this.downloadedBytes).hashCode()) * 31 + Long.valueOf(this.totalBytes).hashCode()) * 31 + Long.valueOf(this.lastModifyTime).hashCode()) * 31 + (this.enablePartialDownload ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Uses the database column names _id, downloadedByte and totalByte as labels rather than
        // the field names.
        return "DownloadInfo(_id=" + this.rowId + ", status=" + this.status + ", url=" + this.url + ", localPath=" + this.localPath + ", fileName=" + this.fileName + ", downloadedByte=" + this.downloadedBytes + ", totalByte=" + this.totalBytes + ", lastModifyTime=" + this.lastModifyTime + ", enablePartialDownload=" + this.enablePartialDownload + ")";
    }

    /**
     * The companion holds no fields, so its methods depend only on their arguments and on
     * isValidHttpStatus.
     */
    public static final class Companion {
        private Companion() {
        }

        /*
        将DownloadInfo中的下载状态映射为DownloadTask的状态
         */
        public final int toDownloadStatus(int status) {
            // Statuses 1, 2, 3 and 5 pass through unchanged; any other value becomes 4 when
            // isErrorStatus accepts it and throws otherwise, so a stored 200 or 206 throws.
            switch (status) {
                case 1:
                    return 1;
                case 2:
                    return 2;
                case 3:
                    return 3;
                case 5:
                    return 5;
                default:
                    if (!isErrorStatus(status)) {
                        throw new IllegalStateException("Illegal state: " + status);
                    } else {
                        return 4;
                    }
            }
        }

        /**
         * True for any code isValidHttpStatus accepts except 200 and 206, and true for 1001 to
         * 1004 in every case.
         */
        private final boolean isErrorStatus(int status) {
            return UrlResolverKt.isValidHttpStatus(status) && 200 != status && 206 != status ? true : (status == 1001 || status == 1002 || status == 1003 || status == 1004);
        }

        /**
         * 将非Http标准错误码(1001~1004除外)规范化为1000
         *
         * @param errorCode errorCode
         * @return int
         */
        public final int normalizeErrorCode(int errorCode) {
            if (UrlResolverKt.isValidHttpStatus(errorCode)) {
                return errorCode;
            } else {
                switch (errorCode) {
                    case 1001:
                    case 1002:
                    case 1003:
                    case 1004:
                        return errorCode;
                    default:
                        return 1000;
                }
            }
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
