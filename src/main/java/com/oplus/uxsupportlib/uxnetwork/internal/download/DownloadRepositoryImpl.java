/*
 * Sits between callers and the DAO: it turns row counts into booleans, boxes id arrays into lists,
 * and chooses between the plain and the error-tolerant status update. The factory methods fetch
 * the Dao from the shared NetworkDatabase. With the reset flag set, construction rewrites records
 * whose status is 1 or 2 to status 3 before the repository is returned.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.download;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.oplus.uxsupportlib.uxnetwork.internal.NetworkDatabase;

import java.util.List;

import kotlin.collections.ArraysKt;

/**
 * 数据库仓库
 */
public final class DownloadRepositoryImpl implements DownloadInfoDao {
    public static final Companion companion = new Companion(null);

    private final Dao dao;

    /**
     * Internal use only
     */
    private DownloadRepositoryImpl(final Dao dao,
                                   final boolean shouldResetRunningJob) {
        // dao is assigned before the reset loop, and the loop runs on the constructing thread,
        // reading every row through getAll.
        this.dao = dao;

        if (shouldResetRunningJob) {
            List<DownloadInfo> runningJobs = dao.getAll();
            for (DownloadInfo job : runningJobs) {
                // 将状态为2或1的任务改为状态3
                if (2 == job.getStatus() ||
                        1 == job.getStatus()) {
                    // Progress, total and time are written back unchanged, so only the status
                    // moves; unlike the IfIn methods, this update does not check the current
                    // status.
                    dao.updateProgress(job.getRowId(), 3, job.getDownloadedBytes(),
                            job.getTotalBytes(), job.getLastModifyTime());
                }
            }
        }
    }

    public DownloadRepositoryImpl(final Dao dao,
                                  final boolean shouldResetRunningJob,
                                  final DefaultConstructorMarker marker) {
        this(dao, shouldResetRunningJob);
    }

    DownloadRepositoryImpl(final Dao dao,
                           final boolean shouldResetRunningJob,
                           final int defaultMask,
                           final DefaultConstructorMarker marker) {
        // Bridge for a defaulted argument: when bit 2 of defaultMask is set, shouldResetRunningJob
        // is replaced by false, so a call with mask 2 never resets jobs.
        this(dao, (defaultMask & 2) != 0 ? false : shouldResetRunningJob);
    }

    public long insert(final DownloadInfo downloadInfo) {
        Intrinsics.checkParameterIsNotNull(downloadInfo, "downloadInfo");
        return dao.insert(downloadInfo);
    }

    public DownloadInfo getById(final long id) {
        return dao.getById(id);
    }

    public LiveData<DownloadInfo> observeById(final long id) {
        return dao.observeById(id);
    }

    @Override
    public boolean updateProgressIfIn(final long id,
                                      final int status,
                                      final long downloadedBytes,
                                      final long totalBytes,
                                      final long lastModifyTime,
                                      final int... expectedStatus) {
        Intrinsics.checkParameterIsNotNull(expectedStatus, "expectedStatus");
        int affectedRowCount = dao.updateProgressIfStatusIn(id, status, downloadedBytes, totalBytes,
                lastModifyTime, expectedStatus);
        // True when at least one row matched both the id and one of the expected statuses; false
        // means nothing was written.
        return affectedRowCount > 0;
    }

    @Override
    public boolean updateStatusIfIn(final long id,
                                    final int status,
                                    final long lastModifyTime,
                                    final boolean errorAllow,
                                    final int... expectedStatus) {
        Intrinsics.checkParameterIsNotNull(expectedStatus, "expectedStatus");
        // errorAllow selects the DAO query that also accepts a current status between 100 and 600,
        // so a stored 500 can move to the new status even when it is not listed in expectedStatus.
        final int affectedRowCount = errorAllow ?
                dao.updateStatusIfInOrError(id, status, lastModifyTime, expectedStatus) :
                dao.updateStatusIfIn(id, status, lastModifyTime, expectedStatus);
        return affectedRowCount > 0;
    }

    public int deleteByIds(final long... id) {
        Intrinsics.checkParameterIsNotNull(id, "id");

        // The primitive array is boxed into a List for the DAO; the result is the number of rows
        // deleted, and 0 when none of the ids exist.
        return dao.deleteByIds(ArraysKt.toList(id));
    }


    public static final class Companion {
        private Companion() {
        }

        /**
         * 创建仓库
         *
         * @param context 上下文
         * @return 返回仓库
         */
        public final DownloadRepositoryImpl create(final Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            NetworkDatabase networkDatabase = NetworkDatabase.companion.getDatabase(context);
            // Unlike createAndResume, unfinished jobs are not reset.
            return new DownloadRepositoryImpl(networkDatabase.getDao(), false, 2, null);
        }


        /**
         * 创建仓库,并重置未结束任务的状态
         *
         * @param context 上下文
         * @return 返回仓库
         */
        public final DownloadRepositoryImpl createAndResume(final Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            NetworkDatabase networkDatabase = NetworkDatabase.companion.getDatabase(context);
            // Passes true for the reset, so construction blocks while it reads all records and
            // updates the unfinished ones.
            return new DownloadRepositoryImpl(networkDatabase.getDao(), true, null);
        }

        public Companion(final DefaultConstructorMarker marker) {
            this();
        }
    }
}
