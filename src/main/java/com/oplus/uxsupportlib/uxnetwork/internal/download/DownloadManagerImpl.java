/*
 * Runs file downloads on the configured I/O executor and records their state through a download
 * repository. Enqueue inserts a record, uses the returned row id as the task id and starts a
 * TaskRunnable, which registers itself in a shared map under that id. Pause, resume and remove
 * find the live runnable there and change only its atomic status flag, which the worker acts on
 * when isCancelled is polled. Stored status changes are conditional updates, and a pause, failure
 * or completion event reaches a listener only together with a successful update, after which that
 * listener is dropped.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.download;

import android.content.Context;
import android.os.SystemClock;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.oplus.uxsupportlib.uxnetwork.NetworkConfig;
import com.oplus.uxsupportlib.uxnetwork.download.DownloadException;
import com.oplus.uxsupportlib.uxnetwork.download.DownloadListener;
import com.oplus.uxsupportlib.uxnetwork.download.DownloadRequest;
import com.oplus.uxsupportlib.uxnetwork.download.DownloadStatus;
import com.oplus.uxsupportlib.uxnetwork.download.DownloadTask;
import com.oplus.uxsupportlib.uxnetwork.internal.api.FileDownloadApi;
import com.oplus.uxsupportlib.uxnetwork.internal.log.Logger;
import com.oplus.uxsupportlib.uxnetwork.internal.log.UrlResolverKt;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.SyncFailedException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import retrofit2.Retrofit;

/**
 * Implementation of [DownloadManager].
 *
 */
public final class DownloadManagerImpl implements DownloadManager {
    public static final Companion companion = new Companion(null);
    private final Logger logUtils;
    private final FileDownloadApi apiService;
    private final Executor executor;
    private final DownloadRepositoryImpl downloadInfoStore;
    private final DownloadListenerStoreImpl listenerStore;
    private final Set<Long> pausingTasks;
    /**
     * Live runnables keyed by task id; each runnable adds itself when constructed and removes
     * itself only while it is still the mapped value, so pause, resume and remove reach the
     * current worker.
     */
    private final ConcurrentHashMap<Long, TaskRunnable> runnableMap;
    private final NetworkConfig.UrlResolver downloadPolicy;

