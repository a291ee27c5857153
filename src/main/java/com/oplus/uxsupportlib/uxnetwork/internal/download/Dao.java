/*
 * Declares the operations on stored DownloadInfo rows: insertion, reads by id or of all rows, a
 * LiveData view of one row, progress and status updates, and deletion by a list of ids.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.download;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Access to the DownloadInfo table (implemented by DownloadDaoImpl).
 */
public interface Dao {
    long insert(DownloadInfo downloadInfo);

    int updateProgress(long id, int status, long downloadedBytes, long totalBytes, long lastModifyTime);

    DownloadInfo getById(long id);

    List<DownloadInfo> getAll();

    /**
     * LiveData delivers its changes to active observers on the main thread.
     */
    LiveData<DownloadInfo> observeById(long id);

    int updateProgressIfStatusIn(long id, int status, long downloadedBytes, long totalBytes, long lastModifyTime, int[] expectedStatus);

    int updateStatusIfIn(long id, int status, long lastModifyTime, int[] expectedStatus);

    int updateStatusIfInOrError(long id, int status, long lastModifyTime, int[] expectedStatus);

    int deleteByIds(List<Long> ids);
}
