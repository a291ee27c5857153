/*
 * Declares the download operations keyed by a long id: enqueue returns the new id, which pause,
 * resume, remove, the snapshot query and the LiveData observer then take.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.download;

import androidx.lifecycle.LiveData;

import com.oplus.uxsupportlib.uxnetwork.download.DownloadRequest;
import com.oplus.uxsupportlib.uxnetwork.download.DownloadTask;

import java.io.IOException;

/**
 * 下载管理
 */
public interface DownloadManager {
    long enqueue(DownloadRequest request) throws IOException;

    void pause(long id);

    boolean resume(long id);

    int remove(long... taskId);

    DownloadTask getDownloadInfo(long id);

    LiveData<DownloadTask> observeDownloadInfo(long id);
}
