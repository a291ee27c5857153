/*
 * Downloads one file over HTTP into a local path through a Retrofit API, either from the start or
 * from a byte offset using a Range header. run calls download, which checks for cancellation,
 * chooses between resuming and starting over, builds the call with createCall and checks the
 * response code. writeResponse then opens the target file, and copyStream copies the body into it
 * in chunks. All of these steps read and update one shared DownloadTask, setting its status and
 * byte counts. Subclasses observe the work through the onStart, onSync, onError and onComplete
 * hooks and stop it through isCancelled, which is polled before the request, before writing and
 * after each chunk.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.download;

import retrofit2.Call;
import retrofit2.Response;

import com.oplus.uxsupportlib.uxnetwork.internal.api.FileDownloadApi;
import com.oplus.uxsupportlib.uxnetwork.internal.log.ClosablesKt;
import com.oplus.uxsupportlib.uxnetwork.internal.log.Logger;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.SyncFailedException;

import okhttp3.ResponseBody;

/**
 * Downloads the file of a task into its local path, resuming with an HTTP range request
 * when bytes were already downloaded and the task allows it.
 */
public abstract class DownloadRunnable implements Runnable {

    private final Logger logUtils;

    private final FileDownloadApi apiService;

    /**
     * Built once from the DownloadInfo and changed in place by every step, so its byte counts and
     * status carry over if run is called again on the same instance.
     */
    private final DownloadTask task;

    public static final Companion companion = new Companion();

    public DownloadRunnable(FileDownloadApi mApiService, DownloadInfo downloadInfo,
                            Logger mLogUtils) {
        this.apiService = mApiService;
        this.logUtils = mLogUtils;
        this.task = new DownloadTask(downloadInfo);
    }

    @Override
    public void run() {
        this.download();
    }

    /**
     * Every failure ends in exactly one onError call with a status already set. IOExceptions,
     * including those from execute, from reading errorBody and from the sync in copyStream, become
     * 1001. RuntimeExceptions also become 1001 but are logged at error level.
     */
    private final void download() {
        if (this.isCancelled(this.task, null)) {
            return;
        }

        try {
            // Resuming needs both a nonzero count and a resumable task. Resetting the count to 0
            // also makes writeResponse take the total from this response's content length.
            boolean isResumeTransfer = this.task.getDownloadedBytes() > 0L && this.task.isResumable();
            if (!isResumeTransfer) {
                this.task.setDownloadedBytes(0L);
            }

            this.task.setStatus(2);
            this.onStart(this.task);
            Response<ResponseBody> response = this.createCall(this.task, isResumeTransfer).execute();
            ResponseBody responseBody = response.body();
            // A 200 in answer to a range request means the whole file is being sent. Appending it
            // at the saved offset would duplicate the leading bytes, so the task fails with 1004
            // and the body is closed.
            if (isResumeTransfer && response.code() == 200) {
                ResponseBody errorBody = response.errorBody();
                this.logUtils.debug("DownloadRunnable", "Want a HTTP RANGE but a HTTP OK. Task: " + this.task.getId() + ".", "Url: " + this.task.getUrl() + ". ErrorBody: " + (errorBody != null ? errorBody.string() : null), null);
                this.task.setStatus(1004);
                this.onError(this.task, "Want a HTTP RANGE but a HTTP OK");
                if (responseBody != null) {
                    responseBody.close();
                }
            } else {
                // Only two pairs are accepted: resume with 206, or fresh with 200. For example, a
                // fresh request that gets a 404 lands here, and the task status becomes 404
                // itself.
                if (!(isResumeTransfer && response.code() == 206 || !isResumeTransfer && response.code() == 200)) {

                    String message = "Unsuccessful response. Code: " + response.code() + ". Task: " + this.task.getId() + ".";
                    StringBuilder stringBuilder = new StringBuilder(" Url: ");
                    stringBuilder.append(this.task.getUrl());
                    stringBuilder.append(". ErrorBody: ");
                    ResponseBody errorBody = response.errorBody();
                    stringBuilder.append(errorBody != null ? errorBody.string() : null);
                    this.logUtils.debug("DownloadRunnable", message, stringBuilder.toString(), null);
                    this.task.setStatus(response.code());
                    this.onError(this.task, "Unsuccessful response");
                } else {

                    if (responseBody == null) {
                        this.logUtils.debug("DownloadRunnable", "Empty response. Task: " + this.task.getId(), " Url: " + this.task.getUrl(), null);
                        this.task.setStatus(1002);
                        this.onError(this.task, "Empty response");
                    } else {
                        this.writeResponse(isResumeTransfer, responseBody);

                    }
                }
            }
        } catch (final IOException e) {
            this.logUtils.debug("DownloadRunnable", "Fail to talk to service. Task: " + this.task.getId(), " Url: " + this.task.getUrl(), e);
            this.task.setStatus(1001);
            this.onError(this.task, "Fail to talk to service");
        } catch (final RuntimeException e) {
            this.logUtils.error("DownloadRunnable", "Fail to send request. Task: " + this.task.getId(), " Url: " + this.task.getUrl(), e);
            this.task.setStatus(1001);
            this.onError(this.task, "Fail to send request");
        }

    }

