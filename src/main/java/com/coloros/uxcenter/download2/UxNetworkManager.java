/*
 * Wraps a NetworkClient set up with 3 retries and 3 IO threads and keeps a DownloadDao table in
 * step with it. Each row, keyed by package, module and a row id that callers use as the task id,
 * stores the client's own download id. startDownload enqueues a request and then either rewrites
 * an existing row, stopping and deleting that row's old client download, or inserts a new one.
 * Pause, resume and cancel first look up the row and then act on its stored download id.
 * queryDownloadTaskAsLiveData maps the client's task LiveData so that statuses 2, 4 and 5 are
 * written back to the row as progress while it is observed.
 */
package com.coloros.uxcenter.download2;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;


import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.coloros.uxcenter.UxDownloadRequestEntity;
import com.coloros.uxcenter.data.download.DownloadDao;
import com.coloros.uxcenter.data.download.DownloadDatabase;
import com.coloros.uxcenter.data.download.DownloadInfoEntity;
import com.coloros.uxcenter.error.UxCenterException;
import com.coloros.uxcenter.utils.FileHelper;
import com.coloros.uxcenter.utils.UxLogger;
import com.oplus.uxsupportlib.uxnetwork.NetworkClient;
import com.oplus.uxsupportlib.uxnetwork.NetworkConfig;
import com.oplus.uxsupportlib.uxnetwork.download.DownloadRequest;
import com.oplus.uxsupportlib.uxnetwork.download.DownloadTask;
import com.oplus.uxsupportlib.uxnetwork.http.HttpRequest;
import com.oplus.uxsupportlib.uxnetwork.http.Result;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public final class UxNetworkManager {
    public static final Companion Companion = new Companion(null);

    /**
     * Owns every client-side download; the rows in downloadDao refer to its tasks by the download
     * id it returns from enqueueDownload.
     */
    private final NetworkClient downloadService;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Static accessors let the anonymous mapping function in queryDownloadTaskAsLiveData reach the
     * private DAO and toValidTaskId.
     */
    public static final DownloadDao getDownloadDao(UxNetworkManager manager) {
        return manager.downloadDao;
    }

    public static final Long getValidTaskId(UxNetworkManager manager, long value) {
        return manager.toValidTaskId(value);
    }


    private DownloadDao downloadDao;

    public UxNetworkManager(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.downloadService = NetworkClient.Companion.create(context, new NetworkConfig.Builder().setMaxRetries(3).setIoThreads(3).build());
        this.downloadDao = DownloadDatabase.Companion.getDatabase(context).getDownloadDao();
    }

    /**
     * Passes an HTTP request straight to the client and returns its Result; no download rows are
     * touched.
     */
    public final <T> Result<T> execute(HttpRequest<T> httpRequest) {
        Intrinsics.checkParameterIsNotNull(httpRequest, "request");
        return this.downloadService.singleRequest(httpRequest);
    }

    /**
     * Kotlin default-argument bridge: bit 16 marks the fifth parameter, taskId, as omitted, so it
     * becomes 0 and startDownload always inserts a new row.
     */
    public static long startDownload$default(UxNetworkManager manager, String packageName, String module, UxDownloadRequestEntity entity, DownloadRequest downloadRequest, long taskId, int i, Object obj) throws IOException {
        if ((i & 16) != 0) {
            taskId = 0;
        }
        return manager.startDownload(packageName, module, entity, downloadRequest, taskId);
    }

    public final long startDownload(String packageName, String module, UxDownloadRequestEntity entity, DownloadRequest downloadRequest, long taskId) throws IOException {
        Intrinsics.checkParameterIsNotNull(packageName, "packageName");
        Intrinsics.checkParameterIsNotNull(module, "module");
        Intrinsics.checkParameterIsNotNull(entity, "entity");
        Intrinsics.checkParameterIsNotNull(downloadRequest, "downloadRequest");
        long id;
        // The entity's unzip directory is resolved against the base
        // "/data/oppo/uxres/<package>/<module>", and the entity is overwritten with the result; a
        // null result skips the download and ends in the UxCenterException below.
        String resolveCanonicalPath = FileHelper.instance.resolveCanonicalPath("/data/oppo/uxres" + File.separator + packageName + File.separator + module, entity.getUnzipDir());
        entity.setUnzipDir(resolveCanonicalPath);
        if (entity.getUnzipDir() != null) {
            // The saving file's parent directory is created if absent; the result of mkdirs is not
            // checked.
            File file = new File(downloadRequest.getSavingFile().getParent());
            if (!file.exists()) {
                file.mkdirs();
            }
            // The download is enqueued before any database write so that the returned client id
            // can be stored in the row.
            long enqueueDownload = this.downloadService.enqueueDownload(downloadRequest);
            // Only a positive taskId that matches a stored row reuses that row; 0, a negative id
            // or an unknown id all insert a new row.
            if (taskId > 0) {
                DownloadInfoEntity row = this.downloadDao.queryById(packageName, module, taskId);
                if (row != null) {
                    // The row's previous client download is stopped and deleted before the row is
                    // repointed at the new one.
                    this.downloadService.stopTaskAndDelete(row.getDownloadId());
                    DownloadDao downloadDao = this.downloadDao;
                    long rowId = row.getRowId();
                    String url = downloadRequest.getUrl();
                    float version = entity.getVersion();
                    Long totalBytes = downloadRequest.getTotalBytes();
                    String path = downloadRequest.getSavingFile().getPath();
                    Intrinsics.checkExpressionValueIsNotNull(path, "downloadRequest.savingFile.path");
                    String unzipDir = entity.getUnzipDir();
                    if (unzipDir == null) {
                        Intrinsics.throwNpe();
                    }
                    // Rewrites the existing row in place with the new url, version, client id,
                    // sizes, paths and current time, and status 1.
                    downloadDao.update2(packageName, module, rowId, url, version, 1, enqueueDownload, totalBytes, path, unzipDir, System.currentTimeMillis(), 1000, entity.getMd5(), entity.getOtherParam());
                    // Returning the existing row id keeps the caller's task id the same across a
                    // restart.
                    id = row.getRowId();
                } else {
                    id = this.downloadDao.insert2(createTaskEntity(downloadRequest, packageName, module, enqueueDownload, entity), true);
                }
            } else {
                id = this.downloadDao.insert2(createTaskEntity(downloadRequest, packageName, module, enqueueDownload, entity), true);
            }
            return id;
        }
        // rethrow always throws, so this throw statement never completes; it only satisfies the
        // compiler.
        throw rethrow(new UxCenterException("cache dir not invalidate"));
    }


    public final boolean resumeDownload(String packageName, String module, long taskId) {
        boolean resumed = false;
        Intrinsics.checkParameterIsNotNull(packageName, "packageName");
        Intrinsics.checkParameterIsNotNull(module, "module");
        // Status 2 is written before the lookup and stays even when the package check fails or
        // resumeTask returns false.
        this.downloadDao.updateStatus(packageName, module, taskId, 2);
        DownloadInfoEntity row = this.downloadDao.queryById(packageName, module, taskId);
        if (row != null) {
            if (!Intrinsics.areEqual(packageName, row.getPackageName())) {
                UxLogger.error(UxLogger.instance, "UxNetworkManager",
                        "resumeDownload package:" + packageName + " and taskId:" + taskId + " not match", false, null, 12, null);
                resumed = false;
            } else {
                // Returns true only when the row exists, its package matches and resumeTask
                // reports true.
                resumed = this.downloadService.resumeTask(row.getDownloadId());
            }
        } else {
            UxLogger.error(UxLogger.instance, "UxNetworkManager",
                    "resumeDownload not found taskId: " + taskId, false, null, 12, null);
        }
        return resumed;
    }

    public final LiveData<DownloadTask> queryDownloadTaskAsLiveData(final String packageName, final String module, final long taskId) {
        Intrinsics.checkParameterIsNotNull(packageName, "packageName");
        Intrinsics.checkParameterIsNotNull(module, "module");

        LiveData<DownloadTask> liveData = null;
        // With no stored download id the method returns null instead of a LiveData, so callers
        // must handle null.
        Long queryDownloadId = this.downloadDao.queryDownloadId(packageName, module, taskId);
        if (queryDownloadId != null) {
            // Transformations.map runs this function on the main thread for each value while the
            // result has active observers, so the database updates below happen only while someone
            // observes it.
            liveData = Transformations.map(this.downloadService.observeTask(queryDownloadId.longValue()), new Function1<DownloadTask, DownloadTask>() {
                @Override
                public DownloadTask invoke(DownloadTask o) {
                    return mapTask((DownloadTask) o);
                }

                public final DownloadTask mapTask(DownloadTask downloadTask) {
                    if (downloadTask == null) {
                        UxLogger.error(UxLogger.instance, "UxNetworkManager", "queryDownloadTaskAsLiveData is null：" + taskId, false, null, 12, null);
                        return null;
                    }
                    UxLogger.debug(UxLogger.instance, "UxNetworkManager",
                            "download task:" + taskId + "   status:" + downloadTask.getStatus(), false, null, 12, null);
                    // Only statuses 2, 4 and 5 are written back; status 4 stores 0 downloaded
                    // bytes, and any other status passes through without a database write.
                    switch (downloadTask.getStatus()) {
                        case 2:

                            // The total goes through toValidTaskId, so a total of 0 or -1 is
                            // stored as null.
                            UxNetworkManager.getDownloadDao(UxNetworkManager.this).updateProgress(packageName, module, taskId, 2, downloadTask.getDownloadedBytes(), UxNetworkManager.getValidTaskId(UxNetworkManager.this, downloadTask.getTotalBytes()));
                            break;
                        case 4:

                            UxNetworkManager.getDownloadDao(UxNetworkManager.this).updateProgress(packageName, module, taskId, 4, 0L, UxNetworkManager.getValidTaskId(UxNetworkManager.this, downloadTask.getTotalBytes()));
                            break;
                        case 5:

                            UxNetworkManager.getDownloadDao(UxNetworkManager.this).updateProgress(packageName, module, taskId, 5, downloadTask.getDownloadedBytes(), UxNetworkManager.getValidTaskId(UxNetworkManager.this, downloadTask.getTotalBytes()));
                            break;
                        default:
                            break;
                    }
                    return downloadTask;
                }
            });
        } else {
            UxLogger.error(UxLogger.instance, "UxNetworkManager",
                    "queryDownloadTaskAsLiveData not found taskId: " + taskId, false, null, 12, null);
        }
        UxLogger.debug(UxLogger.instance, "UxNetworkManager",
                "queryDownloadTaskAsLiveData:" + this.downloadService.getTask(taskId), true, null, 8, null);
        return liveData;
    }


    public final void pauseDownload(String packageName, String module, long taskId) {
        Intrinsics.checkParameterIsNotNull(packageName, "packageName");
        Intrinsics.checkParameterIsNotNull(module, "module");
        DownloadInfoEntity row = this.downloadDao.queryById(packageName, module, taskId);
        if (row != null) {
            if (!Intrinsics.areEqual(packageName, row.getPackageName())) {
                UxLogger.error(UxLogger.instance, "UxNetworkManager",
                        "pauseDownload package:" + packageName + " and taskId:" + taskId + " not match", false, null, 12, null);
                return;
            }
            // Status 3 is stored before the client task is stopped.
            this.downloadDao.updateStatus(packageName, module, taskId, 3);
            NetworkClient networkClient = this.downloadService;
            networkClient.stopTask(row.getDownloadId());
            return;
        }
        UxLogger.error(UxLogger.instance, "UxNetworkManager",
                "pauseDownload not found taskId: " + taskId, false, null, 12, null);
    }


    public final List<DownloadInfoEntity> cancelDownloads(String packageName, String module, List<Long> taskIds) throws Throwable {
        Intrinsics.checkParameterIsNotNull(packageName, "packageName");
        Intrinsics.checkParameterIsNotNull(module, "module");
        Intrinsics.checkParameterIsNotNull(taskIds, "taskIds");
        // queryByIds returns only rows that exist for this package and module; ids with no row are
        // reported after the deletes.
        List<DownloadInfoEntity> entities = this.downloadDao.queryByIds(packageName, module, taskIds);
        List<Long> rowIds = new ArrayList<>();
        List<Long> downloadIdList = new ArrayList<>();
        for (DownloadInfoEntity entity : entities) {
            rowIds.add(entity.getRowId());
            downloadIdList.add(entity.getDownloadId());
        }
        // Rows are deleted first and then all their client downloads are stopped and deleted in
        // one call.
        this.downloadDao.deleteByIds(packageName, module, rowIds);
        NetworkClient networkClient = this.downloadService;
        long[] downloadIds = CollectionsKt.toLongArray((Collection<Long>) downloadIdList);
        networkClient.stopTaskAndDelete(Arrays.copyOf(downloadIds, downloadIds.length));
        // For example, with taskIds [5, 7, 9] and rows found for 5 and 9, the sizes differ (2 vs
        // 3) and only task 7 is logged as not matched.
        if (entities.size() != taskIds.size()) {
            Collection<Long> missingIds = new ArrayList<>();
            for (Long requestedId : taskIds) {
                boolean notFound = !rowIds.contains(Long.valueOf(requestedId.longValue()));
                if (notFound) {
                    missingIds.add(requestedId);
                }
            }
            for (Long notMatched : missingIds) {
                long longValue = notMatched.longValue();
                UxLogger.error(UxLogger.instance, "UxNetworkManager",
                        "cancelDownload package:" + packageName + " module:" + module + " taskId:" + longValue + " not match", false, null, 12, null);
            }
        }
        return entities;
    }


    /**
     * Returns the deleted row, or null when no row matched, in which case nothing is stopped.
     */
    public final DownloadInfoEntity cancelDownload(String packageName, String module, long taskId) {
        Intrinsics.checkParameterIsNotNull(packageName, "packageName");
        Intrinsics.checkParameterIsNotNull(module, "module");
        DownloadInfoEntity row = this.downloadDao.queryById(packageName, module, taskId);
        if (row != null) {
            this.downloadDao.delete2(packageName, module, taskId);
            NetworkClient networkClient = this.downloadService;
            networkClient.stopTaskAndDelete(row.getDownloadId());
        } else {
            UxLogger.error(UxLogger.instance, "UxNetworkManager",
                    "pauseDownload not found taskId: " + taskId, false, null, 12, null);
        }
        return row;
    }


    public final DownloadInfoEntity getDownloadTask(String packageName, String module, long taskId) {
        Intrinsics.checkParameterIsNotNull(packageName, "packageName");
        Intrinsics.checkParameterIsNotNull(module, "module");
        return this.downloadDao.queryById(packageName, module, taskId);
    }


    /**
     * The resource string is matched against the stored md5 column.
     */
    public final DownloadInfoEntity getDownloadTaskByResource(String packageName, String module, String resource) {
        Intrinsics.checkParameterIsNotNull(packageName, "packageName");
        Intrinsics.checkParameterIsNotNull(module, "module");
        Intrinsics.checkParameterIsNotNull(resource, "resource");
        return this.downloadDao.queryByMd5(packageName, module, resource);
    }


    /**
     * Only rows with status 1 are returned.
     */
    public final List<DownloadInfoEntity> getDownloadTasks(String packageName, String module) {
        Intrinsics.checkParameterIsNotNull(packageName, "packageName");
        Intrinsics.checkParameterIsNotNull(module, "module");
        return this.downloadDao.queryByStatus(packageName, module, 1);
    }

    public final void clearDownloadTasks(String packageName, String module) {
        Intrinsics.checkParameterIsNotNull(packageName, "packageName");
        Intrinsics.checkParameterIsNotNull(module, "module");
        // Only rows are removed; client-side downloads for these rows are not stopped here.
        this.downloadDao.deleteAll(packageName, module);
    }

    /**
     * Builds a new row from the request and entity with the client download id and the current
     * time; startDownload calls it only after the unzip directory has resolved to a non-null
     * value.
     */
    private final DownloadInfoEntity createTaskEntity(DownloadRequest downloadRequest, String packageName, String module, long downloadId,
                                                      UxDownloadRequestEntity entity) {
        String resource = entity.getResource();
        float version = entity.getVersion();

        String url = downloadRequest.getUrl();
        String path = downloadRequest.getSavingFile().getPath();
        Intrinsics.checkExpressionValueIsNotNull(path, "savingFile.path");
        String unzipDir = entity.getUnzipDir();
        if (unzipDir == null) {
            Intrinsics.throwNpe();
        }
        long currentTimeMillis = System.currentTimeMillis();
        // 下载进度的 总数
        long totalBytes =  downloadRequest.getTotalBytes();

        String md5 = entity.getMd5();
        String otherParam = entity.getOtherParam();
        return new DownloadInfoEntity(0L, resource, 1, 0, version,  1000, url, path, unzipDir,  0L,  totalBytes,  currentTimeMillis, true,  packageName,  module,
                downloadId, md5, otherParam, 520, null);

    }

    // 0和-1视为无效值，返回null
    private final Long toValidTaskId(long value) {
        return value != 0 && value != -1 ? Long.valueOf(value) : null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
