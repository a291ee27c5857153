/*
 * Immutable snapshot of one download task's state, as returned by NetworkClient.getTask and
 * observeTask. It holds the id, status and reason codes, source URL, local path, file name, byte
 * counts, last modification time and partial-download flag. equals, hashCode and toString cover
 * all ten fields, so a snapshot differing only in downloaded bytes is unequal to the previous one.
 */
package com.oplus.uxsupportlib.uxnetwork.download;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DownloadTask {
    public static final Companion Companion = new Companion(null);
    private final long id;
    private final int status;
    private final int reason;
    private final String url;
    private final String localPath;
    private final String fileName;
    private final long downloadedBytes;
    private final long totalBytes;
    private final long lastModifyTime;
    private final boolean enablePartialDownload;

    public final int getStatus() {
        return this.status;
    }

    public final int getReason() {
        return this.reason;
    }

    public final long getDownloadedBytes() {
        return this.downloadedBytes;
    }

    public final long getTotalBytes() {
        return this.totalBytes;
    }

    @Override
    public boolean equals(Object o) {
        // The identity check comes first; a null or non-DownloadTask argument fails instanceof and
        // returns false.
        if(this != o) {
            if(o instanceof DownloadTask) {
                DownloadTask other = (DownloadTask)o;
                if(this.id == other.id && this.status == other.status && this.reason == other.reason && Intrinsics.areEqual(this.url, other.url) && Intrinsics.areEqual(this.localPath, other.localPath) &&
                        Intrinsics.areEqual(this.fileName, other.fileName) && this.downloadedBytes == other.downloadedBytes && this.totalBytes == other.totalBytes && this.lastModifyTime == other.lastModifyTime &&
                        this.enablePartialDownload == other.enablePartialDownload) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        long value = this.id;
        // Standard 31-multiplier chain, where each long is folded to an int by xoring its high and
        // low halves; for example id 1, status 2 and reason 3 give ((1 * 31 + 2) * 31 + 3) * 31 =
        // 31806 before the url term.
        int result = (((int)(value ^ value >>> 32) * 31 + this.status) * 31 + this.reason) * 31;
        String text = this.url;
        // A null string adds 0, although the constructor already rejects a null url, localPath or
        // fileName.
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.localPath;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.fileName;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        value = this.downloadedBytes;
        result = (result + (int)(value ^ value >>> 32)) * 31;
        value = this.totalBytes;
        result = (result + (int)(value ^ value >>> 32)) * 31;
        value = this.lastModifyTime;
        // The operands are swapped compared with the other longs, but xor is commutative, so the
        // fold is the same.
        result = (result + (int)(value >>> 32 ^ value)) * 31;
        boolean enabled = this.enablePartialDownload;
        // The flag adds 1 when true and 0 when false, with no final multiply.
        return result + (enabled ? 1 : 0);
    }

    @Override
    public String toString() {
        // The byte fields are labelled downloadedByte and totalByte, unlike the field names.
        return "DownloadTask(id=" + this.id + ", status=" + this.status + ", reason=" + this.reason + ", url=" + this.url + ", localPath=" + this.localPath + ", fileName=" +
                this.fileName + ", downloadedByte=" + this.downloadedBytes + ", totalByte=" + this.totalBytes + ", lastModifyTime=" + this.lastModifyTime + ", enablePartialDownload=" +
                this.enablePartialDownload + ")";
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    /**
     * url, localPath and fileName must be non-null; numeric values are stored as given, without
     * range checks.
     */
    public DownloadTask(long id, int status, int reason, String url, String localPath, String fileName, long downloadedBytes, long totalBytes, long lastModifyTime, boolean enablePartialDownload) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(localPath, "localPath");
        Intrinsics.checkParameterIsNotNull(fileName, "fileName");
        this.id = id;
        this.status = status;
        this.reason = reason;
        this.url = url;
        this.localPath = localPath;
        this.fileName = fileName;
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;
        this.lastModifyTime = lastModifyTime;
        this.enablePartialDownload = enablePartialDownload;
    }
}