    /**
     * The range is open-ended. With 1000 bytes already downloaded, the header is "bytes=1000-",
     * which asks for byte 1000 through the end.
     */
    private final Call<ResponseBody> createCall(
            final DownloadTask downloadTask,
            final boolean isResumable) {
        if (isResumable) {
            final long downloadedByte = downloadTask.getDownloadedBytes();
            final Call<ResponseBody> call = this.apiService.downloadFileRange(downloadTask.getUrl(), "bytes=" + downloadedByte + "-");
            return call;
        } else {
            final Call<ResponseBody> call = this.apiService.downloadFile(downloadTask.getUrl());
            return call;
        }

    }

    /**
     * Checks run in order: cancellation, then total size, then local file length, and only after
     * that is the file opened. fd stays null until the file opens, so the early cancellation check
     * passes null.
     */
    private final void writeResponse(final boolean isResumable, final ResponseBody responseBody) throws IOException {
        InputStream stream = null;
        RandomAccessFile randomAccessFile = null;
        FileDescriptor fd = null;

        if (isCancelled(task, fd)) {
            responseBody.close();
            return;
        }

        // only use in the first request, resumable request will not reset.
        if (0L == this.task.getDownloadedBytes()) {
            // On a resume, a 206 body's length covers only the remaining bytes, so the stored
            // total is kept. contentLength may be -1 when unknown; that value is stored and later
            // disables the length check in copyStream.
            this.task.setTotalBytes(responseBody.contentLength());
        }

        // The content of response is empty.
        if (0L == this.task.getTotalBytes()) {
            // Only an exact 0 fails here. An unknown total of -1 passes and the download goes
            // ahead.
            this.logUtils.debug("DownloadRunnable", "Empty file from network. Task: " + this.task.getId(), " Url: " + this.task.getUrl(), null);
            this.task.setStatus(1002);
            this.onError(this.task, "Empty file from network");
            responseBody.close();
            return;
        }

        final File targetFile = new File(this.task.getPath());
        // The file must already hold at least the counted bytes, or seeking would leave a gap. For
        // example, a count of 5000 with a 3000-byte file fails with 1003. A longer file is
        // allowed, and its bytes from the offset onward are overwritten.
        if (isResumable && this.task.getDownloadedBytes() > targetFile.length()) {
            this.logUtils.debug("DownloadRunnable", "Local file length " + targetFile.length() + " is smaller than downloaded byte " + this.task.getDownloadedBytes() + "." + "Task: " + this.task.getId() + ". Local file: " + targetFile.getPath(), null, null);
            this.task.setStatus(1003);
            this.onError(this.task, "Illegal local file length for resume.");
            responseBody.close();
            return;
        }

        try {
            stream = responseBody.byteStream();
            try {
                // "rw" creates the file if it is missing and does not truncate it. A fresh
                // download truncates the file and writes from offset 0.
                randomAccessFile = new RandomAccessFile(targetFile, "rw");
                fd = randomAccessFile.getFD();
                if (isResumable) {
                    randomAccessFile.seek(this.task.getDownloadedBytes());
                } else {
                    randomAccessFile.setLength(0L);
                }
            } catch (FileNotFoundException e) {
                this.logUtils.debug("DownloadRunnable", "Find no file: " + this.task.getPath() + ". Task: " + this.task.getId(), null, e);
                this.task.setStatus(1003);
                this.onError(this.task, "Find no target file");
            } catch (SecurityException e) {
                this.logUtils.debug("DownloadRunnable", "Fail to open file: " + this.task.getPath(), null, e);
                this.task.setStatus(1003);
                this.onError(this.task, "Fail to open file");
            }

            // After a FileNotFoundException or SecurityException, the file or its descriptor is
            // still null, so copying is skipped. The finally block still closes the stream.
            if (randomAccessFile != null && fd != null) {
                this.copyStream(stream, randomAccessFile, fd);
            }
        } finally {
            // The sync runs in finally, so bytes already written reach storage even after a failed
            // or cancelled copy. A SyncFailedException here is only logged; a completed copy
            // has already synced before reporting success.
            if (fd != null) {
                try {
                    fd.sync();
                } catch (SyncFailedException e) {
                    this.logUtils.debug("DownloadRunnable", "Fail to sync file: " + this.task.getPath(), null, e);
                }
            }

            if (stream != null) {
                ClosablesKt.closeQuietly(stream, "DownloadRunnable", this.logUtils);
            }

            if (randomAccessFile != null) {
                ClosablesKt.closeQuietly(randomAccessFile, "DownloadRunnable", this.logUtils);
            }

        }
    }