    /**
     * 创建下载管理对象
     *
     * @param context 上下文
     * @param retrofit Retrofit 实例
     * @param mLogUtils 日志服务
     * @param networkConfiguration 配置信息
     */
    public DownloadManagerImpl(Context context, Retrofit retrofit, Logger mLogUtils, NetworkConfig networkConfiguration) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(retrofit, "retrofit");
        Intrinsics.checkParameterIsNotNull(mLogUtils, "mLogUtils");
        Intrinsics.checkParameterIsNotNull(networkConfiguration, "networkConfiguration");
        logUtils = mLogUtils;
        apiService = retrofit.create(FileDownloadApi.class);
        executor = networkConfiguration.getIoExecutor();
        downloadInfoStore = networkConfiguration.isVerbose() ? DownloadRepositoryImpl.companion.create(context) : DownloadRepositoryImpl.companion.createAndResume(context);
        listenerStore = new DownloadListenerStoreImpl();
        pausingTasks = Collections.newSetFromMap(new ConcurrentHashMap<>());
        runnableMap = new ConcurrentHashMap<>();
        downloadPolicy = networkConfiguration.getUrlResolver();
    }

    @Override
    public long enqueue(DownloadRequest request) throws IOException {
        Intrinsics.checkParameterIsNotNull(request, "request");
        return enqueueWithListener(request, null);
    }

    /**
     * Inserts first so the store's row id becomes the task id, and registers the listener before
     * the runnable is submitted so the earliest events can reach it. The id is returned at once
     * while the download itself runs later on the executor.
     */
    private final long enqueueWithListener(DownloadRequest request, DownloadListener listener) throws IOException {
        DownloadInfo newDownloadInfo = createDownloadTaskInfo(request, false);
        long rowId = this.downloadInfoStore.insert(newDownloadInfo);
        if (listener != null) {
            this.listenerStore.setListener(rowId, listener);
        }
        Executor executor = this.executor;
        FileDownloadApi apiService = this.apiService;
        Intrinsics.checkExpressionValueIsNotNull(apiService, "mApiService");
        // The record built for insertion carries row id 0; this copy carries the assigned id,
        // which the runnable uses as its map key and in every store update.
        newDownloadInfo = DownloadInfo.copy(newDownloadInfo, rowId, 0, null, null, null, 0L, 0L, 0L, false, 510, null);
        DownloadInfoDao downloadInfoDao = (DownloadInfoDao) this.downloadInfoStore;
        DownloadListenerStore downloadListenerStore = (DownloadListenerStore) this.listenerStore;
        Set<Long> set = this.pausingTasks;
        Intrinsics.checkExpressionValueIsNotNull(set, "mPausingTasks");
        ConcurrentHashMap<Long, TaskRunnable> concurrentHashMap = this.runnableMap;
        executor.execute(new TaskRunnable(apiService, newDownloadInfo, downloadInfoDao, downloadListenerStore, set, concurrentHashMap, this.logUtils));
        return rowId;
    }

    /**
     * Builds a not-yet-inserted record with row id 0 and status 1, stamped with the current
     * wall-clock time. Canonicalizing the saving path can throw IOException; with isResume true
     * the partial-download flag is forced to false.
     */
    private final DownloadInfo createDownloadTaskInfo(DownloadRequest request, boolean isResume) throws IOException {
        String baseUrl = UrlResolverKt.resolveBaseUrl(this.downloadPolicy, request);
        String canonicalPath = request.getSavingFile().getCanonicalPath();
        Intrinsics.checkExpressionValueIsNotNull(canonicalPath, "savingFile.canonicalPath");
        String fileName = request.getSavingFile().getName();
        Intrinsics.checkExpressionValueIsNotNull(fileName, "savingFile.name");
        return new DownloadInfo(0L, 1, baseUrl, canonicalPath, fileName, request.getDownloadedBytes(), request.getTotalBytes(), System.currentTimeMillis(), isResume ? false : request.isPartialDownload());
    }

    @Override
    public void pause(long id) {
        TaskRunnable task = this.runnableMap.get(Long.valueOf(id));
        if (task != null) {
            task.requestPause();
        }
    }

    @Override
    public boolean resume(long id) {
        return startTask(id, null);
    }

    /**
     * Resumes in one of two ways. If a live runnable still has an uncommitted pause request,
     * reverting it keeps that same worker going. Otherwise a new runnable is started from the
     * stored record, but only after the store moves its status to 1 from 3, 1001, 1002 or 1003;
     * any other stored status, or a missing record, returns false.
     */
    private final boolean startTask(long id, DownloadListener listener) {
        TaskRunnable actualTask = this.runnableMap.get(Long.valueOf(id));
        // revertPause waits on the runnable's lock, so if the worker is committing a pause this
        // returns false only after the commit's store update has finished, letting the fallback
        // below restart the task.
        if (actualTask != null ? actualTask.revertPause() : false) {
            return true;
        }
        DownloadInfo downloadInfo = this.downloadInfoStore.getById(id);
        // This conditional update is the guard against a second worker for the same id: a task
        // whose stored status is not one of those values is left alone.
        if (downloadInfo != null && this.downloadInfoStore.updateStatusIfIn(id, 1, System.currentTimeMillis(), true, 3, 1001, 1002, 1003)) {
            if (listener != null) {
                this.listenerStore.setListener(id, listener);
            }
            Executor executor = this.executor;
            FileDownloadApi apiService = this.apiService;
            Intrinsics.checkExpressionValueIsNotNull(apiService, "mApiService");
            DownloadInfoDao downloadInfoDao = (DownloadInfoDao) this.downloadInfoStore;
            DownloadListenerStore downloadListenerStore = (DownloadListenerStore) this.listenerStore;
            Set<Long> set = this.pausingTasks;
            Intrinsics.checkExpressionValueIsNotNull(set, "mPausingTasks");
            ConcurrentHashMap<Long, TaskRunnable> concurrentHashMap = this.runnableMap;
            executor.execute(new TaskRunnable(apiService, downloadInfo, downloadInfoDao, downloadListenerStore, set, concurrentHashMap, this.logUtils));
            return true;
        }
        return false;
    }

    @Override
    public int remove(long... taskId) {
        Intrinsics.checkParameterIsNotNull(taskId, "taskId");
        int size = 0;
        for (long id : taskId) {
            TaskRunnable actualTask = this.runnableMap.remove(Long.valueOf(id));
            if (actualTask != null) {
                // cancel only sets the flag; the worker stops when it next polls isCancelled, by
                // which time its listener and row have already been removed here.
                actualTask.cancel();
            }
            this.listenerStore.clearListener(id);
            size += this.downloadInfoStore.deleteByIds(new long[]{id});
        }
        return size;
    }

    @Override
    public DownloadTask getDownloadInfo(long id) {
        DownloadInfo downloadInfo = this.downloadInfoStore.getById(id);
        return downloadInfo != null ? downloadInfo.toDownloadTask() : null;
    }

    @Override
    public LiveData<DownloadTask> observeDownloadInfo(long id) {
        // Each emitted record is converted through DownloadInfoMapper, so a missing record shows
        // up as a null task.
        LiveData data = Transformations.map(this.downloadInfoStore.observeById(id), DownloadInfoMapper.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(data, "Transformations.map(this\u2026nloadTask()\n            }");
        Intrinsics.checkExpressionValueIsNotNull(data, "mDownloadInfoStore.query\u2026)\n            }\n        }");
        return data;
    }

    /**
     * One download attempt bound to one task id. Its status flag goes from 0 to 1 on a pause
     * request, back from 1 to 0 on revert, from 1 to 2 when the worker commits the pause, and to 3
     * on cancel from any state; the overridden hooks below are where the store and the listener
     * get updated.
     */
    private static final class TaskRunnable extends DownloadRunnable {
        private final DownloadInfoDao downloadInfoStore;
        private final DownloadListenerStore listenerStore;
        /**
         * lastSyncTime and lastSyncedBytes hold the elapsed-realtime clock and byte count of the
         * last flush; both start at 0.
         */
        private long lastSyncTime;
        private long lastSyncedBytes;
        private final Logger logUtils2;
        private final ConcurrentHashMap<Long, TaskRunnable> runnableMap;
        private final Set<Long> pausingTasks;
        /** 0: running, 1: pause requested, 2: paused, 3: canceled. */
        private final AtomicInteger status;
        /**
         * Shared by revertPause and the pause commit, so a resume cannot revert a pause while it
         * is being committed.
         */
        private final ReentrantLock lock;

        public TaskRunnable(FileDownloadApi apiService, DownloadInfo downloadInfo, DownloadInfoDao mDownloadInfoStore, DownloadListenerStore mDownloadListenerStore, Set<Long> mPausingTasks, ConcurrentHashMap<Long, TaskRunnable> mRunnableMap, Logger mLogUtils) {
            super(apiService, downloadInfo, mLogUtils);
            Intrinsics.checkParameterIsNotNull(apiService, "apiService");
            Intrinsics.checkParameterIsNotNull(downloadInfo, "downloadInfo");
            Intrinsics.checkParameterIsNotNull(mDownloadInfoStore, "mDownloadInfoStore");
            Intrinsics.checkParameterIsNotNull(mDownloadListenerStore, "mDownloadListenerStore");
            Intrinsics.checkParameterIsNotNull(mPausingTasks, "mPausingTasks");
            Intrinsics.checkParameterIsNotNull(mRunnableMap, "mRunnableMap");
            Intrinsics.checkParameterIsNotNull(mLogUtils, "mLogUtils");
            this.downloadInfoStore = mDownloadInfoStore;
            this.listenerStore = mDownloadListenerStore;
            this.pausingTasks = mPausingTasks;
            this.runnableMap = mRunnableMap;
            this.logUtils2 = mLogUtils;
            this.status = new AtomicInteger(0);
            this.lock = new ReentrantLock();
            // Registering in the constructor makes the runnable reachable for pause and remove
            // before the executor runs it; a new runnable for the same id replaces the older
            // mapping.
            this.runnableMap.put(Long.valueOf(downloadInfo.getRowId()), this);
        }

        public final boolean requestPause() {
            // Succeeds only from the running state; a second request, or one after cancel, returns
            // false and changes nothing.
            return this.status.compareAndSet(0, 1);
        }

        public final boolean revertPause() {
            try {
                this.lock.lock();
                return this.status.compareAndSet(1, 0);
            } finally {
                this.lock.unlock();
            }
        }

        public final void cancel() {
            // Unconditional, so it overrides a pending or committed pause; isCancelled checks it
            // before any pause logic.
            this.status.set(3);
        }

        @Override
        protected void onStart(DownloadRunnable.DownloadTask downloadInfo) {
            Intrinsics.checkParameterIsNotNull(downloadInfo, "downloadInfo");
            // Writes the in-memory status to the store only while the stored status is 1, the
            // value that enqueue and resume set.
            updateStatus(downloadInfo, 1);
        }

        @Override
        protected void onError(final DownloadRunnable.DownloadTask downloadInfo, String message) {
            Intrinsics.checkParameterIsNotNull(downloadInfo, "downloadInfo");
            Intrinsics.checkParameterIsNotNull(message, "message");
            long id = downloadInfo.getId();
            // The two-argument remove drops the mapping only if it is still this runnable, so a
            // newer worker for the same id stays reachable.
            this.runnableMap.remove(Long.valueOf(id), this);
            // The error code is derived from the in-memory status; the store is updated only if
            // its status is still 2, and the Failed event is sent only when that update succeeded.
            notifyListener(id, new DownloadStatus.Failed(Long.valueOf(id), new DownloadException(DownloadInfo.companion.normalizeErrorCode(downloadInfo.getStatus()), message)), () -> updateStatus(downloadInfo, 2));
        }

        @Override
        protected void onComplete(final DownloadRunnable.DownloadTask downloadInfo) {
            Intrinsics.checkParameterIsNotNull(downloadInfo, "downloadInfo");
            long id = downloadInfo.getId();
            this.runnableMap.remove(Long.valueOf(id), this);
            // Final progress and status are written only if the stored status is 2; if a pause
            // commit has already stored 3, the update fails and no Completed event is sent.
            notifyListener(id, new DownloadStatus.Completed(Long.valueOf(id)), () -> updateStatusWithProgress(downloadInfo, 2));
        }

        @Override
        protected void onSync(DownloadRunnable.DownloadTask downloadInfo, FileDescriptor fileDescriptor) throws SyncFailedException {
            Intrinsics.checkParameterIsNotNull(downloadInfo, "downloadInfo");
            Intrinsics.checkParameterIsNotNull(fileDescriptor, "fileDescriptor");
            long id = downloadInfo.getId();
            long currentTime = SystemClock.elapsedRealtime();
            long newDownloadedBytes = downloadInfo.getDownloadedBytes();
            // Sync only after more than 64 KiB or 2 seconds since the last sync.
            if (newDownloadedBytes - this.lastSyncedBytes > 65536 || currentTime - this.lastSyncTime > 2000) {
                // Forcing the file to disk before recording progress keeps the stored byte count
                // from getting ahead of the data written to the file.
                fileDescriptor.sync();
                // Accepted while the stored status is 1 or 2; the Progress event goes out even if
                // this update fails and, unlike terminal events, leaves the listener registered.
                updateStatusWithProgress(downloadInfo, 1, 2);
                this.lastSyncedBytes = newDownloadedBytes;
                this.lastSyncTime = currentTime;
                DownloadListener listener = this.listenerStore.getListener(id);
                if (listener != null) {
                    dispatchEvent(listener, new DownloadStatus.Progress(Long.valueOf(id), newDownloadedBytes, downloadInfo.getTotalBytes()));
                }
            }
        }

        @Override
        protected boolean isCancelled(final DownloadRunnable.DownloadTask downloadInfo, FileDescriptor descriptor) {
            Intrinsics.checkParameterIsNotNull(downloadInfo, "downloadInfo");
            long id = downloadInfo.getId();
            // Cancel is checked without the lock and sends no event or store update, since remove
            // has already cleared the listener and the row.
            if (this.status.get() == 3) {
                Logger.debug$default(this.logUtils2, "DownloadManagerImpl", "Download request canceled. Task: " + downloadInfo.getId() + ".", " Url: " + downloadInfo.getUrl(), null, 8, null);
                return true;
            }
            try {
                this.lock.lock();
                // Commits only a pending pause request; moving to 2 under the lock makes a
                // concurrent revertPause fail, and that call waits for the unlock so resume can
                // fall back to starting a fresh runnable.
                if (!this.status.compareAndSet(1, 2)) {
                    return false;
                }
                this.runnableMap.remove(Long.valueOf(id), this);
                // Status 3 is one of the stored values startTask accepts, so writing it below
                // makes the task resumable.
                downloadInfo.setStatus(3);
                if (descriptor != null) {
                    // Flushes before the paused progress is stored so the stored byte count
                    // matches data on disk.
                    descriptor.sync();
                }
                // Stored only if the status is 1 or 2; the listener receives Pending and is then
                // dropped, so later events reach no listener unless one is registered again.
                notifyListener(id, new DownloadStatus.Pending(Long.valueOf(id)), () -> updateStatusWithProgress(downloadInfo, 2, 1));
                Logger.debug$default(this.logUtils2, "DownloadManagerImpl", "Download request paused. Task: " + downloadInfo.getId() + ".", " Url: " + downloadInfo.getUrl(), null, 8, null);
            } catch (SyncFailedException syncFailed) {
                // SyncFailedException is checked and this override does not declare it, so it is
                // rethrown unchanged through the unchecked cast; finally still releases the lock.
                throw rethrow(syncFailed);
            } finally {
                this.lock.unlock();
            }
            return true;
        }

        /**
         * Runs the store update first and dispatches only if it succeeded, a listener exists and
         * this call is the one that removes it; the conditional removal keeps a concurrently
         * replaced listener registered and prevents a second delivery to the same listener.
         */
        private final void notifyListener(long id, DownloadStatus downloadStatus, Function0<Boolean> updater) {
            DownloadListener listener = this.listenerStore.getListener(id);
            if (updater.invoke().booleanValue() && listener != null && this.listenerStore.removeListener(id, listener)) {
                dispatchEvent(listener, downloadStatus);
            }
        }

        private final boolean updateStatus(DownloadRunnable.DownloadTask downloadInfo, int... statuses) {
            // statuses lists the stored values that permit the write; the value written is the
            // record's in-memory status.
            return this.downloadInfoStore.updateStatusIfIn(downloadInfo.getId(), downloadInfo.getStatus(), System.currentTimeMillis(), false, Arrays.copyOf(statuses, statuses.length));
        }

        private final boolean updateStatusWithProgress(DownloadRunnable.DownloadTask downloadInfo, int... statuses) {
            return this.downloadInfoStore.updateProgressIfIn(downloadInfo.getId(), downloadInfo.getStatus(), downloadInfo.getDownloadedBytes(), downloadInfo.getTotalBytes(), System.currentTimeMillis(), Arrays.copyOf(statuses, statuses.length));
        }

        /**
         * Exceptions from user code are logged instead of propagating, so a faulty listener cannot
         * escape into the download callbacks that call this.
         */
        private final void dispatchEvent(DownloadListener listener, DownloadStatus downloadStatus) {
            if (listener != null) {
                try {
                    listener.onStatusChanged(downloadStatus);
                    return;
                } catch (Throwable th) {
                    this.logUtils2.error("DownloadManagerImpl", "Receive a throwable from user listener. Check your implementation of DownloadListener.", null, th);
                    return;
                }
            }
        }

        /** Rethrows a checked exception without declaring it. */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // Declared to return RuntimeException so callers can write throw rethrow(e) and
            // satisfy flow analysis; it never returns normally, and T is inferred as an unchecked
            // type at the call site.
            throw (T) thrown;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
