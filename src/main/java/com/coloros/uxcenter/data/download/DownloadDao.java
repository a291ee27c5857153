/*
 * Interface for reading and changing download rows. Every method except insert2 first takes
 * packageName and module, the pair that DownloadTableHelper turns into one table per
 * package/module.
 */
package com.coloros.uxcenter.data.download;

import java.util.List;

/**
 * Access to the download table of one package/module; taskId is the row id (column taskID).
 */
public interface DownloadDao {
    DownloadInfoEntity queryByMd5(String packageName, String module, String resource);

    DownloadInfoEntity queryById(String packageName, String module, long taskId);

    List<DownloadInfoEntity> queryByIds(String packageName, String module, List<Long> list);

    Long queryDownloadId(String packageName, String module, long taskId);

    /**
     * download_status and task_status are separate columns of the table, so queryByStatus and
     * queryByTaskStatus filter on different fields.
     */
    List<DownloadInfoEntity> queryByStatus(String packageName, String module, int downloadStatus);

    List<DownloadInfoEntity> queryByTaskStatus(String packageName, String module, int taskStatus);

    /**
     * Unlike the other methods, insert2 has no separate package/module arguments.
     */
    long insert2(DownloadInfoEntity downloadInfoEntity, boolean notify);

    /**
     * totalByte is a boxed Long here and in updateProgress, so it can be passed as null.
     */
    boolean update2(String packageName, String module, long taskId, String url, float version,
            int downloadStatus, long downloadId, Long totalByte, String downloadFile, String unzipDir,
            long lastModifyTime, int reason, String md5, String otherParam);

    void updateStatus(String packageName, String module, long taskId, int downloadStatus);

    void updateTaskStatus(String packageName, String module, long taskId, int taskStatus);

    void updateProgress(String packageName, String module, long taskId, int downloadStatus,
            long downloadedByte, Long totalByte);

    void deleteByIds(String packageName, String module, List<Long> list);

    void delete2(String packageName, String module, long taskId);

    void deleteAll(String packageName, String module);
}