    /**
     * Reads 8 KB at a time. A read failure sets 1002 and a write failure sets 1003, and either one
     * returns without onComplete. Cancellation returns silently, calling neither onError nor
     * onComplete.
     */
    private final void copyStream(final InputStream stream, final RandomAccessFile file, final FileDescriptor fileDescriptor)
            throws SyncFailedException {
        final byte[] buff = new byte[8192];
        boolean isStop = this.isCancelled(this.task, fileDescriptor);

        while (true) {
            if (isStop) {
                return;
            }

            int len;
            try {
                len = stream.read(buff);
            } catch (final IOException e) {
                this.logUtils.debug("DownloadRunnable", "Fail to read stream from response. Task: " + this.task.getId() + ".", " Url: " + this.task.getUrl(), e);
                this.task.setStatus(1002);
                this.onError(this.task, "Fail to read stream from response. Task: " + this.task.getId());
                return;
            }

            if (len == -1) {
                break;
            }

            try {
                file.write(buff, 0, len);
            } catch (final IOException e) {
                this.logUtils.debug("DownloadRunnable", "Fail to write target file: " + this.task.getPath(), null, e);
                this.task.setStatus(1003);
                this.onError(this.task, "Fail to write file");
                return;
            }

            // The count includes the resume offset. Starting at 1000 and receiving 500 bytes gives
            // 1500, and that is the value compared with the total.
            this.task.setDownloadedBytes(this.task.getDownloadedBytes() + len);
            // Called after every chunk with the file descriptor. A SyncFailedException thrown here
            // leaves this method and ends as status 1001 in download.
            this.onSync(this.task, fileDescriptor);
            isStop = this.isCancelled(this.task, fileDescriptor);
        }

        if (isStop) {
            return;
        } else {
            // When the total is known, end of stream is a success only when the bytes received
            // add up exactly to it. A short or long body fails with 1002.
            if (this.task.getTotalBytes() >= 0L && this.task.getDownloadedBytes() != this.task.getTotalBytes()) {
                this.logUtils.debug("DownloadRunnable", "Content length mismatch, found " + this.task.getDownloadedBytes() + " instead of " + this.task.getTotalBytes() + ". " + "Task: " + this.task.getId() + ".", " Url: " + this.task.getUrl(), null);
                this.task.setStatus(1002);
                this.onError(this.task, "Content length mismatch.");
            } else {
                // Syncing before onComplete means a reported success has its bytes flushed to
                // storage. If the sync fails, the SyncFailedException propagates and ends as 1001
                // instead of status 5.
                fileDescriptor.sync();
                this.logUtils.debug("DownloadRunnable", "Download success. Task: " + this.task.getId() + ".", " Url: " + this.task.getUrl() + ".", null);
                this.task.setStatus(5);
                this.onComplete(this.task);
            }

        }
    }

    /**
     * Called after the status is set to 2 and before the request is sent.
     */
    protected void onStart(final DownloadTask downloadInfo) {
    }

    protected void onSync(
            final DownloadTask downloadInfo,
            final FileDescriptor fileDescriptor)
            throws SyncFailedException {
    }

    /**
     * The status on the task has already been set when this runs, and the message is a short text.
     */
    protected void onError(final DownloadTask downloadInfo, final String message) {
    }

    protected void onComplete(final DownloadTask downloadInfo) {
    }

    /**
     * Polled before the request and at the start of writeResponse with a null descriptor, then
     * before the first read and after each chunk with the open descriptor. Returning true stops
     * the work without any further hook.
     */
    protected boolean isCancelled(
            final DownloadTask downloadInfo,
            final FileDescriptor fileDescriptor) {
        return false;
    }

    /**
     * Holds the progress of one download: the id, URL and path are fixed, while status,
     * downloadedBytes and totalBytes change during the run.
     */
    protected static final class DownloadTask {
        private final String filePath;
        private final String url;
        private final String fileName;
        private final long id;
        private int status;
        private long downloadedBytes;
        private long totalBytes;
        private final boolean resumable;

        public DownloadTask(final DownloadInfo downloadInfo) {
            this.id = downloadInfo.getRowId();
            this.status = downloadInfo.getStatus();
            this.url = downloadInfo.getUrl();
            this.filePath = downloadInfo.getLocalPath();
            this.fileName = downloadInfo.getFileName();
            this.downloadedBytes = downloadInfo.getDownloadedBytes();
            this.totalBytes = downloadInfo.getTotalBytes();
            // Taken from the partial-download flag of the DownloadInfo. When it is false, a saved
            // byte count is discarded and the file is rewritten from offset 0.
            this.resumable = downloadInfo.getEnablePartialDownload();
        }

        public final long getId() {
            return this.id;
        }

        public final void setStatus(int value) {
            this.status = value;
        }

        public final int getStatus() {
            return this.status;
        }

        public final String getUrl() {
            return this.url;
        }

        public final String getPath() {
            return this.filePath;
        }


        public final void setDownloadedBytes(long value) {
            this.downloadedBytes = value;
        }

        public final long getDownloadedBytes() {
            return this.downloadedBytes;
        }

        public final void setTotalBytes(long value) {
            this.totalBytes = value;
        }

        public final long getTotalBytes() {
            return this.totalBytes;
        }

        public final boolean isResumable() {
            return this.resumable;
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
