package com.oplus.uxsupportlib.uxnetwork.internal.download;

/**
 * Conditional status and progress updates used by a running download (implemented by
 * DownloadRepositoryImpl).
 */
public interface DownloadInfoDao {
    boolean updateProgressIfIn(long id, int status, long downloadedBytes, long totalBytes, long lastModifyTime, int... expectedStatus);

    boolean updateStatusIfIn(long id, int status, long lastModifyTime, boolean errorAllow, int... expectedStatus);
}
