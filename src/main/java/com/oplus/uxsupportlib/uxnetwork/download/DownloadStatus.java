/*
 * Status values for a download task, each carrying the task id, which may be null. The subclasses
 * are Pending, Progress with downloaded and total byte counts, Completed, and Failed with its
 * non-null cause. None of these classes overrides equals, so instances compare by identity.
 */
package com.oplus.uxsupportlib.uxnetwork.download;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class DownloadStatus {

    private DownloadStatus(Long id) {
        this.id = id;
    }

    public static final class Completed extends DownloadStatus {
        public Completed(Long taskId) {
            super(taskId, (DefaultConstructorMarker)null);
        }
    }

    public static final class Failed extends DownloadStatus {
        private final Throwable error;

        public Failed(Long id, Throwable throwable) {
            super(id, (DefaultConstructorMarker)null);
            Intrinsics.checkParameterIsNotNull(throwable, "throwable");
            this.error = throwable;
        }
    }

    public static final class Pending extends DownloadStatus {
        public Pending(Long id) {
            super(id, (DefaultConstructorMarker)null);
        }
    }

    public static final class Progress extends DownloadStatus {

        public Progress(Long id, long downloadedBytes, long totalBytes) {
            super(id, (DefaultConstructorMarker)null);
            this.downloadedBytes = downloadedBytes;
            this.totalBytes = totalBytes;
        }

        private final long downloadedBytes;
        private final long totalBytes;
    }

    private final Long id;


    /**
     * Public constructor that ignores its marker argument and delegates to the private one; every
     * subclass calls it with a null marker.
     */
    public DownloadStatus(Long id, DefaultConstructorMarker $constructor_marker) {
        this(id);
    }

}
