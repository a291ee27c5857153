/*
 * Immutable description of one download: a URL, a target file and an optional byte range for
 * resuming. It is built through Builder, which normalises raw values in setRange and checks that
 * they are consistent in build before calling the private constructor.
 */
package com.oplus.uxsupportlib.uxnetwork.download;

import kotlin.jvm.internal.Intrinsics;

import com.oplus.uxsupportlib.uxnetwork.BaseRequest;

import java.io.File;

public final class DownloadRequest extends BaseRequest {

    private DownloadRequest(String tag, String url, File savingFile, boolean partialDownload, long downloadedBytes, long totalBytes) {
        super(url, tag);
        this.savingFile = savingFile;
        this.partialDownload = partialDownload;
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;
    }

    public final File getSavingFile() {
        return this.savingFile;
    }

    public final boolean isPartialDownload() {
        return this.partialDownload;
    }

    public final long getDownloadedBytes() {
        return this.downloadedBytes;
    }

    public final long getTotalBytes() {
        return this.totalBytes;
    }

    private final File savingFile;
    private final boolean partialDownload;
    private final long downloadedBytes;
    private final long totalBytes;


    /**
     * totalBytes starts at -1, meaning the total is unknown; downloadedBytes starts at 0 and
     * partial download starts off.
     */
    public static final class Builder {


        public Builder(String mUrl, File mSavingFile) {
            Intrinsics.checkParameterIsNotNull(mUrl, "mUrl");
            Intrinsics.checkParameterIsNotNull(mSavingFile, "mSavingFile");
            this.url = mUrl;
            this.savingFile = mSavingFile;
            this.totalBytes = -1L;
        }

        public final Builder setPartialDownload(boolean enable) {
            this.partialDownload = enable;
            return this;
        }

        public final Builder setRange(long downloadedBytes, long totalBytes) {
            // Negative downloaded counts clamp to 0 and non-positive totals become -1; for example
            // setRange(-5, 0) stores 0 and -1.
            this.downloadedBytes = downloadedBytes < 0L ? 0L : downloadedBytes;
            this.totalBytes = totalBytes <= 0L ? -1L : totalBytes;
            return this;
        }

        public final DownloadRequest build() {
            // A range starting at 0 skips both checks, so setRange(0, 100) builds even with
            // partial download off.
            if (this.downloadedBytes > 0L) {
                if (!this.partialDownload) {
                    throw new IllegalArgumentException("You must enable partial download with a nonzero value of downloaded byte " + this.downloadedBytes + '.');
                }

                // Resuming needs a known total above the offset: setRange(500, -1) or
                // setRange(500, 500) throws, while setRange(500, 1000) with partial download on
                // builds.
                if (this.totalBytes <= this.downloadedBytes) {
                    throw new IllegalArgumentException("Value of total byte " + this.totalBytes + " must be greater than value of downloaded byte " +
                            this.downloadedBytes);
                }
            }

            return new DownloadRequest(tag, this.url, this.savingFile, this.partialDownload, this.downloadedBytes, this.totalBytes);
        }

        private String url;
        private String tag;
        private File savingFile;
        private boolean partialDownload;
        private long downloadedBytes;
        private long totalBytes;

    }
}
